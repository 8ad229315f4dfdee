/*
 * Drives the register tab of RegisterLoginActivity through its phone, SMS code and password steps.
 * sendCode() passes the phone step, waits for the sending toast and checks that the phone is
 * echoed on the code step. It then returns the code AccountRoutes recorded, which the tests type
 * back. The tests cover a new phone that registers and stores its login, the resend countdown, a
 * wrong code, an already-used phone whose popup leads to password reset, and the agreement link.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.ForgetPassWordActivity;
import com.pelbelio.ui.activity.LoginDealActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.utils.UserInfoStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountRoutes;

/** Register (issue 6, job 2): phone, SMS code, password, on the login screen's register tab. */
@RunWith(AppTestRunner.class)
public class RegisterTest {
	private RegisterLoginActivity activity;

	@Before
	public void open() {
		TestSupport.server();
		activity = Robolectric.setupActivity(RegisterLoginActivity.class);
		// Switches to the register tab, so every test starts from its phone step.
		activity.findViewById(R.id.rdBtn_login_register).performClick();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Phone step and code step: returns the code the SMS platform got. */
	private String sendCode(String phone) {
		type(R.id.et_login_item_editText1, phone);
		activity.findViewById(R.id.btn_login_item_button2).performClick();
		// The toast shows that the request was made, so the code exists before lastCode reads it.
		TestSupport.waitUntil(() -> "正在向您的手机发送验证码，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		// The code step repeats the phone number the code was sent to.
		assertEquals(phone, TestSupport.text(activity, R.id.tv_login_item_textView3));
		return AccountRoutes.lastCode(phone);
	}

	@Test
	public void registerWithSmsCodeLogsIn() {
		String code = sendCode("13912345678");
		type(R.id.ed_login_item_editText2, code);
		// Once the code is accepted the password step follows, and its button submits the
		// registration.
		activity.findViewById(R.id.btn_login_item_button4).performClick();
		type(R.id.ed_login_item_edittext3, "secret88");
		activity.findViewById(R.id.btn_login_item_button5).performClick();
		// The screen closes only after registering, and the stored login name and password are
		// read afterwards.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13912345678", UserInfoStorageManager.instance().getLoginName(activity));
		assertEquals("secret88", UserInfoStorageManager.instance().getLoginPassword(activity));
	}

	@Test
	public void validPhoneEnablesNextAndCountdownRuns() {
		// The next button stays hidden until a valid phone number is typed.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_login_item_button2).getVisibility());
		sendCode("13912345678");
		// Three seconds in, the resend button shows a countdown ending in the seconds-remaining
		// text.
		TestSupport.idleFor(3000);
		Button again = (Button) activity.findViewById(R.id.btn_login_item_button1);
		assertTrue(again.getText().toString().endsWith("秒后重新获取"));
		// A further minute runs past the countdown, after which the button offers a fresh request.
		TestSupport.idleFor(60000);
		assertEquals("重新获取", again.getText().toString());
	}

	@Test
	public void wrongCodeIsRefused() {
		String code = sendCode("13912345678");
		// Types a code sure to differ: 1111 when the sent code is 0000, otherwise 0000.
		type(R.id.ed_login_item_editText2, code.equals("0000") ? "1111" : "0000");
		activity.findViewById(R.id.btn_login_item_button4).performClick();
		assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
		// The code step stays shown, so a wrong code does not advance the flow.
		assertTrue(activity.findViewById(R.id.login_item_layout2).isShown());
	}

	@Test
	public void usedPhoneOpensRegisteredPopupWhoseFindPasswordOpensItsScreen() {
		// 13800138000 is the phone the login tests sign in with, so the server already has a user
		// for it.
		String code = sendCode("13800138000");
		type(R.id.ed_login_item_editText2, code);
		activity.findViewById(R.id.btn_login_item_button4).performClick();
		type(R.id.ed_login_item_edittext3, "secret88");
		activity.findViewById(R.id.btn_login_item_button5).performClick();
		// The refusal of a used phone arrives after the password step, as a popup.
		TestSupport.waitUntil(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.tv_find_registered).performClick();
		// Tapping find-password closes the popup before the reset screen is started.
		assertFalse(popup().isShowing());
		assertEquals(ForgetPassWordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private PopupWindow popup() {
		// Returns the latest popup window of the whole application, read again on each call
		// because the popup appears only after the server answer.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void agreementOpensItsPage() {
		activity.findViewById(R.id.tv_login_deal).performClick();
		Intent deal = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginDealActivity.class.getName(), deal.getComponent().getClassName());
		// Builds the agreement screen from the very intent the link started, so any extras it
		// carries are used.
		WebView page = (WebView) Robolectric.buildActivity(LoginDealActivity.class, deal).setup().get()
				.findViewById(R.id.web_logindeal_showdeal);
		// The page is loaded from the app's assets rather than from the network.
		assertEquals("file:///android_asset/agreement.html", shadowOf(page).getLastLoadedUrl());
	}
}
