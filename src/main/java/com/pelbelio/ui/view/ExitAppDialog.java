/*
 * A quit-confirmation dialog: the cancel view only closes it, while the confirm view closes it and
 * then asks the owning BaseActivity to run exitDispose.
 */
package com.pelbelio.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;

/**
 * 退出应用对话框：确定退出应用，取消关闭对话框
 */
public class ExitAppDialog extends Dialog {
	/**
	 * Typed as BaseActivity rather than Context so the confirm handler can call exitDispose on it.
	 */
	private BaseActivity context;

	public ExitAppDialog(BaseActivity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		((TextView) findViewById(R.id.tv_message_exit)).setText("确定要退出吗？");
		findViewById(R.id.tv_quxiao_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		findViewById(R.id.tv_sure_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is closed before exitDispose runs, whatever that call then
						// does to the activity.
						dismiss();
						context.exitDispose();
					}
				});
	}
}
