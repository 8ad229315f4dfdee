/*
 * Helpers shared by the Robolectric tests: they start and reset the stub shop server, drive the
 * paused main looper while AsyncTasks run on real threads, fill the user preferences, and find,
 * read and touch views. waitUntil is the core: it idles the main looper so that replies posted
 * from worker threads are delivered, then tests the condition. settle uses it after each test to
 * drain the AsyncTask pool.
 */
package com.pelbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pelbelio.utils.UserInfoStorageManager;

import shopserver.ShopData;
import shopserver.ShopServer;

/** Shared steps of the tests: the stub server, waiting for background work, the logged-in user. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the shop server (once) and reloads its data file, so each test starts from the seed data. */
	public static void server() {
		// start() runs on every call, while reset() brings the data back to the seed, so one
		// test's edits never reach the next.
		ShopServer.start();
		ShopData.get().reset();
	}

	/** Runs the main looper until the condition holds; AsyncTasks run on real threads meanwhile. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is twenty seconds. The condition is tested after every idle, so a condition
		// that is already true returns after one idle without sleeping.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Worker threads reach the UI only by posting to the main looper, which the test
			// thread has to run itself; without idle() the condition could never change.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which is what ends the loop on timeout.
				fail("timed out waiting");
			}
			try {
				// The short sleep gives the worker threads time to run instead of spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Waits for the requests still running and delivers their replies. Run after each test (AppTestRunner): a reply that came
	 * in the next test would close a loading dialog whose pending layout Robolectric's reset dropped, and throw there.
	 * A worker thread that was started for a task but has not taken it yet counts as active too.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Three checks: no worker is active, nothing is queued, and every AsyncTask thread is in
		// WAITING or TIMED_WAITING, the states an idle pool thread parks in. A thread in RUNNABLE
		// or BLOCKED is still doing work.
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("AsyncTask #") && t.getState() != Thread.State.WAITING
						&& t.getState() != Thread.State.TIMED_WAITING));
		// A task can post its result after the last idle inside waitUntil and then go idle before
		// the check, so one more idle delivers it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs delayed posts due within the given time. */
	public static void idleFor(long millis) {
		// Advances the paused looper's clock, so posts delayed by up to millis run; 0 runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		// Each call removes one intent from the recorded queue, so two calls return two different
		// starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Stores the seed user as a successful login does (RegisterLoginActivity). */
	public static void login() {
		Context context = context();
		UserInfoStorageManager manager = UserInfoStorageManager.instance();
		// Only these keys are written; real name, birth date, sex and the portrait keys keep
		// whatever was stored before.
		manager.saveIsLogin(context, true);
		manager.saveIsAutoLogin(context, true);
		manager.saveLoginName(context, "zhangsan");
		manager.saveLoginPassword(context, "123456");
		manager.saveMobileNumber(context, "13800138000");
		manager.saveEmail(context, "zhangsan@example.com");
		manager.saveNickName(context, "小张");
	}

	/** The next activity the app started, checked to be the given screen. */
	public static Intent next(Class<?> screen) {
		Intent intent = nextStarted();
		// Class names are compared, so when no activity was started the assertion fails with null
		// as the actual value instead of throwing a NullPointerException.
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** The text of a TextView found by id in an activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a TextView found by id below a view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first TextView below root (or root itself) whose text is the given one, or null. */
	public static View withText(View root, String text) {
		// The search is depth-first in child order, so the first match in layout order wins, and
		// the text must match exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test in the loop condition ends the loop at once for a view that has no
		// children.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger's drag on a view from y0 to y1 in ten moves, then it lets go (pull-to-refresh, picker wheels). */
	public static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// x stays 50 and the moves are 20 ms apart. For y0 300 and y1 100 the moves go to 280,
			// 260 and so on down to 100, and the up event comes at 300 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** Drags a picker wheel up by the given number of its 40 dp rows. */
	public static void dragRows(View wheel, int rows) {
		// The row height is converted to pixels with the display density. For density 1.5 and 2
		// rows the drag runs from 300 up to 300 - 40*1.5*2 = 180.
		drag(wheel, 300, 300 - 40 * wheel.getResources().getDisplayMetrics().density * rows);
	}

	/** Windows in touch mode, as on a phone: a new screen's first focus goes to a view focusable in touch mode. */
	public static void touchMode() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	/** How far the scroll view around a view is scrolled down. */
	public static int scrolled(View view) {
		// Walks up the parents and assumes a ScrollView ancestor exists; without one the walk
		// fails on a cast or a null.
		while (!(view instanceof ScrollView)) {
			view = (View) view.getParent();
		}
		return view.getScrollY();
	}

	public static boolean shown(View view) {
		// A null view counts as not shown, so a lookup that found nothing can be passed in
		// directly.
		return view != null && view.isShown();
	}
}
