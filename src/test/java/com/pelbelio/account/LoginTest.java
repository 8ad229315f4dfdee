/*
 * Exercises the login screen against the test server through one helper that fills the name and
 * password fields and taps the login button. A phone login must close the screen and leave the
 * login name, nickname and auto-login flag in UserInfoStorageManager. The session must carry over
 * to a store page's voucher popup, a wrong password must show the server's message, and malformed
 * input must be refused on the screen itself. The forgot-password link must open its screen.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.ForgetPassWordActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.utils.UserInfoStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login (issue 6, job 1) on the login screen that the my and cart tabs open. */
@RunWith(AppTestRunner.class)
public class LoginTest {
	private RegisterLoginActivity activity;

	@Before
	public void open() {
		TestSupport.server();
		activity = Robolectric.setupActivity(RegisterLoginActivity.class);
	}

	/**
	 * Fills both fields and taps login without waiting, so each caller decides whether to wait for
	 * a server answer or check a local refusal at once.
	 */
	private void login(String name, String password) {
		((EditText) activity.findViewById(R.id.et_login_phonenumb)).setText(name);
		((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
		activity.findViewById(R.id.btn_register_button).performClick();
	}

	@Test
	public void loginWithPhoneStoresTheUserAndCloses() {
		login("13800138000", "123456");
		// The screen finishes only after a successful login, so the checks below run after the
		// login answer was handled.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", UserInfoStorageManager.instance().getLoginName(activity));
		assertEquals("小张", UserInfoStorageManager.instance().getNickName(activity));
		assertTrue(UserInfoStorageManager.instance().getIsAutoLogin(activity));
	}

	@Test
	public void theUsersVouchersShowClaimedOnTheStorePage() {
		login("13800138000", "123456");
		TestSupport.waitUntil(activity::isFinishing);
		// Store 2 is opened only after the login so that its vouchers are loaded for the logged-in
		// user.
		Intent store = new Intent(TestSupport.context(), BrandActivity.class).putExtra("store_id", "2");
		BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, store).setup().get();
		// A filled title means the store data has arrived, and the idle periods then let the
		// button and its popup settle.
		TestSupport.waitUntil(() -> TestSupport.text(brand, R.id.tv_title_brand).length() > 0);
		TestSupport.idleFor(100);
		brand.findViewById(R.id.bt_lead_brand).performClick();
		TestSupport.idleFor(100);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("已领取", TestSupport.text(popup, R.id.get));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		// An e-mail name passes the screen's own checks, so this refusal comes from the server.
		login("zhangsan@example.com", "654321");
		TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void nameAndPasswordAreCheckedBeforeAsking() {
		// Both refusals are read at once with no wait, so they come from the screen itself:
		// zhangsan is neither a phone number nor an e-mail, and 12345 has five characters.
		login("zhangsan", "123456");
		assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
		login("13800138000", "12345");
		assertEquals("密码不对,请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordOpensItsScreen() {
		activity.findViewById(R.id.tv_register_textview).performClick();
		assertEquals(ForgetPassWordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
