/*
 * A 60-second countdown that ticks once a second. While it runs, the button is disabled and shows
 * the seconds left in timingColor; at the end it is enabled again with normalColor and a retry
 * label. start must be called to run it.
 */
package com.pelbelio.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时
 */
public class MyCountTimer extends CountDownTimer {

	private static final long TIME_COUNT = 60000;
	private static final long INTERVAL = 1000;

	private Button button;
	private int normalColor;
	private int timingColor;

	public MyCountTimer(Button button, int normalColor, int timingColor,
			String code) {
		super(TIME_COUNT, INTERVAL);
		this.button = button;
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setTextColor(timingColor);
		// The division truncates, so 59999 ms left shows as 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setTextColor(normalColor);
		button.setText("重新获取");
	}
}
