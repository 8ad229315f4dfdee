/*
 * Checks the main screen's tabs and back handling. The first test reaches BralemexActivity through
 * the launcher, using the intent the launcher started. It then checks that home is the only
 * visible tab, and that tapping cart or my starts RegisterLoginActivity for a result while home
 * stays shown (the test calls no login). Back on home must open ExitAppDialog, whose cancel button
 * closes it without finishing the activity. The second test starts BralemexActivity directly and
 * checks that back on the find tab returns to home without a dialog.
 */
package com.pelbelio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.LauncherActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.ui.view.ExitAppDialog;
import com.pelbelio.utils.Tools;

/** Issue 2, job 2: the main screen's four tabs, home first; cart and my ask for a login; back on home asks to exit. */
@RunWith(AppTestRunner.class)
public class MainFrameTest {

	@Test
	public void homeFirstCartAndMyNeedLoginBackAsksToExit() {
		TestSupport.server();
		// Storing the current version name under "app_ver" lets the launcher finish by itself, so
		// the wait below on isFinishing can end. In StartTest the first run stays on the guide
		// until its button is pressed.
		PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit().putString("app_ver", Tools.getVersionName(TestSupport.context())).commit();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		TestSupport.waitUntil(() -> {
			// Each check idles the main looper by 50 ms, so the launcher's delayed tasks get to
			// run.
			TestSupport.idleFor(50);
			return launcher.isFinishing();
		});
		// Building the main screen with the intent the launcher started gives it the same extras a
		// real start would.
		BralemexActivity main = Robolectric.buildActivity(BralemexActivity.class, TestSupport.nextStarted()).setup().get();
		ViewGroup home = (ViewGroup) main.findViewById(R.id.home_fragment).findViewById(R.id.ll_home);
		// Home's content fills in asynchronously, so the checks wait until ll_home has children.
		TestSupport.waitUntil(() -> home.getChildCount() > 0);

		assertTrue(main.findViewById(R.id.ll_home).isShown());
		for (int tab : new int[] { R.id.ll_find, R.id.ll_shopcar, R.id.ll_my }) {
			assertFalse(main.findViewById(tab).isShown());
		}
		// getCreatedFromResId compares by resource id, proving the home icon uses its pressed
		// drawable.
		assertEquals(R.drawable.navigation_home_press, shadowOf(((ImageButton) main.findViewById(R.id.iv_navigation_home)).getDrawable()).getCreatedFromResId());

		for (int tab : new int[] { R.id.iv_navigation_shopcar, R.id.iv_navigation_my }) {
			main.findViewById(tab).performClick();
			// getNextStartedActivityForResult removes the entry it returns, so each tap is checked
			// against its own start.
			assertEquals(RegisterLoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
			assertTrue(main.findViewById(R.id.ll_home).isShown());
		}

		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitAppDialog && exit.isShowing());
		assertEquals("确定要退出吗？", ((TextView) exit.findViewById(R.id.tv_message_exit)).getText().toString());
		exit.findViewById(R.id.tv_quxiao_exit).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	/** Back on another tab goes back to home without asking. */
	@Test
	public void backOnFindReturnsHome() {
		TestSupport.server();
		// Started without the launcher and without an intent, unlike the first test.
		BralemexActivity main = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		main.findViewById(R.id.iv_navigation_find).performClick();
		assertTrue(main.findViewById(R.id.ll_find).isShown());
		main.onBackPressed();
		assertTrue(main.findViewById(R.id.ll_home).isShown());
		assertFalse(main.findViewById(R.id.ll_find).isShown());
		// A null latest dialog also passes, because instanceof is false on null.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
	}
}
