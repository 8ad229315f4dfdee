/*
 * A dialog showing one message, name, with a single confirm button. With isExit false the button
 * only closes the dialog. With isExit true it finishes the activity, lets MobclickAgent record the
 * process end, and stops the process with System.exit(0).
 */
package com.pelbelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MyDialogMessage extends Dialog {
	private BaseActivity context;
	private String name;
	private boolean isExit;

	public MyDialogMessage(Context context) {
		super(context);
	}

	public MyDialogMessage(BaseActivity context, int theme, String name,boolean isExit) {
		super(context, theme);
		this.context = context;
		this.name = name;
		this.isExit = isExit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		findViewById(R.id.tv_sure_dialog).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isExit){
							context.finish();
							MobclickAgent.onKillProcess(context);
							System.exit(0);
						}
						dismiss();
					}
				});
		((TextView) findViewById(R.id.tv_message_dialog)).setText(name);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Dialog.onBackPressed only cancels when the dialog is cancelable, so dismiss() also
		// closes it when it is not.
		dismiss();
	}
}
