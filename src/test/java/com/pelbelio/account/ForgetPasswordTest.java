/*
 * Drives the password-reset screen against the test server, and every test starts with the phone
 * step already passed. A test then types the SMS code that AccountRoutes recorded for that phone,
 * followed by a new password. The successful path is checked by the toast and by reading the
 * user's stored password back from ShopData. The failing path checks that a wrong code and a
 * five-character password are each stopped with a toast while the screen stays open.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.ForgetPassWordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountRoutes;
import shopserver.ShopData;
import shopserver.Users;

/** Forgotten password (issue 6, job 3): phone, SMS code, new password (opened from the login screen). */
@RunWith(AppTestRunner.class)
public class ForgetPasswordTest {
	private ForgetPassWordActivity activity;

	@Before
	public void open() {
		TestSupport.server();
		// Created after the server setup because the phone step below already waits on a server
		// round trip.
		activity = Robolectric.setupActivity(ForgetPassWordActivity.class);
		type(R.id.imv_forgetpassword_getphonenumb, "13800138000");
		assertTrue(activity.findViewById(R.id.btn_forgetpassword_next1).isEnabled());
		activity.findViewById(R.id.btn_forgetpassword_next1).performClick();
		// Waiting for the sending toast makes sure a code exists before any test asks
		// AccountRoutes.lastCode for it.
		TestSupport.waitUntil(() -> "正在向您的手机发送验证码，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void newPasswordIsSetWithTheSmsCode() {
		type(R.id.ed_forgetpassword_code, AccountRoutes.lastCode("13800138000"));
		activity.findViewById(R.id.btn_forgetpassword_next2).performClick();
		type(R.id.ed_forgetpassword_putpassword, "newpass1");
		activity.findViewById(R.id.btn_forgetpassword_finish).performClick();
		// The screen finishes only after the reset is accepted, so the toast and stored password
		// are read afterwards.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The record is read under the ShopData lock so the read is ordered with any update made
		// under the same lock.
		synchronized (ShopData.get()) {
			assertEquals("newpass1", ShopData.text(Users.find("zhangsan"), "password"));
		}
	}

	@Test
	public void wrongCodeAndShortPasswordAreRefused() {
		String code = AccountRoutes.lastCode("13800138000");
		// Picks a code that cannot match: if the sent code is 0000 it types 1111, otherwise it
		// types 0000.
		type(R.id.ed_forgetpassword_code, code.equals("0000") ? "1111" : "0000");
		activity.findViewById(R.id.btn_forgetpassword_next2).performClick();
		assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
		type(R.id.ed_forgetpassword_code, code);
		activity.findViewById(R.id.btn_forgetpassword_next2).performClick();
		// The third section, which holds the password field, becomes visible only after the right
		// code is entered.
		assertTrue(activity.findViewById(R.id.ll_forgetpassword_show3).isShown());
		type(R.id.ed_forgetpassword_putpassword, "12345");
		activity.findViewById(R.id.btn_forgetpassword_finish).performClick();
		// Five characters fall below the six-to-twenty range that the toast names, so the screen
		// must stay open.
		assertEquals("请重新输入密码,长度为6~20", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
