/*
 * Downloads an update file from the url passed in the intent, showing the percentage as it
 * arrives. When the download succeeds it hands the saved file to the system package installer and
 * closes. The download handle is kept so that onDestroy can cancel a transfer that has not
 * finished.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class UpdateAppActivity extends BaseActivity {
	@ViewInject(R.id.pb_update)
	private ProgressBar progressBar;
	@ViewInject(R.id.tv_update)
	private TextView tvProgressMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app);
		this.setTitle("软件更新");
		ViewUtils.inject(this);
		String url = getIntent().getStringExtra("url");
		// With no url the activity closes at once and no download starts.
		if(TextUtils.isEmpty(url)){
			Toast.makeText(this, "下载地址错误", Toast.LENGTH_SHORT).show();
			finish();
		}else 
			startDownload(url);
	}
	
	private void startDownload(String url){
		// The saved file name is the url's last path segment, including its leading slash,
		// appended to the storage path; a url ending in /app.apk gives storage path + "/app.apk".
		String fileName = Tools.getBralemexStoragePath() + url.substring(url.lastIndexOf("/"));
		HttpUtils http = new HttpUtils();
		httpHandler = http.download(url, fileName, new RequestCallBack<File>() {

            @Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
            	installApk(responseInfo.result);
            	finish();
            }
            
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            	super.onLoading(total, current, isUploading);
            	// Multiplying by 100 before dividing keeps a whole percent, so 512 of 2048 bytes
            	// gives 25.
            	int progress = (int)(current * 100 / total);
            	tvProgressMsg.setText("正在下载更新..." + progress + "%");
            	progressBar.setProgress(progress);
            }
            
            @Override
            public void onFailure(HttpException exception, String Message) {
            	finish();
                Toast.makeText(UpdateAppActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
    });
	}
	
	private void installApk(File file) {
		// If the file is missing nothing is opened, but onSuccess still finishes the activity.
		if(file.exists()){
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
				startActivity(i);
			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "安装包打开失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	HttpHandler<File> httpHandler;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling is skipped when no download was started or when it was already cancelled.
		if(httpHandler != null && !httpHandler.isCancelled())
			httpHandler.cancel();
	}
}
