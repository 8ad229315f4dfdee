/*
 * Runs the launcher twice in one test. On the first run the splash must last at least 1.5 s and
 * show the server's start page. The three-page guide follows, with its radio buttons tracking the
 * selected page, and its button starts BralemexActivity. The second launch skips the guide and
 * starts the main screen. Time is measured from the main looper's next scheduled task, through
 * launch() and due(), so the splash is never waited out in real time.
 */
package com.pelbelio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.LauncherActivity;

import shopserver.ShopData;

/** Issue 2, job 1: the splash, region.db, the guide on the first run, the main screen straight away on the second. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Runs before each test, so the ShopData edit in noLiveStartPageKeepsLaunchBackground
		// applies to the fresh server.
		TestSupport.server();
	}

	/** Starts the launcher and runs it until region.db is copied and the end of the splash is timed. */
	private LauncherActivity launch() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Returns either while the splash task is still pending or once it has already run
		// (launcher finishing or pager shown), so both states are covered.
		TestSupport.waitUntil(() -> launcher.getDatabasePath("region.db").exists() && (due() > 0 || launcher.isFinishing() || launcher.findViewById(R.id.rl_launcher_pager).isShown()));
		return launcher;
	}

	/** Milliseconds until the main looper's next delayed task (the end of the splash), 0 if none. */
	private static long due() {
		// Clamped at 0, so an overdue task gives no negative wait; a task at uptime 12500 with the
		// clock at 11200 gives 1300.
		return Math.max(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
	}

	private static int splashImage(LauncherActivity launcher) {
		return shadowOf(((ImageView) launcher.findViewById(R.id.iv_launcher)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstRunShowsStartPageAndGuideThenSecondRunGoesToMain() {
		long start = System.currentTimeMillis();
		LauncherActivity launcher = launch();
		long due = due();
		// Elapsed real time plus the remaining wait must reach 1500: e.g. 400 ms spent launching
		// and 1100 still due passes.
		assertTrue("the splash lasts 1.5 s", System.currentTimeMillis() - start + due >= 1500);
		assertNotEquals("the server's start page replaces launch_bg", R.drawable.launch_bg, splashImage(launcher));
		View pager = launcher.findViewById(R.id.rl_launcher_pager);
		// The pager must be hidden exactly while the splash task is still pending.
		assertEquals(due > 0, !pager.isShown());
		TestSupport.idleFor(due);
		assertTrue(pager.isShown());
		assertFalse(launcher.findViewById(R.id.iv_launcher).isShown());

		Gallery guide = (Gallery) launcher.findViewById(R.id.gallery_banner_guide);
		assertEquals(3, guide.getCount());
		assertTrue(((RadioButton) launcher.findViewById(R.id.rb_launcher_radio0)).isChecked());
		// Index 2 is the last of the three pages.
		guide.setSelection(2);
		TestSupport.idleFor(100);
		assertTrue(((RadioButton) launcher.findViewById(R.id.rb_launcher_radio2)).isChecked());
		assertFalse(((RadioButton) launcher.findViewById(R.id.rb_launcher_radio0)).isChecked());
		// btn_into is searched in the selected page's view only, so it must exist on the last
		// page.
		View into = guide.getSelectedView().findViewById(R.id.btn_into);
		assertTrue(into.isShown());
		into.performClick();
		assertEquals(BralemexActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		// The second launch runs in the same test and sees the state the first run left.
		LauncherActivity second = launch();
		TestSupport.idleFor(due());
		Intent main = TestSupport.nextStarted();
		assertEquals(BralemexActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(second.findViewById(R.id.rl_launcher_pager).isShown());
	}

	/** With no live start page (none has is_lose 1) the splash keeps launch_bg, and the guide still follows. */
	@Test
	public void noLiveStartPageKeepsLaunchBackground() {
		// Sets is_lose to 0 on every start page before the launcher asks for them.
		ShopData.get().edit(root -> root.getAsJsonArray("start_pages").forEach(page -> page.getAsJsonObject().addProperty("is_lose", 0)));
		LauncherActivity launcher = launch();
		assertEquals(R.drawable.launch_bg, splashImage(launcher));
		TestSupport.idleFor(due());
		assertTrue(launcher.findViewById(R.id.rl_launcher_pager).isShown());
	}
}
