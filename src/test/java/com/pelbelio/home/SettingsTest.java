/*
 * Drives the settings screen against the test server. The push switch must stop and start
 * DaemonServices, with its state kept through MessageUtil. The update entry compares the app's
 * version with the server's version list. The cache, about and back entries are then checked in
 * turn.
 */
package com.pelbelio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.bralemex.app.mall.R;
import com.google.gson.JsonObject;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.service.DaemonServices;
import com.pelbelio.ui.activity.AboutMeActivity;
import com.pelbelio.ui.activity.SettingsActivity;
import com.pelbelio.utils.MessageUtil;

import shopserver.ShopData;

/** Job 6 (settings) and the settings' update entry of job 2. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Each call builds a new activity that reads saved state afresh; the push test relies on this
	 * to show the switch's state survives.
	 */
	private static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * Finds the view by its visible label, so a changed label text breaks the lookup.
	 */
	private static void tap(SettingsActivity a, String text) {
		TestSupport.withText(a.getWindow().getDecorView(), text).performClick();
	}

	@Test
	public void pushSwitchStopsAndStartsTheMessageServiceAndIsRemembered() {
		SettingsActivity a = open();
		CheckBox push = (CheckBox) a.findViewById(R.id.cb_password_show);
		// Push notifications start switched on.
		assertTrue(push.isChecked());
		push.performClick();
		// Unticking stops the service and saves false; ticking again starts it and saves true.
		assertEquals(DaemonServices.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertFalse(MessageUtil.getNotifiState(a));
		assertFalse(((CheckBox) open().findViewById(R.id.cb_password_show)).isChecked());
		push.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DaemonServices.class.getName(), started.getComponent().getClassName());
		assertTrue(MessageUtil.getNotifiState(a));
	}

	@Test
	public void updateEntrySaysLatestOrOffersTheNewerVersion() {
		SettingsActivity a = open();
		tap(a, "检查更新");
		// The update check is asynchronous, hence waiting for its toast rather than asserting at
		// once.
		TestSupport.waitUntil(() -> "当前已经是最新版本~".equals(ShadowToast.getTextOfLatestToast()));
		// Sets the entry at index 3 of the server's version list to V1.0.9, newer than the V1.0.7
		// the about screen shows, so the second check must offer the update.
		ShopData.get().edit(root -> {
			JsonObject v = root.getAsJsonArray("app_versions").get(3).getAsJsonObject();
			v.addProperty("version", "V1.0.9");
			v.addProperty("update_content", "1.新版本");
		});
		tap(a, "检查更新");
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("更新", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void clearCacheAboutAndBack() {
		SettingsActivity a = open();
		tap(a, "清除缓存");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("清除缓存", ((android.widget.TextView) prompt.findViewById(R.id.tv_orer_state)).getText().toString());
		prompt.findViewById(R.id.bt_sure_order).performClick();
		assertFalse(prompt.isShowing());
		// The expected toast text includes its leading space and must match exactly.
		assertEquals(" 清空缓存成功", ShadowToast.getTextOfLatestToast());

		tap(a, "关于我们");
		Intent about = TestSupport.nextStarted();
		assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());
		AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
		assertEquals("版本号：V1.0.7", TestSupport.text(me, R.id.tv_version));

		tap(a, "返回");
		assertTrue(a.isFinishing());
	}
}
