/*
 * Runs a bubble-shooting game on a SurfaceView. The view passes touches and keys to the inner
 * GameThread, which steps the play and draws each frame while holding its own lock, so input,
 * state saving and drawing never interleave. Play state lives in an 8 by 13 grid, where -1 is an
 * empty cell and 0-7 pick a bubble bitmap. A fired shot moves in moveShot and stops in touches,
 * and stick places it, bursts groups, drops what no longer hangs, lowers the ceiling and decides
 * the level's end. The thread starts once the surface exists, and cleanUp stops it before its
 * sound pool is released.
 */
package com.norbelio.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayDeque;
import java.util.Random;

/**
 * The game. Its GameThread steps the play about 25 times a second and draws each frame on the
 * surface. The context is cast to MainActivity, which holds the settings, the bubble bitmaps and
 * the feature view that the game uses.
 *
 * The board is laid out as LevelSelector draws a level preview: 8 cells a row, odd rows half a
 * bubble to the left, 12 rows under the ceiling. Play happens in board units, a bubble being
 * BUBBLE wide, and is scaled to the view's size when drawn or touched.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	static final int BUBBLE = 32;
	static final int COLUMNS = 8;
	static final int ROWS = 12;
	/**
	 * The board is 288 by 512 units; the wall rebound keeps the shot's centre between 16 and 272.
	 */
	static final int WIDTH = 9 * BUBBLE;
	static final int HEIGHT = 16 * BUBBLE;
	static final int TOP = BUBBLE;
	static final int LAUNCHER_X = WIDTH / 2;
	/**
	 * The launcher's centre is at (144, 448), just under row 12's centre at y 432 while the
	 * ceiling is up.
	 */
	static final int LAUNCHER_Y = TOP + 13 * BUBBLE;

	static final int FRAME_MS = 40;
	/**
	 * At 40 ms a frame these are 150 and 225 frames: the hurry sign after 6 s without a shot, and
	 * a forced shot after 9 s.
	 */
	static final int HURRY_FRAMES = 6000 / FRAME_MS;
	static final int FIRE_FRAMES = 9000 / FRAME_MS;
	static final int SHOTS_PER_CEILING = 8;
	static final int POINTS = 10;
	/**
	 * SPEED is board units per frame, covered in four quarter steps. Angles are radians from the
	 * rightward horizontal, and TURN is one d-pad press.
	 */
	static final double SPEED = 16;
	static final double MIN_ANGLE = 0.1;
	static final double TURN = 0.05;

	static final int PLAYING = 0;
	static final int WON = 1;
	static final int LOST = 2;

	public class GameThread extends Thread {
		/**
		 * Indexed [column][row], with -1 for an empty cell. Rows 0-11 take the level and row 12
		 * starts empty, so a shot can stick below the last row, which stick then scores as a loss.
		 */
		final byte[][] mGrid = new byte[COLUMNS][ROWS + 1];
		/**
		 * Rows the ceiling has come down. It shifts every cell's drawn and hit position down by
		 * that many bubbles, without moving any grid entry.
		 */
		int mCeiling;
		int mShots;
		int mCurrent;
		int mNext;
		int mState;
		/**
		 * Launcher direction in radians: pi/2 is straight up, larger values aim left.
		 */
		double mAngle;
		boolean mFlying;
		/**
		 * Shot centre in board units and its velocity per frame; only meaningful while mFlying.
		 */
		double mShotX, mShotY, mShotDX, mShotDY;
		/**
		 * Frames since the last shot, counted by step for the hurry sign and the forced shot.
		 */
		int mIdleFrames;
		boolean mHurry;
		boolean mPaused;
		/**
		 * Volatile because cleanUp clears it on the UI thread while run reads it on this thread.
		 */
		volatile boolean mRun = true;

		private final MainActivity mActivity;
		private final LevelManager mLevelManager;
		private final SurfaceHolder mSurfaceHolder;
		private final Random mRandom = new Random();
		final SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		/**
		 * Holds the SoundPool ids returned by load, at the same index as the resource in the
		 * constructor's table.
		 */
		private final int[] mSounds = new int[MainActivity.NUM_SOUNDS];
		private final Paint mPaint = new Paint();
		private final Bitmap mBackground, mLauncher, mCompressor, mHurrySign, mWinPanel, mLosePanel;

		/**
		 * Loads sounds and bitmaps up front and starts the first level, so the grid and both
		 * colours exist before the first frame or touch.
		 */
		GameThread(MainActivity activity, LevelManager levelManager, SurfaceHolder holder) {
			mActivity = activity;
			mLevelManager = levelManager;
			mSurfaceHolder = holder;
			// Indexed by the MainActivity.SOUND_* constants.
			int[] sounds = { R.raw.applause, R.raw.lose, R.raw.launch, R.raw.destroy_group,
					R.raw.rebound, R.raw.stick, R.raw.hurry, R.raw.newroot_solo, R.raw.noh };
			// The loop runs over the local table, so mSounds needs at least as many slots as that
			// table has entries.
			for (int i = 0; i < sounds.length; i++)
				mSounds[i] = mSoundPool.load(activity, sounds[i], 1);
			mBackground = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bggame);
			mLauncher = BitmapFactory.decodeResource(activity.getResources(), R.drawable.launcher);
			mCompressor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.compressor);
			mHurrySign = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hurry);
			mWinPanel = BitmapFactory.decodeResource(activity.getResources(), R.drawable.win_panel);
			mLosePanel = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lose_panel);
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(BUBBLE / 2);
			startLevel();
		}

		@Override
		public void run() {
			// Each pass holds the thread's lock for both step and draw, so the synchronized input
			// methods and surfaceDestroyed wait for a whole frame to finish.
			while (mRun) {
				long start = System.currentTimeMillis();
				synchronized (this) {
					step();
					// mSurfaceReady is read under the lock that surfaceDestroyed takes, so no
					// canvas is locked once the surface is gone. A null canvas just skips the
					// draw.
					Canvas canvas = mSurfaceReady ? mSurfaceHolder.lockCanvas() : null;
					if (canvas != null) {
						doDraw(canvas);
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				// Sleeps whatever is left of the 40 ms. If step and draw took 15 ms, it sleeps 25;
				// a frame over 40 ms starts the next at once, so play slows instead of skipping
				// steps.
				long wait = FRAME_MS - (System.currentTimeMillis() - start);
				if (wait > 0) {
					try {
						sleep(wait);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		/** One frame of play. The game stands still while paused, or under the level selector. */
		synchronized void step() {
			// The state check also freezes play after a win or loss, until release starts a level
			// again.
			if (mPaused || mActivity.mShowLevelSelector || mState != PLAYING)
				return;
			if (mFlying) {
				moveShot();
			} else if (!MainActivity.getDontRushMe()) {
				mIdleFrames++;
				// Tested with == so the hurry sound plays once, at frame 150. fire at frame 225
				// sets the count back to 0.
				if (mIdleFrames == HURRY_FRAMES) {
					mHurry = true;
					playSound(MainActivity.SOUND_HURRY);
				}
				if (mIdleFrames >= FIRE_FRAMES)
					fire();
			}
		}

		public synchronized void startGame(int level) {
			mLevelManager.setLevelIndex(level);
			startLevel();
		}

		public synchronized void newGame() {
			startLevel();
		}

		/** Moves on as a win does, without points, and starts that level. */
		public synchronized void nextGame() {
			// Goes through setLevelIndex, so a step past the last level wraps to the first.
			mLevelManager.setLevelIndex(mLevelManager.getLevelIndex() + 1);
			mActivity.updateMaxLevel();
			startLevel();
		}

		public synchronized void pause() {
			mPaused = true;
		}

		public synchronized int getCurrentLevelIndex() {
			return mLevelManager.getLevelIndex();
		}

		/**
		 * Flattens the grid column by column: column c fills bytes 13c to 13c+12, 104 bytes in
		 * all. Only the grid, level, ceiling, shot count and the two colours go in.
		 */
		public synchronized void saveState(Bundle map) {
			byte[] cells = new byte[COLUMNS * (ROWS + 1)];
			for (int column = 0; column < COLUMNS; column++)
				System.arraycopy(mGrid[column], 0, cells, column * (ROWS + 1), ROWS + 1);
			map.putInt("level", mLevelManager.getLevelIndex());
			map.putByteArray("cells", cells);
			map.putInt("ceiling", mCeiling);
			map.putInt("shots", mShots);
			map.putInt("current", mCurrent);
			map.putInt("next", mNext);
		}

		public synchronized void restoreState(Bundle map) {
			// startGame first sets up a fresh level at the saved index, which also resets state,
			// angle, flight and idle count. The saved fields then overwrite it. The cells array
			// must hold at least 104 bytes.
			startGame(map.getInt("level"));
			byte[] cells = map.getByteArray("cells");
			for (int column = 0; column < COLUMNS; column++)
				System.arraycopy(cells, column * (ROWS + 1), mGrid[column], 0, ROWS + 1);
			mCeiling = map.getInt("ceiling");
			mShots = map.getInt("shots");
			mCurrent = map.getInt("current");
			mNext = map.getInt("next");
		}

		synchronized boolean doTouch(MotionEvent event) {
			// Any touch unpauses the game before its action is handled.
			mPaused = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The launcher never points at or below the horizontal.
				double dy = Math.max(LAUNCHER_Y - event.getY() / scale(getHeight(), HEIGHT), 0);
				double dx = event.getX() / scale(getWidth(), WIDTH) - LAUNCHER_X;
				// atan2 with a non-negative dy lies in 0..pi, and is then held within 0.1..pi-0.1.
				// A touch right of the launcher at its height gives 0, kept at 0.1.
				mAngle = Math.min(Math.max(Math.atan2(dy, dx), MIN_ANGLE), Math.PI - MIN_ANGLE);
				break;
			// Lifting the finger fires, or leaves a finished level.
			case MotionEvent.ACTION_UP:
				release();
				break;
			}
			return true;
		}

		synchronized boolean doKey(int keyCode) {
			mPaused = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left raises the angle towards pi and right lowers it, by 0.05 rad a press, with
				// the same limits as touch aiming.
				mAngle = Math.min(mAngle + TURN, Math.PI - MIN_ANGLE);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mAngle = Math.max(mAngle - TURN, MIN_ANGLE);
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				release();
				return true;
			}
			// Other keys return false, so onKeyDown hands them to the default handling.
			return false;
		}

		/** Fires; once a level has ended, goes on to the next level, or after a loss the same. */
		private void release() {
			if (mState == PLAYING) {
				fire();
			} else {
				// After a win, endLevel has already moved the index on, so this starts the next
				// level; after a loss the index is unchanged and the same level restarts.
				startLevel();
				mActivity.hideFeatureView();
			}
		}

		/**
		 * Copies the level cell by cell into mGrid, so play never writes into LevelManager's
		 * arrays. The colours are drawn only after the grid is filled, because randomColour picks
		 * from what is on the board.
		 */
		private void startLevel() {
			byte[][] level = mLevelManager.getLevel(mLevelManager.getLevelIndex());
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row <= ROWS; row++)
					mGrid[column][row] = row < ROWS ? level[column][row] : -1;
			mCeiling = 0;
			mShots = 0;
			mState = PLAYING;
			mAngle = Math.PI / 2;
			mFlying = false;
			mIdleFrames = 0;
			mHurry = false;
			mPaused = false;
			mCurrent = randomColour();
			mNext = randomColour();
		}

		private void fire() {
			// A shot already in the air ignores further fires, so a tap during flight or the idle
			// timer cannot launch a second one.
			if (mFlying)
				return;
			mFlying = true;
			mShotX = LAUNCHER_X;
			mShotY = LAUNCHER_Y;
			mShotDX = SPEED * Math.cos(mAngle);
			// Screen y grows downward, hence the minus: at pi/2 the shot moves (0, -16) each
			// frame.
			mShotDY = -SPEED * Math.sin(mAngle);
			mIdleFrames = 0;
			mHurry = false;
			playSound(MainActivity.SOUND_LAUNCH);
		}

		/** Moves the shot in small steps, so that it cannot pass through a bubble. */
		private void moveShot() {
			// Each quarter step moves at most 4 units, far less than the 32-unit contact distance
			// that touches checks.
			for (int i = 0; i < 4; i++) {
				mShotX += mShotDX / 4;
				mShotY += mShotDY / 4;
				if (mShotX < BUBBLE / 2 || mShotX > WIDTH - BUBBLE / 2) {
					// Mirrors the overshoot back inside the wall: a centre at x 10, 6 past the
					// left limit of 16, goes to 22; on the right, x 280 goes to 264.
					mShotX = mShotX < BUBBLE / 2 ? BUBBLE - mShotX : 2 * WIDTH - BUBBLE - mShotX;
					mShotDX = -mShotDX;
					playSound(MainActivity.SOUND_REBOUND);
				}
				// Contact is checked after every quarter step. Returning drops the rest of the
				// frame's motion once stick has placed the shot.
				if (touches()) {
					stick();
					return;
				}
			}
		}

		private boolean touches() {
			// The top of the shot has reached the ceiling line. With mCeiling 1 that line is y 64,
			// so any centre at y 80 or above touches.
			if (mShotY - BUBBLE / 2 <= TOP + mCeiling * BUBBLE)
				return true;
			// Otherwise, contact means some bubble's centre is closer than one bubble width.
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row <= ROWS; row++)
					if (mGrid[column][row] != -1
							&& distance(column, row, mShotX, mShotY) < BUBBLE)
						return true;
			return false;
		}

		/** Puts the shot in the nearest free cell that hangs from the ceiling or a bubble. */
		private void stick() {
			int stickColumn = -1, stickRow = -1;
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row <= ROWS; row++)
					if (mGrid[column][row] == -1 && (row == 0 || hasNeighbour(column, row))
							&& (stickColumn < 0 || distance(column, row, mShotX, mShotY)
									< distance(stickColumn, stickRow, mShotX, mShotY))) {
						stickColumn = column;
						stickRow = row;
					}
			mFlying = false;
			mGrid[stickColumn][stickRow] = (byte) mCurrent;

			ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
			todo.push(new int[] { stickColumn, stickRow });
			boolean[][] group = reach(todo, mCurrent);
			// Three or more joined bubbles of the shot's colour, the shot included, burst, each
			// scoring POINTS.
			if (count(group) >= 3) {
				remove(group, true);
				playSound(MainActivity.SOUND_DESTROY);
				// Every bubble that no longer hangs from the ceiling falls.
				for (int column = 0; column < COLUMNS; column++)
					todo.push(new int[] { column, 0 });
				// With -1, reach marks every bubble joined to row 0 by any colour. remove with
				// false then clears each unmarked bubble, and each also scores POINTS.
				remove(reach(todo, -1), false);
			} else {
				playSound(MainActivity.SOUND_STICK);
			}

			mShots++;
			// Shots 8, 16, 24 and so on each lower the ceiling by one row.
			if (mShots % SHOTS_PER_CEILING == 0) {
				mCeiling++;
				playSound(MainActivity.SOUND_NEWROOT);
			}
			// The new next colour is drawn after bursts and falls, so it comes from what is left.
			// The colour moved into mCurrent may already be gone from the board.
			mCurrent = mNext;
			mNext = randomColour();

			int lowest = -1;
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row <= ROWS; row++)
					if (mGrid[column][row] != -1)
						lowest = Math.max(lowest, row);
			// An empty board wins. Otherwise the level is lost once the lowest bubble, pushed down
			// by the ceiling, reaches row 12: lowest row 11 with ceiling 1 loses, and with ceiling
			// 0 play goes on.
			if (lowest < 0)
				endLevel(true);
			else if (lowest + mCeiling >= ROWS)
				endLevel(false);
		}

		private void endLevel(boolean won) {
			// Sets the state that step and release check. A win also moves the level index on and
			// asks the activity's rate handler to show.
			mState = won ? WON : LOST;
			playSound(won ? MainActivity.SOUND_WON : MainActivity.SOUND_LOST);
			Score.submit(mActivity);
			mActivity.showFeatureView();
			if (won) {
				mLevelManager.setLevelIndex(mLevelManager.getLevelIndex() + 1);
				mActivity.updateMaxLevel();
				mActivity.mHandlerRate.sendEmptyMessage(MainActivity.SHOW);
			}
		}

		/** The cells that touch a cell: two in its row, two above and two below. */
		private int[][] neighbours(int column, int row) {
			// Odd rows sit half a bubble left, so the cells above and below are columns c-1 and c
			// for odd rows, and c and c+1 for even rows. Cells off the board are returned as they
			// are, for occupied to reject.
			int shift = row % 2 == 0 ? 0 : -1;
			return new int[][] { { column - 1, row }, { column + 1, row },
					{ column + shift, row - 1 }, { column + shift + 1, row - 1 },
					{ column + shift, row + 1 }, { column + shift + 1, row + 1 } };
		}

		private boolean occupied(int column, int row) {
			// Bounds come first, so cells off the board count as empty instead of indexing out of
			// range.
			return column >= 0 && column < COLUMNS && row >= 0 && row <= ROWS
					&& mGrid[column][row] != -1;
		}

		private boolean hasNeighbour(int column, int row) {
			for (int[] cell : neighbours(column, row))
				if (occupied(cell[0], cell[1]))
					return true;
			return false;
		}

		/** The bubbles joined to those in todo, of the given colour, or of any when it is -1. */
		private boolean[][] reach(ArrayDeque<int[]> todo, int colour) {
			// seen is both the result and the visited mark, so each cell spreads at most once.
			// Empty cells, cells off the board and cells of another colour are skipped and spread
			// nothing.
			boolean[][] seen = new boolean[COLUMNS][ROWS + 1];
			while (!todo.isEmpty()) {
				int[] cell = todo.pop();
				int column = cell[0], row = cell[1];
				if (!occupied(column, row) || seen[column][row]
						|| (colour != -1 && mGrid[column][row] != colour))
					continue;
				seen[column][row] = true;
				for (int[] next : neighbours(column, row))
					todo.push(next);
			}
			return seen;
		}

		private int count(boolean[][] cells) {
			int count = 0;
			for (boolean[] column : cells)
				for (boolean cell : column)
					if (cell)
						count++;
			return count;
		}

		/** Removes the bubbles that are marked, or those that are not, each for POINTS. */
		private void remove(boolean[][] cells, boolean marked) {
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row <= ROWS; row++)
					if (mGrid[column][row] != -1 && cells[column][row] == marked) {
						mGrid[column][row] = -1;
						Score.addScore(mActivity, POINTS);
					}
		}

		/** A colour drawn at random among those left on the board. */
		private int randomColour() {
			// One slot for each of the 104 cells, so each colour's chance follows how many bubbles
			// have it. An empty board gives 0.
			int[] colours = new int[COLUMNS * (ROWS + 1)];
			int count = 0;
			for (byte[] column : mGrid)
				for (byte cell : column)
					if (cell != -1)
						colours[count++] = cell;
			return count == 0 ? 0 : colours[mRandom.nextInt(count)];
		}

		private float cellX(int column, int row) {
			// Cell centre in board units: column 0 is at x 32 on even rows and x 16 on odd rows.
			return BUBBLE * (column + 1) - (row % 2 == 0 ? 0 : BUBBLE / 2);
		}

		private float cellY(int row) {
			// Row 0 is at y 48 while the ceiling is up, and each ceiling step moves every row down
			// 32.
			return TOP + (row + mCeiling) * BUBBLE + BUBBLE / 2;
		}

		private double distance(int column, int row, double x, double y) {
			return Math.hypot(cellX(column, row) - x, cellY(row) - y);
		}

		private void playSound(int sound) {
			// The setting is read on every call, so turning sound off takes effect with the next
			// sound.
			if (MainActivity.getSoundOn())
				mSoundPool.play(mSounds[sound], 1, 1, 0, 0, 1);
		}

		void doDraw(Canvas canvas) {
			// Colour c is drawn with bubble_(c+1). Everything below is drawn in board units under
			// one scale, so no rectangle depends on the view's pixel size.
			Bitmap[] bubbles = { mActivity.bubble_1, mActivity.bubble_2, mActivity.bubble_3,
					mActivity.bubble_4, mActivity.bubble_5, mActivity.bubble_6,
					mActivity.bubble_7, mActivity.bubble_8 };
			canvas.save();
			canvas.scale(scale(canvas.getWidth(), WIDTH), scale(canvas.getHeight(), HEIGHT));
			canvas.drawBitmap(mBackground, null, new RectF(0, 0, WIDTH, HEIGHT), mPaint);
			// The compressor covers the board from the top down to the ceiling line and grows with
			// mCeiling.
			canvas.drawBitmap(mCompressor, null, new RectF(0, 0, WIDTH, TOP + mCeiling * BUBBLE), mPaint);
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row <= ROWS; row++)
					if (mGrid[column][row] != -1)
						drawBubble(canvas, bubbles[mGrid[column][row]], cellX(column, row), cellY(row), BUBBLE);

			canvas.save();
			// Rotates by 90 degrees minus the angle, about the launcher's centre. At pi/2 nothing
			// turns; at 0.1 rad it turns about 84 degrees clockwise, tilting right.
			canvas.rotate((float) Math.toDegrees(Math.PI / 2 - mAngle), LAUNCHER_X, LAUNCHER_Y);
			canvas.drawBitmap(mLauncher, null, new RectF(LAUNCHER_X - BUBBLE / 4,
					LAUNCHER_Y - 3 * BUBBLE / 2, LAUNCHER_X + BUBBLE / 4, LAUNCHER_Y), mPaint);
			canvas.restore();
			if (mFlying)
				drawBubble(canvas, bubbles[mCurrent], (float) mShotX, (float) mShotY, BUBBLE);
			else
				drawBubble(canvas, bubbles[mCurrent], LAUNCHER_X, LAUNCHER_Y, BUBBLE);
			// The next colour is shown at half size, two bubbles to the launcher's right.
			drawBubble(canvas, bubbles[mNext], LAUNCHER_X + 2 * BUBBLE, LAUNCHER_Y, BUBBLE / 2);

			if (mHurry)
				canvas.drawBitmap(mHurrySign, null, new RectF(WIDTH / 2 - BUBBLE, 8 * BUBBLE,
						WIDTH / 2 + BUBBLE, 9 * BUBBLE + BUBBLE / 2), mPaint);
			if (mState != PLAYING) {
				canvas.drawBitmap(mState == WON ? mWinPanel : mLosePanel, null,
						new RectF(BUBBLE, 6 * BUBBLE, WIDTH - BUBBLE, 9 * BUBBLE), mPaint);
				canvas.drawText(mState == WON ? "Cleared! Tap for the next one."
						: "Lost! Tap to try again.", 3 * BUBBLE / 2, 15 * BUBBLE / 2, mPaint);
			}
			// Levels are shown counting from 1.
			canvas.drawText("Level " + (mLevelManager.getLevelIndex() + 1), BUBBLE / 4,
					HEIGHT - BUBBLE / 4, mPaint);
			canvas.drawText("Score " + Score.getScore(mActivity), WIDTH / 2 + BUBBLE,
					HEIGHT - BUBBLE / 4, mPaint);
			canvas.restore();
		}

		private void drawBubble(Canvas canvas, Bitmap bubble, float x, float y, float size) {
			// A size-by-size square centred on (x, y).
			canvas.drawBitmap(bubble, null,
					new RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2), mPaint);
		}
	}

	/**
	 * One thread for each view, created in the constructor and started at most once, in
	 * surfaceCreated.
	 */
	private final GameThread thread;
	/**
	 * Written on the UI thread and read by the game thread, hence volatile.
	 */
	private volatile boolean mSurfaceReady = false;

	/** The season's levels, from the level last played in the current style. */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String key = GameStyle.mCurrentStyle == GameStyle.SEASON1 ? "level" : "level-acarde";
		int startingLevel = context.getSharedPreferences(MainActivity.PREFS_NAME, 0).getInt(key, 0);
		// The starting level is stored under a separate key for each style, but the LevelManager
		// is built with SEASON1 in both cases.
		thread = new GameThread((MainActivity) context,
				new LevelManager(GameStyle.SEASON1, startingLevel), getHolder());
		init();
	}

	/** The level editor's levels, in LevelManager's text form. */
	public GameView(Context context, byte[] levels, int startingLevel) {
		super(context);
		thread = new GameThread((MainActivity) context, new LevelManager(levels, startingLevel),
				getHolder());
		init();
	}

	private void init() {
		// The callback lets surface events start the thread, and focus lets the view receive key
		// events.
		getHolder().addCallback(this);
		setFocusable(true);
	}

	public GameThread getThread() {
		return thread;
	}

	/** Stops the thread and releases the sounds. */
	public void cleanUp() {
		thread.mRun = false;
		boolean retry = true;
		// join is retried if interrupted, and skipped when the thread was never started.
		while (retry && thread.isAlive()) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		// Released only after the thread has ended, so no playSound call reaches a released pool.
		thread.mSoundPool.release();
	}

	private static float scale(int size, int board) {
		// Pixels per board unit, or 1 while the view has no size yet: a 576-pixel width gives 2.
		return size > 0 ? (float) size / board : 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return thread.doTouch(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the game does not handle go to the default handling.
		return thread.doKey(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		// A thread can be started only once. A surface created again after being destroyed just
		// lets the running thread draw again.
		if (thread.getState() == Thread.State.NEW)
			thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** Waits for a frame being drawn, so that nothing draws on the surface once it is gone. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (thread) {
			mSurfaceReady = false;
		}
	}
}
