/*
 * Shared main-screen steps for the home tests: starting the screen, finding the home container and
 * letting time pass in bounded frames.
 */
package com.pelbelio.home;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.bralemex.app.mall.R;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;

/** Steps on the main screen shared by the tests of this package. */
final class Main {

	private Main() {
	}

	/** Starts the main screen and waits for its version check (and, with the current version, the home page). */
	static BralemexActivity start(boolean homeLoads) {
		// setup runs the activity through create, start and resume before the wait begins.
		BralemexActivity a = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		if (homeLoads) {
			TestSupport.waitUntil(() -> home(a).getChildCount() > 0);
		} else {
			// When a newer version is served, no home page loads; the wait ends once the update
			// dialog exists.
			TestSupport.waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		return a;
	}

	/** The container of the home page's banner and floors. */
	static ViewGroup home(BralemexActivity a) {
		return (ViewGroup) a.findViewById(R.id.home_fragment).findViewById(R.id.ll_home);
	}

	/**
	 * Lets time pass in 10 ms frames, running each frame's due messages a bounded number of times: the banner's
	 * Gallery scrolls by a runnable that reposts itself at once, which idleFor would run forever at one instant.
	 */
	static void frames(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Each pass is one 10 ms frame, so 3100 ms gives 310 frames.
		for (long t = 0; t < millis; t += 10) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			// At most 20 tasks per frame, so a runnable that reposts itself cannot hold up the
			// clock.
			for (int i = 0; i < 20 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
		}
	}

	/** A finger's tap on a view (templates open on the touch, not on a click). */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// One second of frames lets the opened screen be started before the caller reads it.
		frames(1000);
	}

}
