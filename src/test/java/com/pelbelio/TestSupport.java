package com.pelbelio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
		ShopServer.start();
		ShopData.get().reset();
	}

	/** Runs the main looper until the condition holds; AsyncTasks run on real threads meanwhile. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs delayed posts due within the given time. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Stores the seed user as a successful login does (RegisterLoginActivity). */
	public static void login() {
		Context context = context();
		UserInfoStorageManager manager = UserInfoStorageManager.instance();
		manager.saveIsLogin(context, true);
		manager.saveIsAutoLogin(context, true);
		manager.saveLoginName(context, "zhangsan");
		manager.saveLoginPassword(context, "123456");
		manager.saveMobileNumber(context, "13800138000");
		manager.saveEmail(context, "zhangsan@example.com");
		manager.saveNickName(context, "小张");
	}

	/** The text of a TextView found by id in an activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(View view) {
		return view != null && view.isShown();
	}
}
