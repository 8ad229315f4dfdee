/*
 * Shows an agreement page bundled with the app in a WebView, with a back image that closes the
 * screen.
 */
package com.pelbelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bralemex.app.mall.R;

public class LoginDealActivity extends BaseActivity{
	private ImageView back;
	private WebView showdeal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logindeal);
		back=(ImageView)findViewById(R.id.iv_kouclolinkanother_back);
		showdeal=(WebView)findViewById(R.id.web_logindeal_showdeal);
		// The page is read from the packaged assets folder rather than fetched from a server.
		showdeal.loadUrl("file:///android_asset/agreement.html");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
