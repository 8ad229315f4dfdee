package com.pelbelio.order;

import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;

@RunWith(AppTestRunner.class)
public class CartTest {
	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.login();
	}

	@Test
	public void cart() {
		BralemexActivity a = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		TestSupport.idleFor(1000);
		a.shopcarOnClick(null);
		LinearLayout stores = (LinearLayout) a.findViewById(R.id.shoppingcart_item_linearlayout1);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		for (int i = 0; i < 100 && stores.getChildCount() == 0; i++) { TestSupport.idleFor(50); try { Thread.sleep(50); } catch (Exception e) {} }
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " " + (d == null ? "" : ((TextView) d.findViewById(R.id.tv_message_dialog)).getText()));
		System.out.println("STORES " + stores.getChildCount());
	}
}
