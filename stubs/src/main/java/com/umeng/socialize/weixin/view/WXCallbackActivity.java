// Stand-in for umeng social's WXCallbackActivity (the WeChat sign-in/share callback screen): the
// WeChat service is not rebuilt, so the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
