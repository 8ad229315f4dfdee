/*
 * Runs the settings screen: it toggles push notifications, opens the about page, shows the
 * cache-clearing dialog and checks for app updates. The checkbox mirrors MessageUtil's
 * notification state and, when toggled, starts or stops DaemonServices and saves the new state. An
 * update check sends a ver_check GET through requestNetwork. The reply arrives in
 * inflateContentViews, which passes the last entry of the returned list to disposeVerCheck for
 * comparison with the installed version.
 */
package com.pelbelio.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.service.DaemonServices;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.VerCheckItemBean;
import com.pelbelio.ui.view.PromptDialog;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.MessageUtil;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingsActivity extends BaseActivity{
	@ViewInject(R.id.cb_password_show)
	CheckBox cb_password_show;
	private PromptDialog promptDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_item);	
		ViewUtils.inject(this);
		// The box is set before the listener is attached, so this first setting neither starts nor
		// stops the service.
		if (MessageUtil.getNotifiState(SettingsActivity.this)) {
			cb_password_show.setChecked(true);
		} else {
			cb_password_show.setChecked(false);
		}
		cb_password_show
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
						if (isChecked) {
							DaemonServices
									.startDaemonServices(SettingsActivity.this);
							MessageUtil.setNotifiState(SettingsActivity.this, true);
							LogPrinter.i("开启推送通知");

						} else {
							DaemonServices
									.stopDaemonServices(SettingsActivity.this);
							MessageUtil.setNotifiState(SettingsActivity.this, false);
							LogPrinter.i("关闭推送通知");
						}

					}
				});
	}
	public void gotoAboutUs(View view){
		startActivity(new Intent(SettingsActivity.this, AboutMeActivity.class));
	}
	public void gotoUpdate(View view){
		requestVerCheckInfo();
	}
	public void gotoBack(View view){
		finish();
	}

	public void emptyCache(View view) {
		// PromptDialog receives type 5 and the clearup icon; what the dialog then does is decided
		// inside PromptDialog.
		promptDialog = new PromptDialog(SettingsActivity.this, R.style.add_dialog,
				5, null, R.drawable.clearup, null);
		promptDialog.show();
	}
	
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		// Only the last list element is used, so the order of the server's list decides which
		// version is compared.
		if("ver_check".equals(bean.operation)){
			disposeVerCheck(bean.verCheckItemBean.get(bean.verCheckItemBean.size()-1));
		}
		
	}
	private void requestVerCheckInfo(){
		BaseReqData reqData = new BaseReqData("ver_check", null);
		RequestWrapper requesWrapper = new RequestWrapper(reqData,null,
				"http://api.mall.example:8001"
						+ "/app_update", ReqOperations.GET_ACTION,
						"ver_check", null);
		requestNetwork(requesWrapper, false);
	}
	public void disposeVerCheck(final VerCheckItemBean verCheckBean){
		String versionName = Tools.getVersionName(SettingsActivity.this);
		// The check uses endsWith rather than equals: a server version "v1.2" matches a local
		// version name "1.2" and counts as up to date.
		if(verCheckBean.version.endsWith(versionName)){
			Toast.makeText(SettingsActivity.this, "当前已经是最新版本~", Toast.LENGTH_LONG).show();
			return;
		}
		// For a newer version, the image disk cache is cleared and a dialog opens that back or an
		// outside touch cannot dismiss; update opens UpdateAppActivity with the download address,
		// and exit calls exitDispose.
		imageLoader.clearDiscCache();// 清除图片磁盘缓存
		TextView tv=new TextView(SettingsActivity.this);
		String content="更新内容：\n"+verCheckBean.update_content.toString();		
		tv.setText(content);
		tv.setTextSize(18);//设置字号
		AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
		.setTitle(getString(R.string.prompt_title))
		.setView(tv)
		.setCancelable(false)
		.setPositiveButton("更新",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						updateApp(verCheckBean.refresh_address);
					}
				})
	    .setNegativeButton("退出",
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						exitDispose();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void updateApp(String url) {
		Intent i = new Intent(SettingsActivity.this, UpdateAppActivity.class);
		i.putExtra("url",url);
		SettingsActivity.this.startActivity(i);
	}
	
}
