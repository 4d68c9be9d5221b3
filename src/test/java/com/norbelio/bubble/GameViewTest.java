/*
 * Plays GameView's rules through a real MainActivity under Robolectric. Each test picks a level in
 * the selector, then often rewrites the thread's grid and colours directly. It aims and fires with
 * touches scaled into pixels and calls step by hand instead of relying on the game thread's
 * timing. Sounds are checked through the ShadowSoundPool behind the thread's pool, and score and
 * progress through Score and the shared preferences.
 */
package com.norbelio.bubble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	/** Puts back the settings that live in statics, so that each test starts as the app does. */
	@Before
	public void reset() {
		MainActivity.setSoundOn(true);
		MainActivity.setDontRushMe(false);
		MainActivity.webView_show = false;
		Score.setScore(org.robolectric.RuntimeEnvironment.getApplication(), 0);
	}

	static ActivityController<? extends MainActivity> start(Class<? extends MainActivity> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	static MainActivity play(int level) {
		MainActivity activity = start(MainActivity.class, new Intent()).get();
		pick(activity, level);
		return activity;
	}

	/** Taps the selector's tile for that level, on the page that shows it. */
	static void pick(MainActivity activity, int level) {
		// Pages right while the level is past the sixteen tiles on show, then taps tile level -
		// mIndex.
		while (level >= activity.mIndex + 16)
			activity.findViewById(R.id.right_button).performClick();
		int[] tiles = { R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6, R.id.l7, R.id.l8,
				R.id.l9, R.id.l10, R.id.l11, R.id.l12, R.id.l13, R.id.l14, R.id.l15, R.id.l16 };
		activity.findViewById(tiles[level - activity.mIndex]).performClick();
		// Runs the main-looper work the click posted, so the game is set up before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GameView view(Activity activity) {
		return (GameView) activity.findViewById(R.id.game);
	}

	static GameView.GameThread thread(Activity activity) {
		return view(activity).getThread();
	}

	static void touch(GameView view, int action, double x, double y) {
		long now = SystemClock.uptimeMillis();
		// Turns board units into pixels, the inverse of GameView's scale, so tests can aim with
		// board coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				(float) (x * view.getWidth() / GameView.WIDTH), (float) (y * view.getHeight() / GameView.HEIGHT), 0));
	}

	/** Aims at the board point (x, y), fires, and steps until the bubble has landed. */
	static void shoot(GameView view, double x, double y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// The limit of 100 steps at 16 units a frame covers 1600 units, far beyond the 512-unit
		// board height.
		for (int i = 0; i < 100 && view.getThread().mFlying; i++)
			view.getThread().step();
		// Lets posted UI work, such as the feature view or the rate dialog, run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowSoundPool sounds(Activity activity) {
		return shadowOf(thread(activity).mSoundPool);
	}

	static void clear(GameView.GameThread thread) {
		// Empties all 13 rows, the extra one included.
		for (byte[] column : thread.mGrid)
			Arrays.fill(column, (byte) -1);
	}

	@Test
	public void aimedShotSticksWhereItLands() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		thread.mCurrent = 7;
		shoot(view(activity), GameView.LAUNCHER_X, 0);
		// Straight up the middle, between the third row's two middle bubbles.
		assertEquals(7, thread.mGrid[4][3]);
		assertEquals(1, thread.mShots);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.launch));
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.stick));

		// The second shot checks that playSound reads the setting on every call.
		MainActivity.setSoundOn(false);
		sounds(activity).clearPlayed();
		shoot(view(activity), GameView.LAUNCHER_X, 0);
		assertEquals(2, thread.mShots);
		assertFalse(sounds(activity).wasResourcePlayed(R.raw.launch));
	}

	@Test
	public void launcherNeverAimsBelowTheHorizontalAndTheDPadTurnsAndFires() {
		MainActivity activity = play(0);
		GameView view = view(activity);
		GameView.GameThread thread = view.getThread();
		touch(view, MotionEvent.ACTION_DOWN, GameView.WIDTH, GameView.HEIGHT);
		// The touch at (288, 512) lies below the launcher, so dy is held at 0 and atan2(0, 144) =
		// 0 is raised to 0.1.
		assertEquals(GameView.MIN_ANGLE, thread.mAngle, 1e-9);
		touch(view, MotionEvent.ACTION_MOVE, 0, GameView.LAUNCHER_Y);
		// The touch at the launcher's height on the left gives atan2(0, -144) = pi, lowered to pi
		// - 0.1.
		assertEquals(Math.PI - GameView.MIN_ANGLE, thread.mAngle, 1e-9);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(Math.PI - GameView.MIN_ANGLE - GameView.TURN, thread.mAngle, 1e-9);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// The second left press is held at the upper limit.
		assertEquals(Math.PI - GameView.MIN_ANGLE, thread.mAngle, 1e-9);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(thread.mFlying);
		// The aim is past pi/2, so cos is negative and the shot heads left.
		assertTrue(thread.mShotDX < 0);
	}

	@Test
	public void shotReboundsOffTheWall() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		clear(thread);
		thread.mGrid[0][0] = 1;
		thread.mCurrent = 2;
		// Aimed past the right wall, which it meets at a third of the height; without the
		// rebound it would leave the board.
		shoot(view(activity), GameView.WIDTH, GameView.LAUNCHER_Y - 8 * GameView.BUBBLE);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.rebound));
		assertEquals(2, thread.mGrid[4][0]);
	}

	@Test
	public void groupOfThreeBurstsAndWhatItHeldFalls() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		clear(thread);
		thread.mGrid[0][0] = 3;
		thread.mGrid[4][0] = 1;
		thread.mGrid[5][0] = 1;
		thread.mGrid[5][1] = 2; // hangs from the two 1s alone
		thread.mCurrent = 1;
		shoot(view(activity), GameView.LAUNCHER_X, 0);
		byte[][] left = new byte[GameView.COLUMNS][GameView.ROWS + 1];
		for (byte[] column : left)
			Arrays.fill(column, (byte) -1);
		left[0][0] = 3;
		assertArrayEquals(left, thread.mGrid);
		// The three 1s burst for 30 and the 2, no longer held, falls for 10. Only the 3 is left,
		// so the next colour must be 3.
		assertEquals(40, Score.getScore(activity));
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.destroy_group));
		assertEquals(3, thread.mNext);
	}

	@Test
	public void twoOfAColourStayAndNothingFalls() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		clear(thread);
		thread.mGrid[4][0] = 1;
		thread.mGrid[5][1] = 2;
		thread.mCurrent = 1;
		thread.mNext = 2;
		shoot(view(activity), GameView.LAUNCHER_X, 0);
		// The shot sticks under the 1 at [4][0]; two 1s are below the three needed to burst.
		assertEquals(1, thread.mGrid[4][1]);
		assertEquals(2, thread.mGrid[5][1]);
		assertEquals(0, Score.getScore(activity));
		// The current colour takes the queued next one after every shot.
		assertEquals(2, thread.mCurrent);
		assertEquals(GameView.PLAYING, thread.mState);
	}

	@Test
	public void clearingTheBoardWinsAndATapStartsTheNextLevel() {
		MainActivity activity = play(0);
		GameView view = view(activity);
		GameView.GameThread thread = view.getThread();
		clear(thread);
		thread.mGrid[4][0] = 1;
		thread.mGrid[5][0] = 1;
		thread.mCurrent = 1;
		shoot(view, GameView.LAUNCHER_X, 0);
		// The shot and the two 1s burst, and an empty board wins.
		assertEquals(GameView.WON, thread.mState);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.applause));
		assertEquals(1, thread.getCurrentLevelIndex());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.featureview).getVisibility());
		assertEquals(1, activity.getSharedPreferences(MainActivity.PREFS_NAME, 0).getInt("maxlevel", 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the rate dialog
		ShadowDialog.getLatestDialog().dismiss();

		thread.step(); // the game stands still until the tap
		assertEquals(GameView.WON, thread.mState);
		touch(view, MotionEvent.ACTION_UP, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameView.PLAYING, thread.mState);
		// Compares only the 12 level rows, since row 12 is always empty at the start.
		assertArrayEquals(new LevelManager(1, 0).getLevel(1)[3], Arrays.copyOf(thread.mGrid[3], GameView.ROWS));
		assertEquals(View.GONE, activity.findViewById(R.id.featureview).getVisibility());

		activity.showLevelSelector();
		// With maxlevel now 1, the tile for index 1 takes clicks and the one for index 2 does not.
		assertTrue(activity.findViewById(R.id.l2).hasOnClickListeners());
		assertFalse(activity.findViewById(R.id.l3).hasOnClickListeners());
	}

	@Test
	public void bubblePastTheBottomLosesAndATapRestarts() {
		MainActivity activity = play(0);
		GameView view = view(activity);
		GameView.GameThread thread = view.getThread();
		// Fills rows 0-11 and leaves row 12 empty, so the shot sticks in row 12 and lowest +
		// ceiling = 12 loses.
		for (byte[] column : thread.mGrid)
			Arrays.fill(column, 0, GameView.ROWS, (byte) 0);
		thread.mCurrent = 7;
		shoot(view, GameView.LAUNCHER_X, 0);
		assertEquals(GameView.LOST, thread.mState);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.lose));
		assertEquals(0, thread.getCurrentLevelIndex());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.featureview).getVisibility());

		touch(view, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(GameView.PLAYING, thread.mState);
		// Row 3 is empty in level 0, which shows the level was set up again.
		assertEquals(-1, thread.mGrid[0][3]);
		assertEquals(0, thread.getCurrentLevelIndex());
	}

	@Test
	public void everyEighthShotBringsTheCeilingDown() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		clear(thread);
		// Column 4 is filled down to row 10, so the first shot sticks in row 11.
		for (int row = 0; row <= 10; row++)
			thread.mGrid[4][row] = 0;
		// Shots 7 and 8 follow. The eighth lowers the ceiling to 1, and row 11 + 1 reaches 12.
		thread.mShots = 6;
		thread.mCurrent = 7;
		thread.mNext = 7;
		shoot(view(activity), GameView.LAUNCHER_X, 0);
		assertEquals(0, thread.mCeiling); // seven shots, lowest row 11: still playing
		assertEquals(GameView.PLAYING, thread.mState);
		shoot(view(activity), 0, 0);
		assertEquals(1, thread.mCeiling);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.newroot_solo));
		assertEquals(GameView.LOST, thread.mState);
	}

	@Test
	public void idlePlayerIsHurriedThenFiredForUnlessNotRushed() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		for (int i = 0; i < GameView.HURRY_FRAMES; i++)
			thread.step();
		assertTrue(thread.mHurry);
		assertTrue(sounds(activity).wasResourcePlayed(R.raw.hurry));
		for (int i = GameView.HURRY_FRAMES; i < GameView.FIRE_FRAMES; i++)
			thread.step();
		assertTrue(thread.mFlying);

		MainActivity.setDontRushMe(true);
		// newGame resets the idle count, and with rushing off no number of steps raises it.
		thread.newGame();
		for (int i = 0; i < 2 * GameView.FIRE_FRAMES; i++)
			thread.step();
		assertFalse(thread.mHurry);
		assertFalse(thread.mFlying);
	}

	@Test
	public void gameStandsStillUnderTheSelectorAndWhenPausedUntilATouch() {
		MainActivity activity = play(0);
		GameView.GameThread thread = thread(activity);
		activity.showLevelSelector();
		for (int i = 0; i < GameView.FIRE_FRAMES; i++)
			thread.step();
		assertFalse(thread.mFlying);
		activity.hideShowLevelSelector();
		thread.pause();
		for (int i = 0; i < GameView.FIRE_FRAMES; i++)
			thread.step();
		assertFalse(thread.mFlying);
		// A touch clears the pause, after which the idle timer fires on its own.
		touch(view(activity), MotionEvent.ACTION_DOWN, 0, 0);
		for (int i = 0; i < GameView.FIRE_FRAMES; i++)
			thread.step();
		assertTrue(thread.mFlying);
	}

	@Test
	public void recreatedActivityKeepsTheBoard() {
		ActivityController<? extends MainActivity> controller = start(MainActivity.class, new Intent());
		pick(controller.get(), 0);
		GameView.GameThread thread = thread(controller.get());
		thread.startGame(1);
		thread.mCurrent = 7;
		shoot(view(controller.get()), GameView.LAUNCHER_X, 0);
		// recreate passes the saved instance state to the new activity, which must carry the grid,
		// level, shot count and both colours.
		controller.recreate();
		GameView.GameThread again = thread(controller.get());
		assertArrayEquals(thread.mGrid, again.mGrid);
		assertEquals(1, again.getCurrentLevelIndex());
		assertEquals(1, again.mShots);
		assertEquals(thread.mCurrent, again.mCurrent);
		assertEquals(thread.mNext, again.mNext);
	}
}
