/*
 * Checks the my tab of the main screen for a logged-in user with auto-login on. The setup opens
 * BralemexActivity and taps the my tab. The tests then read the name and the order counts, walk a
 * table of entry views to the screens they start, and log out.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AccountSafetyActivity;
import com.pelbelio.ui.activity.AddressActivity;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.CollectActivity;
import com.pelbelio.ui.activity.CouponActivity;
import com.pelbelio.ui.activity.MyMessageActivity;
import com.pelbelio.ui.activity.OpinionBackActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.ui.activity.SetMyDataActivity;
import com.pelbelio.ui.activity.SettingsActivity;
import com.pelbelio.utils.UserInfoStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My page (issue 6, job 4): the my tab of the main screen. */
@RunWith(AppTestRunner.class)
public class MyPageTest {
	private BralemexActivity main;

	@Before
	public void open() {
		TestSupport.server();
		TestSupport.login();
		// Auto-login is switched on here so that the logout test can see it turned off.
		UserInfoStorageManager.instance().saveIsAutoLogin(TestSupport.context(), true);
		main = Robolectric.setupActivity(BralemexActivity.class);
		main.findViewById(R.id.iv_navigation_my).performClick();
	}

	@Test
	public void showsTheNameAndTheOrderBadges() {
		assertEquals("小张", TestSupport.text(main, R.id.tv_name_my));
		// The badges show only once the order counts have arrived.
		TestSupport.waitUntil(() -> main.findViewById(R.id.tv_wait_pay).isShown());
		// the seed orders: two unpaid, one to ship
		assertEquals("2", TestSupport.text(main, R.id.tv_wait_pay));
		assertEquals("1", TestSupport.text(main, R.id.tv_wait_deliver));
	}

	@Test
	public void entriesOpenTheirScreens() {
		// Each pair is an entry view id and the activity its tap must start, and two of the
		// entries lead to OrderQueryActivity.
		Object[][] entries = { { R.id.ll_settings, SettingsActivity.class }, { R.id.ll_image, SetMyDataActivity.class },
				{ R.id.ll_my_order, OrderQueryActivity.class }, { R.id.ll_wait_deliver, OrderQueryActivity.class },
				{ R.id.ll_cheap, CouponActivity.class }, { R.id.ll_collect, CollectActivity.class },
				{ R.id.ll_my_msg, MyMessageActivity.class }, { R.id.ll_account_safety, AccountSafetyActivity.class },
				{ R.id.ll_addr, AddressActivity.class }, { R.id.ll_opinion, OpinionBackActivity.class } };
		for (Object[] entry : entries) {
			// Discards any intent started earlier so the check below reads the one started by this
			// tap.
			TestSupport.nextStarted();
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(((Class<?>) entry[1]).getName(), TestSupport.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void logoutOpensTheLoginScreen() {
		main.findViewById(R.id.tv_logout).performClick();
		assertEquals(RegisterLoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		// Logging out clears the auto-login flag that the setup turned on.
		assertFalse(UserInfoStorageManager.instance().getIsAutoLogin(main));
	}
}
