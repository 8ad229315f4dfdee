/*
 * Runs the splash screen. It requests the start-page setting and shows the selected start image
 * over a default, then calls init. init copies region.db from assets on a background thread and
 * reports the outcome to mHandler. mHandler keeps the splash visible for at least normTime after
 * requestData began, then calls startGuide. startGuide shows the guide gallery when the stored
 * "app_ver" differs from the current version name, and otherwise opens the main screen. No
 * network, an error or null response, a missing list or image, and a failed image load each end in
 * init.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.service.DaemonServices;
import com.pelbelio.ui.adapter.GuideAdapter;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.bean.restapibean.StartPageBean;
import com.pelbelio.ui.view.CustomGallery;
import com.pelbelio.utils.IOStreamUtil;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.MessageUtil;
import com.pelbelio.utils.Tools;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * app启动界面
 * 
 */
public class LauncherActivity extends BaseActivity {
	/**
	 * Set when requestData starts; mHandler measures the splash duration from this time.
	 */
	private long startTime;
	/**
	 * Minimum splash duration, in ms.
	 */
	private final long normTime = 1500;

	private CustomGallery gallery_banner_guide;
	private ImageView iv_launcher;
	private RelativeLayout pager;
	/**
	 * Page indicators; gallery positions 0, 1 and 2 check the matching button.
	 */
	private RadioButton radio0, radio1, radio2;
	private List<StartPageBean> startpage_list;
	URL url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		pager = (RelativeLayout) findViewById(R.id.rl_launcher_pager);
		radio0 = (RadioButton) findViewById(R.id.rb_launcher_radio0);
		radio1 = (RadioButton) findViewById(R.id.rb_launcher_radio1);
		radio2 = (RadioButton) findViewById(R.id.rb_launcher_radio2);

		iv_launcher = (ImageView) findViewById(R.id.iv_launcher);
		gallery_banner_guide = (CustomGallery) findViewById(R.id.gallery_banner_guide);
		// The gallery has no adapter until startGuide sets one, so this listener only fires once
		// the guide is shown.
		requestData();

		gallery_banner_guide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						radio0.setChecked(true);
						break;
					case 1:
						radio1.setChecked(true);
						break;
					case 2:
						radio2.setChecked(true);
						break;

					default:
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * A null result, an error or a missing list goes straight to init; a "start_page" list goes to
	 * disposeStartPages.
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean baseRestApiResultBean) {
		super.inflateContentViews(baseRestApiResultBean);
		if (baseRestApiResultBean != null) {
			if (null != baseRestApiResultBean.errors) {
				init();

			} else if (baseRestApiResultBean.operation.equals("start_page")) {

				startpage_list = baseRestApiResultBean.startpage_list;
				if (null == startpage_list) {
					init();
				} else {
					disposeStartPages(startpage_list);
				}

			}
		} else {
			init();
		}
	}

	/**
	 * Keeps the last page whose is_lose is 1; for example, flags [1, 0, 1] select index 2. If none
	 * matches, the newly constructed bean is passed on, and dealStartPageBean calls init when its
	 * img_path is empty.
	 */
	private void disposeStartPages(List<StartPageBean> startpage_list) {
		StartPageBean s = new StartPageBean();
		if (startpage_list.size() > 0) {
			for (int i = 0; i < startpage_list.size(); i++) {
				if (startpage_list.get(i).is_lose == 1) {
					s = startpage_list.get(i);
				}
			}
			dealStartPageBean(s);
		} else {
			init();
		}

	}

	/**
	 * Both the failure and the completion callbacks call init, so startup continues whether or not
	 * the image loads.
	 */
	private void dealStartPageBean(final StartPageBean startPageBean) {
		if (startPageBean == null || TextUtils.isEmpty(startPageBean.img_path)) {
			init();
			return;
		}

		// 加载过程中先显示默认图
		displayImage(iv_launcher, "http://img.mall.example" + startPageBean.img_path, R.drawable.launch_bg, R.drawable.launch_bg, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				init();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					((ImageView) view).setImageBitmap(loadedImage);
				}
				init();
			}


			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	/**
	 * Opens a GET with a 2000 ms connect timeout and returns the stream only for HTTP 200,
	 * otherwise null. Any exception also calls init.
	 */
	public InputStream getImageViewInputStream(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			this.url = new URL(url);
			if (this.url != null) {
				conn = (HttpURLConnection) this.url.openConnection();
				conn.setConnectTimeout(2000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			init();
		}
		return is;

	}

	private void requestData() {
		startTime = System.currentTimeMillis();
		// 判断联网
		if (Tools.checkNetworkState(this)) {
			BaseReqData reqData = new BaseReqData("start_page", null, false);
			// The "start_page" tag is what inflateContentViews matches.
			RequestWrapper requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class, "http://api.mall.example:8001/start", ReqOperations.GET_ACTION, "start_page", null);
			requestNetwork(requesWrapper, false);
		} else {
			init();
		}

	}

	// 初始化
	private void init() {
		// The copy runs off the main thread, and its result reaches mHandler as message 0
		// (success) or 1 (failure).
		new Thread(initRunnable).start();
		// 启动推送
		if (MessageUtil.getNotifiState(this)) {
			DaemonServices.startDaemonServices(LauncherActivity.this);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Example: if init finishes 600 ms after startTime, startGuide runs 900 ms
					// later; at 1500 ms or more it runs at once.
					final long asyncTaskInitTime = System.currentTimeMillis() - startTime;
					if (asyncTaskInitTime >= normTime) {
						startGuide();
					} else {
						postDelayed(new Runnable() {

							@Override
							public void run() {
								startGuide();
							}
						}, normTime - asyncTaskInitTime);
					}
					break;
				// Message 1 means asyncTaskInit returned false; a toast is shown and the screen
				// closes.
				case 1:
					Toast.makeText(LauncherActivity.this, "初始化错误!", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 100:
					// Shows the bitmap field and starts init.
					iv_launcher.setImageBitmap(bitmap);
					init();
					break;
				default:
					break;
			}
		}
	};
	private Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			if (asyncTaskInit()) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	Bitmap bitmap;

	/**
	 * 后台异步数据初始化任务
	 * 
	 * @return 是否成功
	 */
	private boolean asyncTaskInit() {

		boolean success = true;
		try {
			// 初始化检测region.db是否存在，如果不存在，复制一个
			InputStream inputStream = getResources().getAssets().open("region.db");
			File file = getDatabasePath("region.db");
			if (file.exists()) {
				LogPrinter.d(file.toString() + " is exists");
			} else {
				LogPrinter.d(file.toString() + " start copy!");
				boolean result = IOStreamUtil.saveFile(inputStream, file);
				if (result) {
					LogPrinter.d(file.toString() + " copy succeed!");
				} else {
					LogPrinter.d(file.toString() + " copy failure!");
				}
			}
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		}

		return success;
	}

	private void startGuide() {
		// 版本变化时显示引导页，否则进入主页
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Only startNextActivity(true) writes this key, so after a version change the guide keeps
		// appearing until the user enters through intoOnClick.
		String oldVersionName = settings.getString("app_ver", "");
		if (!oldVersionName.equals(Tools.getVersionName(this))) {
			gallery_banner_guide.setAdapter(new GuideAdapter(this));
			iv_launcher.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} else {
			startNextActivity(false);
		}
	}

	/**
	 * 启动主页
	 * 
	 * @param isFirst 是否是第一次启动
	 */
	private void startNextActivity(boolean isFirst) {
		// Only the guide's entry path passes true; the automatic path leaves the stored version
		// unchanged.
		if (isFirst) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("app_ver", Tools.getVersionName(this)).commit();
		}
		startActivity(new Intent(this, BralemexActivity.class));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	/**
	 * Takes a View so it can act as a click callback; entering this way records the current
	 * version.
	 */
	public void intoOnClick(View view) {
		startNextActivity(true);
	}
}
