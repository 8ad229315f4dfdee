/*
 * Tests the SKU chooser that the product detail screen opens. Its attribute radio buttons pick a
 * SKU, the stock label and count field follow that choice, and the add-to-cart and buy buttons
 * validate the count before calling the server or starting order confirmation. open reaches the
 * screen through ProductDetailTest.open and the detail screen's choice row, the same path a user
 * takes. button and find look up attribute buttons by their shown text. stock joins the stock
 * label and the count so that one assertion checks both.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bralemex.app.mall.R;
import com.google.gson.JsonObject;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.ConfirmOrderActivity;
import com.pelbelio.ui.activity.DetailSkuActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class DetailSkuTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** The SKU screen as the product's detail screen opens it from its "选择" row. */
	static DetailSkuActivity open(int product, String store) {
		// ProductDetailTest.open returns only after the detail load has finished, so the choice
		// row is there to click.
		ProductDetailActivity detail = ProductDetailTest.open(product, store);
		detail.findViewById(R.id.ll_choice_product_detail).performClick();
		return Robolectric.buildActivity(DetailSkuActivity.class, TestSupport.next(DetailSkuActivity.class)).setup().get();
	}

	static RadioButton button(DetailSkuActivity a, String text) {
		// Searches only the attribute area. An unknown text gives null, so the failure shows up at
		// the caller when the button is used.
		return (RadioButton) find(a.findViewById(R.id.ll_type_pop_product_detail), text);
	}

	/**
	 * Searches depth first in child order and returns the first RadioButton whose text matches, or
	 * null. A view that is not a ViewGroup ends the loop at once, because the instanceof check is
	 * part of the loop condition.
	 */
	static View find(View view, String text) {
		if (view instanceof RadioButton && text.equals(((RadioButton) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String stock(DetailSkuActivity a) {
		// Gives, for example, "库存：30件 1": the stock label, a space, then the count field's text.
		return TestSupport.text(a, R.id.tv_sku_amount_pop_product_detail) + " " + TestSupport.text(a, R.id.et_sku_count_pop_product_detail);
	}

	@Test
	public void choosesTheSkuOfEveryAttributeAndAddsItToTheCart() {
		TestSupport.login();
		DetailSkuActivity a = open(1001, "1");
		assertEquals("李宁男子跑步鞋 轻质透气", TestSupport.text(a, R.id.tv_title_pop_product_detail));
		// On open, one colour and one size are already checked.
		assertTrue(button(a, "黑色").isChecked() && button(a, "41").isChecked() && !button(a, "白色").isChecked());
		assertEquals("库存：30件 1", stock(a));
		button(a, "42").performClick();
		assertEquals("库存：25件 1", stock(a));
		assertFalse(button(a, "41").isChecked());
		button(a, "白色").performClick();
		assertFalse(button(a, "黑色").isChecked());
		assertEquals("库存：0件 1", stock(a));
		button(a, "41").performClick();
		// White in size 42 has no stock, and the count stays 1. White in size 41 also shows 0, and
		// this time the count drops to 0 as well.
		assertEquals("库存：0件 0", stock(a));
		((EditText) a.findViewById(R.id.et_sku_count_pop_product_detail)).setText("");
		a.findViewById(R.id.img_add_shopcart_pop_product_detail).performClick();
		// An empty count is refused with the toast before any request is sent.
		assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
		button(a, "黑色").performClick();
		button(a, "42").performClick();
		a.findViewById(R.id.iv_sku_add_pop_product_detail).performClick();
		a.findViewById(R.id.iv_sku_add_pop_product_detail).performClick();
		a.findViewById(R.id.iv_sku_minus_pop_product_detail).performClick();
		// From a count of 1, two adds and one minus give 1 + 1 + 1 - 1 = 2, against black 42's
		// stock of 25.
		assertEquals("库存：25件 2", stock(a));

		// the added line's reply names the item, here with a percent sign
		ShopData.get().edit(root -> ShopData.find(root.getAsJsonArray("items"), "id", "1001").addProperty("name", "李宁男子跑步鞋 100%轻质透气"));
		a.findViewById(R.id.img_add_shopcart_pop_product_detail).performClick();
		TestSupport.waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// The cart line is found in the user's cart by SKU 100102, and it holds the chosen count
		// of 2.
		JsonObject line = ShopData.find(ShopData.get().object("carts").getAsJsonArray("zhangsan"), "sku", "100102");
		assertEquals(2, line.get("number").getAsInt());
	}

	@Test
	public void buyNowChecksLoginStockAndPromotion() {
		// This test opens the screen without logging in, so the first buy click must go to the
		// login screen for a result.
		DetailSkuActivity a = open(1007, "3");
		// The buy button is the second child of the pay row.
		View buy = ((ViewGroup) a.findViewById(R.id.ll_pay_product_detail)).getChildAt(1);
		buy.performClick();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RegisterLoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login();
		// back from the login with the one shown: the promotion asks for two
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("优惠商品数量不对，请重新选择", ShadowToast.getTextOfLatestToast());
		// A refused buy leaves the SKU screen open.
		assertFalse(a.isFinishing());
		EditText count = (EditText) a.findViewById(R.id.et_sku_count_pop_product_detail);
		count.setText("");
		buy.performClick();
		assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
		count.setText("201");
		buy.performClick();
		// 201 is above this SKU's stock, so the stock toast shows instead of the order screen.
		assertEquals("数量不能大于库存量", ShadowToast.getTextOfLatestToast());
		// "两件九折": the promotion asks for two
		count.setText("1");
		buy.performClick();
		assertEquals("优惠商品数量不对，请重新选择", ShadowToast.getTextOfLatestToast());
		count.setText("2");
		buy.performClick();
		// Only a count of 2 passes all checks. The order screen gets the SKU, the count and the
		// store id as brand_id, and the SKU screen finishes.
		Intent order = TestSupport.nextStarted();
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("100701", order.getStringExtra("sku_id"));
		assertEquals(2, order.getIntExtra("count", 0));
		assertEquals("3", order.getStringExtra("brand_id"));
		assertTrue(a.isFinishing());
	}
}
