/*
 * Shows the about screen and fills its version label with "V" followed by the version name that
 * Tools.getVersionName reports for this app.
 */
package com.pelbelio.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.utils.Tools;

/**
 * 关于我们
 */
public class AboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me);
		((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + Tools.getVersionName(this));
	}
}
