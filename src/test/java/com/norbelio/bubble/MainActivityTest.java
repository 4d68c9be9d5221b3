/*
 * Drives MainActivity and its arcade subclass under Robolectric through the level selector, the
 * options menu, the skip and rate dialogs, the privacy page and levels handed in by an editor
 * intent. Launching, playing, picking and shooting come from GameViewTest's helpers, and each test
 * first runs GameViewTest's reset. Settings are seeded by writing the activity's preferences file,
 * and the main looper is idled after menu actions and posted messages so their effects land before
 * asserting.
 */
package com.norbelio.bubble;

import static com.norbelio.bubble.GameViewTest.pick;
import static com.norbelio.bubble.GameViewTest.play;
import static com.norbelio.bubble.GameViewTest.shoot;
import static com.norbelio.bubble.GameViewTest.start;
import static com.norbelio.bubble.GameViewTest.thread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String LEVEL = "- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n"
			+ "- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n"
			+ "- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n";
	/**
	 * Two editor levels told apart by their first cell: replaceFirst puts 4 in the first level's
	 * top-left cell and 6 in the second's, and the blank line splits them.
	 */
	private static final byte[] EDITOR_LEVELS = (LEVEL.replaceFirst("-", "4") + "\n"
			+ LEVEL.replaceFirst("-", "6")).getBytes();

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		new GameViewTest().reset();
	}

	/**
	 * commit writes synchronously, so a value set here is already stored when the activity reads
	 * "maxlevel".
	 */
	private void setMaxLevel(int level) {
		context.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit().putInt("maxlevel", level).commit();
	}

	/**
	 * Idles first so queued main-thread work has run before the shadow's options menu is read.
	 */
	private static Menu menu(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getOptionsMenu();
	}

	/**
	 * Fails if the item is hidden, so each call also checks that the menu offers that choice at
	 * that moment.
	 */
	private static void choose(MainActivity activity, int item) {
		assertTrue(menu(activity).findItem(item).isVisible());
		menu(activity).performIdentifierAction(item, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectorPagesThroughTheLevelsAndOpensThoseReached() {
		// With maxlevel 2 the first page opens tiles 0 to 2 (flag 1) and marks tile 3 as not yet
		// reached (flag -2); the page label counts from 1.
		setMaxLevel(2);
		MainActivity activity = start(MainActivity.class, new Intent()).get();
		LevelSelector[] tiles = new LevelSelector[16];
		for (int i = 0; i < 16; i++)
			tiles[i] = (LevelSelector) activity.findViewById(R.id.l1 + i);
		assertTrue(activity.mShowLevelSelector);
		assertEquals("Level: 1 - 16", ((TextView) activity.findViewById(R.id.level)).getText().toString());
		assertEquals(1, tiles[2].flag);
		assertEquals(8, tiles[2].mData.length);
		assertEquals(-2, tiles[3].flag);
		assertFalse(activity.findViewById(R.id.left_button).isEnabled());

		// Raised before paging: on the second page tile 3 is level index 19 and is reached, tiles
		// from 4 on lie beyond the last level and carry -1, and the right button is disabled.
		setMaxLevel(19);
		activity.findViewById(R.id.right_button).performClick();
		assertEquals("Level: 17 - 32", ((TextView) activity.findViewById(R.id.level)).getText().toString());
		assertEquals(1, tiles[3].flag);
		assertEquals(-1, tiles[4].flag);
		assertEquals(-1, tiles[15].flag);
		assertFalse(activity.findViewById(R.id.right_button).isEnabled());
		activity.findViewById(R.id.left_button).performClick();
		assertEquals("Level: 1 - 16", ((TextView) activity.findViewById(R.id.level)).getText().toString());

		// Opening a reached tile hides the selector, whose third ancestor goes GONE, and starts
		// that level.
		tiles[2].performClick();
		assertFalse(activity.mShowLevelSelector);
		assertEquals(View.GONE, ((View) tiles[2].getParent().getParent().getParent()).getVisibility());
		assertEquals(2, thread(activity).getCurrentLevelIndex());
	}

	@Test
	public void soundRushAndFullscreenItemsFlipTheirSettingAndOfferTheOther() {
		MainActivity activity = start(MainActivity.class, new Intent()).get();
		choose(activity, MainActivity.MENU_SOUND_OFF);
		assertFalse(MainActivity.getSoundOn());
		choose(activity, MainActivity.MENU_SOUND_ON);
		assertTrue(MainActivity.getSoundOn());
		choose(activity, MainActivity.MENU_DONT_RUSH_ME);
		assertTrue(MainActivity.getDontRushMe());
		choose(activity, MainActivity.MENU_RUSH_ME);
		assertFalse(MainActivity.getDontRushMe());
		choose(activity, MainActivity.MENU_FULLSCREEN_OFF);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		choose(activity, MainActivity.MENU_FULLSCREEN_ON);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(menu(activity).findItem(MainActivity.MENU_FULLSCREEN_ON).isVisible());
	}

	@Test
	public void privacyPolicyShowsThePageAndBackClosesIt() {
		// With a game running, the back key is expected to close the page without bringing up the
		// level selector.
		MainActivity activity = play(0);
		choose(activity, MainActivity.MENU_PRIVACYPOLICY);
		View page = activity.webview_view;
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals("http://www.publisher.example/privacypolicy.htm", shadowOf(MainActivity.mWebView).getLastLoadedUrl());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, page.getVisibility());
		assertFalse(activity.mShowLevelSelector);
	}

	@Test
	public void levelSelectItemShowsTheSelector() {
		MainActivity activity = play(0);
		choose(activity, MainActivity.MENU_LEVEL_SELECT);
		assertTrue(activity.mShowLevelSelector);
		assertEquals(View.VISIBLE, activity.mLevelSelector.getVisibility());
	}

	@Test
	public void skipLevelNeedsAChanceAndTheHighestLevelReached() {
		MainActivity activity = play(0);
		choose(activity, MainActivity.MENU_LEVEL_SKIP);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry no chance yet."));

		Score.setSkipNumber(activity, 1);
		choose(activity, MainActivity.MENU_LEVEL_SKIP);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Are you sure to use one chance"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Score.getSkipNumber(activity));
		assertEquals(1, thread(activity).getCurrentLevelIndex());
		assertEquals(1, activity.getMaxLevel());

		// Back at level 0 while the max level is 1, the skip is refused, so the chance and the
		// level stay as they were.
		Score.setSkipNumber(activity, 1);
		thread(activity).startGame(0);
		choose(activity, MainActivity.MENU_LEVEL_SKIP);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("No need to use chance!"));
		assertEquals(1, Score.getSkipNumber(activity));
		assertEquals(0, thread(activity).getCurrentLevelIndex());
	}

	@Test
	public void rateDialogLaterClosesItAndRateOpensTheMarket() {
		MainActivity activity = play(0);
		activity.mHandlerRate.sendEmptyMessage(MainActivity.SHOW);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new GamePreference(activity).getHaveRate());

		new GamePreference(activity).setRateDay(0);
		activity.mHandlerRate.sendEmptyMessage(MainActivity.SHOW);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
		assertEquals("market://details?id=com.norbelio.bubble",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(new GamePreference(activity).getHaveRate());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void editorLevelsPlayInCustomMode() {
		setMaxLevel(2);
		MainActivity activity = start(MainActivity.class, new Intent().putExtra("levels", EDITOR_LEVELS)).get();
		pick(activity, 1);
		GameView.GameThread thread = ((GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getThread();
		assertEquals(6, thread.mGrid[0][0]);
		activity.showLevelSelector();
		pick(activity, 2); // one past the editor's levels: the first again
		assertEquals(4, thread.mGrid[0][0]);
		activity.onPause();
		assertEquals(0, activity.getSharedPreferences(MainActivity.PREFS_NAME, 0).getInt("levelCustom", -1));
	}

	@Test
	public void editorIntentReachesTheRunningGame() throws Exception {
		setMaxLevel(1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		controller.newIntent(new Intent("org.jfedor.frozenbubble.GAME").putExtra("levels", EDITOR_LEVELS));
		GameView view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, view.getThread().mGrid[0][0]);
		shoot(view, GameView.LAUNCHER_X, 0);
		assertEquals(1, view.getThread().mShots);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.level).getVisibility());
		pick(activity, 1);
		assertEquals(6, view.getThread().mGrid[0][0]);
		// The manifest must route the editor's action to this package and make MainActivity
		// single-top, so the intent reaches the running instance through newIntent.
		assertNotNull(context.getPackageManager().resolveActivity(
				new Intent("org.jfedor.frozenbubble.GAME").setPackage("com.norbelio.bubble"), 0));
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, context.getPackageManager().getActivityInfo(
				new ComponentName(context, MainActivity.class), 0).launchMode);
	}

	@Test
	public void arcadeKeepsItsOwnLevel() {
		SharedPreferences prefs = context.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		prefs.edit().putInt("level", 5).commit();
		setMaxLevel(3);
		FrozenBubble launcher = Robolectric.setupActivity(FrozenBubble.class);
		// Advances the main looper 5 seconds so the launcher's delayed work has run before the
		// arcade button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		launcher.findViewById(R.id.arcade).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

		ActivityController<? extends MainActivity> arcade = start(ShootBubbleActivity.class, intent);
		assertTrue(arcade.get().mShowLevelSelector);
		pick(arcade.get(), 3);
		assertEquals(3, thread(arcade.get()).getCurrentLevelIndex());
		arcade.pause().stop().destroy();
		assertEquals(3, prefs.getInt("level-acarde", 0));
		assertEquals(5, prefs.getInt("level", 0));

		assertEquals(3, thread(start(ShootBubbleActivity.class, intent).get()).getCurrentLevelIndex());
	}
}
