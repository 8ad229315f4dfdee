/*
 * Drives AccountSafetyActivity through its forms: changing the login password and the checks on
 * that form, setting a pay password after a code and an ID number, and binding a phone for a user
 * who has none. Each test clicks a row, fills EditTexts and clicks buttons by id, then waits for
 * the activity to finish and compares what was typed with the stub server's stored fields and the
 * local preferences.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AccountSafetyActivity;
import com.pelbelio.utils.UserInfoStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountRoutes;
import shopserver.ShopData;
import shopserver.Users;

/** Account safety (issue 6, job 6): bind phone, login password, pay password; opened from the my page. */
@RunWith(AppTestRunner.class)
public class AccountSafetyTest {
	private AccountSafetyActivity activity;

	@Before
	public void server() {
		// Seed data is restored before each test, because the tests change passwords and phone
		// numbers on the server.
		TestSupport.server();
	}

	private void open(int row) {
		activity = Robolectric.setupActivity(AccountSafetyActivity.class);
		// Later lookups use this same activity, so each form's fields live in it. idleFor(0) runs
		// whatever the click posted.
		activity.findViewById(row).performClick();
		TestSupport.idleFor(0);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String serverField(String user, String field) {
		// The read runs under the ShopData lock, so it cannot interleave with a server thread that
		// holds that lock.
		synchronized (ShopData.get()) {
			return ShopData.text(Users.find(user), field);
		}
	}

	private void changed() {
		// Success is detected by the activity finishing, and the toast then shows that the success
		// path was taken.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedPasswordIsKeptForTheNextRequests() {
		TestSupport.login();
		open(R.id.ll_accountsafety_password);
		type(R.id.ed_changepassword_oldpassword, "123456");
		type(R.id.ed_changepassword_newpassword, "abcdef");
		type(R.id.ed_changepassword_affirmpassword, "abcdef");
		click(R.id.btn_changepassword_submit);
		changed();
		assertEquals("abcdef", serverField("zhangsan", "password"));
		// Both stores must hold the new password: the server, and the local preferences that later
		// requests read it from.
		assertEquals("abcdef", UserInfoStorageManager.instance().getLoginPassword(activity));
	}

	@Test
	public void passwordChangeChecksTheFields() {
		TestSupport.login();
		open(R.id.ll_accountsafety_password);
		type(R.id.ed_changepassword_oldpassword, "123456");
		type(R.id.ed_changepassword_newpassword, "abcdef");
		// Both error toasts are read right after the click with no waiting, so both checks happen
		// before any background request. The confirmation is changed back before the second click,
		// so only the old password is wrong then.
		type(R.id.ed_changepassword_affirmpassword, "abcdeg");
		click(R.id.btn_changepassword_submit);
		assertEquals("两次密码不匹配,请重新输入", ShadowToast.getTextOfLatestToast());
		type(R.id.ed_changepassword_affirmpassword, "abcdef");
		type(R.id.ed_changepassword_oldpassword, "1234567");
		click(R.id.btn_changepassword_submit);
		assertEquals("旧密码输入有误,请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payPasswordIsSetAfterCodeAndIdCard() {
		TestSupport.login();
		// login() stored a mobile number, so the bind row is hidden for this user.
		assertFalse(Robolectric.setupActivity(AccountSafetyActivity.class).findViewById(R.id.ll_accountsafety_bind).isShown());
		open(R.id.ll_accountsafety_pay);
		click(R.id.btn_changepaypassword_getbutton);
		type(R.id.ed_changepaypassword_editText2, "1234");
		click(R.id.btn_changepaypassword_another_button);
		type(R.id.ed_changepassword_idcard, "11010519491231002X");
		// The final step's button must already be enabled once an ID number has been typed.
		assertTrue(activity.findViewById(R.id.btn_changepaypassword_another_button1).isEnabled());
		click(R.id.btn_changepaypassword_another_button1);
		type(R.id.ed_changepassword_the_newpassword, "135790");
		click(R.id.btn_changepaypassword_another_button2);
		changed();
		assertEquals("135790", serverField("zhangsan", "pay_password"));
	}

	@Test
	public void userWithoutPhoneBindsOneWithTheSmsCode() {
		UserInfoStorageManager manager = UserInfoStorageManager.instance();
		// No login() here: only a name and a password are stored, so the mobile number reads as
		// its default until the binding is saved.
		manager.saveLoginName(TestSupport.context(), "lisi@example.com");
		manager.saveLoginPassword(TestSupport.context(), "abc123");
		open(R.id.ll_accountsafety_bind);
		type(R.id.et_bind_phone_editText1, "13811112222");
		click(R.id.btn_bind_phone_button);
		// The first click makes the server issue a code; the wait ends once the server holds one
		// for the number.
		TestSupport.waitUntil(() -> AccountRoutes.lastCode("13811112222") != null);
		click(R.id.btn_bind_phone_getbutton);
		// The second click sends another SMS. Waiting until the outbox holds two messages means
		// lastCode below returns the newer code.
		TestSupport.waitUntil(() -> ShopData.get().array("sms_outbox").size() == 2);
		String code = AccountRoutes.lastCode("13811112222");
		// Picks a code that surely differs from the real one: "1111" if the real code is "0000",
		// otherwise "0000".
		type(R.id.ed_bind_phone_editText2, code.equals("0000") ? "1111" : "0000");
		click(R.id.btn_bind_phone_another_button);
		assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
		type(R.id.ed_bind_phone_editText2, code);
		click(R.id.btn_bind_phone_another_button);
		changed();
		assertEquals("13811112222", serverField("lisi@example.com", "telephone"));
		// The new number must be in the local preferences as well as on the server.
		assertEquals("13811112222", manager.getMobileNumber(activity));
	}
}
