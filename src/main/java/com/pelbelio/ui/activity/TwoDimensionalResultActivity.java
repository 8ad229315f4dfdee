/*
 * Shows scanned text and offers an open button only for content that starts with http. The button
 * sends product links to ProductDetailActivity, shop subdomain links to BrandActivity, and
 * anything else to WebViewActivity.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralemex.app.mall.R;

/**
 * 二维码扫描结果
 */
public class TwoDimensionalResultActivity extends BaseActivity {
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimensional_result);
		content = getIntent().getStringExtra("content");
		((TextView) findViewById(R.id.tv_two_dimensional_result)).setText(content);
		// 不是链接的内容只显示
		if (!content.startsWith("http")) {
			findViewById(R.id.btn_two_dimensional_open).setVisibility(View.GONE);
		}
	}

	//打开链接：商品详情、品牌店铺或网页
	public void openOnClick(View v) {
		Intent intent = new Intent();
		if (content.contains("item/index/")) {
			intent.setClass(this, ProductDetailActivity.class);
			// The product id is everything after item/index/ up to the end of the text, including
			// any trailing path or query.
			String product_id = content.substring(content.indexOf("item/index/") + "item/index/".length());
			intent.putExtra("self", "http://labs.mall.example:8001/items/" + product_id);
			startActivity(intent);
		} else if (content.contains(".mall.example/")) {
			intent.setClass(this, BrandActivity.class);
			// The store id is the host text between :// and the .mall.example/ suffix. Links that
			// also contain item/index/ are matched by the branch above first.
			String web_shop = content.substring(content.indexOf("://") + 3, content.indexOf(".mall.example/"));
			intent.putExtra("store_id", web_shop);
			startActivity(intent);
		} else {
			WebViewActivity.invokeStartActivity(this, "示例商城", WebViewActivity.LOAD_TYPE_URL, content, false);
		}
	}
}
