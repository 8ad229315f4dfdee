/*
 * Runs a three-step password reset, where the visible layout marks the current step: layout1 takes
 * the phone number, layout2 the SMS code, layout3 the new password. Next1 stores the phone number
 * and calls sendCode. sendCode makes a 4-digit code, sends it by SMS on a background thread, and
 * on success watches incoming SMS for the code field. Next2 moves on only when the typed code
 * equals the stored one. Finish checks the password length and sends a PATCH with the password and
 * code. The back icon and the hardware back key each step back one layout, and close the activity
 * from the first.
 */
package com.pelbelio.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.getphonenumb.CommonBean;
import com.pelbelio.getphonenumb.CommonParser;
import com.pelbelio.getphonenumb.SmsContent;
import com.pelbelio.getphonenumb.TestSMSMain;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 忘记密码页面
 */
public class ForgetPassWordActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.imv_forgetpassword_back)
	private ImageView back;
	@ViewInject(R.id.imv_forgetpassword_cancel)
	private TextView et_cancel;
	@ViewInject(R.id.imv_forgetpassword_getphonenumb)
	private EditText et_getphonenumb;
	@ViewInject(R.id.btn_forgetpassword_next1)
	private Button next;
	@ViewInject(R.id.btn_forgetpassword_next2)
	private Button next2;
	@ViewInject(R.id.btn_forgetpassword_finish)
	private Button finish;
	@ViewInject(R.id.ed_forgetpassword_putpassword)
	private EditText putpassword;
	@ViewInject(R.id.ed_forgetpassword_code)
	private EditText code;
	@ViewInject(R.id.tv_forgetpassword_showphonenumb)
	private TextView showphonenumb;
	@ViewInject(R.id.cb_forgetpassword_checkbox2)
	private CheckBox showcheck;
	@ViewInject(R.id.ll_forgetpassword_show1)
	private LinearLayout layout1;
	@ViewInject(R.id.ll_forgetpassword_show2)
	private LinearLayout layout2;
	@ViewInject(R.id.ll_forgetpassword_show3)
	private LinearLayout layout3;
	/**
	 * str holds the generated code, which the next2 check and requestNet read. strphone is set by
	 * next1 and used both as the SMS target and as the URL path segment. Both are null until next1
	 * is first pressed.
	 */
	private String str, strphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		et_cancel.setOnClickListener(this);
		next.setOnClickListener(this);
		next2.setOnClickListener(this);
		finish.setOnClickListener(this);
		showcheck.setOnCheckedChangeListener(this);
		// 添加手机号输入框监听，达到在用户成功输入手机号之后界面就会发生变化的效果
		et_getphonenumb.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s. The button's enabled state and background
				// always follow the latest check, so deleting a digit disables it again.
				if (Tools.isMobilePhoneNumberValid(et_getphonenumb.getText()
						.toString())) {
					next.setEnabled(true);
					next.setBackgroundResource(R.drawable.button_item);
				} else {
					next.setEnabled(false);
					next.setBackgroundResource(R.drawable.button_item3);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 用短信验证码重设密码
	private void requestNet() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Trimmed just as in the length check, so the checked length equals the sent length.
		map.put("password", putpassword.getText().toString().trim());
		map.put("code", str);
		BaseReqData reqData = new BaseReqData("complete_user_info", map, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class,
				"http://api.shop.example:8001/users/" + strphone, ReqOperations.PATCH_ACTION, "complete_user_info", null);
		requestNetwork(requesWrapper, true);
	}

	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean.errors != null) {
			// Only the first error's detail is shown.
			Tools.toToast(this, bean.errors.get(0).detail);
		} else if (bean.operation.equals("complete_user_info")) {
			Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
			// Success closes the whole activity.
			finish();
		}
	}

	// 生成4位验证码并发送短信
	private void sendCode() {
		SecureRandom rand = new SecureRandom();
		str = "";
		// Concatenates four digits from 0 to 9, keeping leading zeros because the result is a
		// string: digits 0,7,3,9 give "0739". Each call replaces str, so stepping back and
		// pressing next1 again voids the earlier code.
		for (int i = 0; i < 4; i++) {
			str += rand.nextInt(10);
		}
		// Created on the calling UI thread, so the posted Runnable runs there. The blocking SMS
		// send stays on the worker thread, while the toasts and observer registration run on the
		// UI thread.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				final String response = TestSMSMain.SendCode(strphone, "10001", str, "1");
				handler.post(new Runnable() {
					@Override
					public void run() {
						CommonBean common = CommonParser.getCommonInfo(response);
						// Counts as success only when the response parses and its result code is
						// "0"; a null parse shows the failure toast.
						if (common != null && "0".equals(common.getRstCode())) {
							Toast.makeText(ForgetPassWordActivity.this, "正在向您的手机发送验证码，请注意查收！",
									Toast.LENGTH_LONG).show();
							getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
									new SmsContent(ForgetPassWordActivity.this, new Handler(), code));
						} else {
							Toast.makeText(ForgetPassWordActivity.this, "验证码发送失败，请稍后重新获取！",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_forgetpassword_back:
			// 以下为界面控制层次前进和后退
			if (layout1.getVisibility() == View.VISIBLE) {
				finish();
			} else if (layout2.getVisibility() == View.VISIBLE) {
				layout2.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
			} else if (layout3.getVisibility() == View.VISIBLE) {
				layout3.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imv_forgetpassword_cancel:
			et_getphonenumb.setText("");
			break;
		case R.id.btn_forgetpassword_next1:
			strphone = et_getphonenumb.getText().toString().trim();
			// The stored number is trimmed, but the displayed number is the raw field text.
			showphonenumb.setText(et_getphonenumb.getText().toString());
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			sendCode();
			break;
		case R.id.btn_forgetpassword_next2:
			// Exact comparison with no trimming; a mismatch keeps the user on step 2.
			if (!code.getText().toString().equals(str)) {
				Tools.toToast(this, "请输入正确验证码");
				break;
			}
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_forgetpassword_finish:
 			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden whether or not the length check passes.
			imm.hideSoftInputFromWindow(putpassword.getWindowToken(),0);
			int length = putpassword.getText().toString().trim().length();
			// Accepts 6 to 20 characters inclusive: "abc12" (5) is rejected, "abc123" (6) is sent.
			if (length < 6 || length > 20) {
				Tools.toToast(this, "请重新输入密码,长度为6~20");
			} else {
				requestNet();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 按返回物理键
	 */
	public void onBackPressed() {
		// Same stepping as the back icon, so both behave alike.
		if (layout1.getVisibility() == View.VISIBLE) {
			finish();
		} else if (layout2.getVisibility() == View.VISIBLE) {
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
		} else if (layout3.getVisibility() == View.VISIBLE) {
			layout3.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Checked shows the password in plain text; unchecked restores masked text input.
			putpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			putpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}
	}

}
