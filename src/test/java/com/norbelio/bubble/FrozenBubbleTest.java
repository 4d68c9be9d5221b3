/*
 * Drives the launcher activity FrozenBubble under Robolectric. The test checks that its menu
 * appears only after five seconds of main-looper time. It then opens the quit dialog with back and
 * answers it with No, then Yes, and checks that Episode 1 starts MainActivity in style SEASON1.
 */
package com.norbelio.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrozenBubbleTest {

	/**
	 * Sends a down and an up at (1, 1) with the same time, a complete tap for views that act on
	 * release.
	 */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void menuShowsAfterFiveSecondsAndQuitDialogAnswers() {
		FrozenBubble activity = Robolectric.setupActivity(FrozenBubble.class);
		View episode1 = activity.findViewById(R.id.episode1);
		assertEquals(View.INVISIBLE, episode1.getVisibility());
		// Moves the main looper's clock on by 5000 ms, so delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(View.VISIBLE, episode1.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arcade).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gamecenter).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());

		// The quit panel is taken as the grandparent of its No button.
		View quit = (View) activity.findViewById(R.id.btn_quit_no).getParent().getParent();
		activity.onBackPressed();
		assertEquals(View.VISIBLE, quit.getVisibility());
		tap(activity.findViewById(R.id.btn_quit_no));
		assertEquals(View.GONE, quit.getVisibility());
		// No assertion follows these two; the test only needs them to return without throwing.
		tap(activity.findViewById(R.id.btn_quit_moregame));
		activity.findViewById(R.id.gamecenter).performClick();

		episode1.performClick();
		// getNextStartedActivity returns the intent the click started, without launching it.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(GameStyle.SEASON1, started.getIntExtra("style", 0));

		activity.onBackPressed();
		tap(activity.findViewById(R.id.btn_quit_yes));
		assertTrue(activity.isFinishing());
	}
}
