/*
 * A dialog that shows an animated image and a message. The text is applied when the view is built,
 * and the animation runs from onStart until onStop. setMessage works whether it is called before
 * or after the dialog is shown.
 */
package com.pelbelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;

/**
 * 加载中对话框：转动的图片和提示文字
 */
public class LoadingProgressDialog extends Dialog {

	private String mMessage;
	private int mAnimId;
	private ImageView loadingIv;
	private TextView loadingTv;

	/**
	 * @param content 提示文字
	 * @param animId 图片的动画
	 */
	public LoadingProgressDialog(Context context, String content, int animId) {
		super(context, R.style.add_dialog);
		this.mMessage = content;
		this.mAnimId = animId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		loadingTv = (TextView) findViewById(R.id.loadingTv);
		loadingTv.setText(mMessage);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animation is loaded again on each start, so showing the dialog a second time
		// restarts it.
		loadingIv.startAnimation(AnimationUtils.loadAnimation(getContext(), mAnimId));
	}

	@Override
	protected void onStop() {
		super.onStop();
		loadingIv.clearAnimation();
	}

	public void setMessage(String message) {
		mMessage = message;
		// Before onCreate the TextView does not exist yet; the stored text is used once it is
		// built.
		if (loadingTv != null) {
			loadingTv.setText(message);
		}
	}
}
