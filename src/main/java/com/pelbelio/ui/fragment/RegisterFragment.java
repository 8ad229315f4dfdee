/*
 * Drives a three-step phone registration in which layout1 takes a phone number, layout2 takes an
 * SMS code and layout3 takes a password. Whichever layout is visible decides which action button
 * shows and what the activity's back callback does. button2 and getmessageCode each make a
 * four-digit code with getCode, start a MyCountTimer on getmessageCode and call sendCode, which
 * runs TestSMSMain.SendCode on a worker thread and handles the reply on the main thread. button4
 * checks the typed code against str, and button5 checks the password before requestData posts it.
 * The listeners share str, strphone, response and timeCount.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pelbelio.ui.activity.LoginDealActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.ui.bean.restapibean.LoginRelationshipsBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.view.MyView;
import com.pelbelio.utils.MyCountTimer;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressLint("ValidFragment")
public class RegisterFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView, and the target of the annotated field injection.
	 */
	private View register_item;
	@ViewInject(R.id.btn_login_item_button2)
	private Button button2;
	@ViewInject(R.id.btn_login_item_button3)
	private Button button3;
	@ViewInject(R.id.btn_login_item_button4)
	private Button button4;
	@ViewInject(R.id.btn_login_item_button5)
	private Button button5;
	@ViewInject(R.id.btn_login_item_button1)
	private Button getmessageCode;
	@ViewInject(R.id.ed_login_item_edittext3)
	private EditText edittext3;
	@ViewInject(R.id.et_login_item_editText1)
	private EditText edittext1;
	@ViewInject(R.id.ed_login_item_editText2)
	private EditText messageCode;
	@ViewInject(R.id.cb_login_item_checkbox1)
	private CheckBox checkbox;
	@ViewInject(R.id.cb_login_item_checkbox2)
	private CheckBox checkbox2;
	@ViewInject(R.id.tv_login_deal)
	private TextView login_deal;
	@ViewInject(R.id.tv_login_item_textView3)
	private TextView textphonenum;
	@ViewInject(R.id.tv_login_item_textView4)
	private TextView textphonenum2;
	@ViewInject(R.id.login_item_layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.login_item_layout2)
	private LinearLayout layout2;
	@ViewInject(R.id.login_item_layout3)
	private LinearLayout layout3;
	@ViewInject(R.id.myview_register_item)
	private MyView layout;
	private RelativeLayout dismiss;
	public String user_name;
	public String password;
	private CommonBean common;
	/**
	 * Written by the worker thread in sendCode and read by the Runnable it posts; an empty or null
	 * value is treated as a network failure.
	 */
	private String response;
	/**
	 * str holds the last generated code, which button4 compares against; strphone is the trimmed
	 * phone number the worker thread in sendCode reads.
	 */
	private String strcode, str, strphone;
	private MyCountTimer timeCount;
	/**
	 * Set by the MyView resize listener; the step buttons call DismissInput only while this is
	 * false.
	 */
	private boolean isBig;
	private static Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout is not attached to container here.
		register_item = inflater.inflate(R.layout.register_item, null);
		ViewUtils.inject(this, register_item);
		// A shrinking height sets isBig to false and any other resize sets it to true; for
		// example, h 500 with oldh 800 gives false.
		layout.setOnResizeListener(new MyView.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h < oldh) {
					isBig = false;

				} else {
					isBig = true;
				}
				Log.e("isBig", "" + isBig);
			}
		});
		login_deal.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getBaseActivity(), LoginDealActivity.class);
				startActivity(intent);
			}
		});

		// Re-validates the whole field on every change and ticks or clears checkbox, whose
		// listener in onViewCreated then swaps button2 and button3.
		edittext1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean mobileNO = Tools.isMobilePhoneNumberValid(edittext1
						.getText().toString());
				if (mobileNO == true) {
					checkbox.setChecked(true);
					button2.setBackgroundResource(R.drawable.button_item);
				} else {
					checkbox.setChecked(false);
					button2.setBackgroundResource(R.drawable.button_item3);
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
		return register_item;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(getActivity());

		// Registered through a static setter on RegisterLoginActivity; the branches check layout1,
		// then layout2, then layout3, and only the first visible one acts, stepping back one page
		// or finishing the activity from the first page.
		RegisterLoginActivity
				.setonClick(new RegisterLoginActivity.ICoallBack() {
					@Override
					public void onClickButton() {
						if (layout1.getVisibility() == View.VISIBLE) {
							getActivity().finish();
							if (timeCount != null) {
								timeCount.cancel();
							}
							getmessageCode.setText("获取验证码");
							messageCode.setText("");
						} else if (layout2.getVisibility() == View.VISIBLE) {
							layout2.setVisibility(View.GONE);
							layout1.setVisibility(View.VISIBLE);
							button4.setVisibility(View.GONE);
							button2.setVisibility(View.VISIBLE);
							timeCount.cancel();
							getmessageCode.setText("获取验证码");
							messageCode.setText("");

						} else if (layout3.getVisibility() == View.VISIBLE) {
							layout3.setVisibility(View.GONE);
							layout2.setVisibility(View.VISIBLE);
							button5.setVisibility(View.GONE);
							button4.setVisibility(View.VISIBLE);
						}
					}
				});
		// button2, the next button, is shown only while the number is valid; otherwise button3
		// takes its place.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					button2.setVisibility(View.VISIBLE);
					button3.setVisibility(View.GONE);
				} else {
					button3.setVisibility(View.VISIBLE);
					button2.setVisibility(View.GONE);
				}
			}
		});
		// The number is checked again here because the button can be pressed before the watcher
		// runs; on success the page moves to step two and a code is sent right away.
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String string = edittext1.getText().toString();
				boolean mobileNO = Tools.isMobilePhoneNumberValid(string);
				if (mobileNO == true) {

					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					textphonenum.setText(string);
					button2.setVisibility(View.GONE);
					button4.setVisibility(View.VISIBLE);
					if (!isBig) {
						getBaseActivity().DismissInput();
					}

					// getCode always appends exactly four digits, so str is never empty here.
					str = getCode();
					strphone = edittext1.getText().toString().trim();
					if (!TextUtils.isEmpty(str)) {

						timeCount = new MyCountTimer(getmessageCode,
								0xfff30008, 0xff969696, str);
						timeCount.start();
						sendCode(str);
					} else {
						Toast.makeText(getBaseActivity(), "没有生成验证码！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Tools.toToast(getActivity(), "请输入正确电话号码");
				}
			}
		});
		// Resend makes a new code and overwrites str, so a previously received code no longer
		// passes the check in button4.
		getmessageCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str = getCode();
				strphone = edittext1.getText().toString().trim();
				if (!TextUtils.isEmpty(str)) {
					timeCount = new MyCountTimer(getmessageCode, 0xfff30008,
							0xff969696, str);
					timeCount.start();
					sendCode(str);
				} else {
					Toast.makeText(getBaseActivity(), "没有生成验证码！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exact string match against the last sent code; before any code exists str is
				// null and equals returns false.
				if (messageCode.getText().toString().equals(str)) {
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
					button4.setVisibility(View.GONE);
					button5.setVisibility(View.VISIBLE);
					textphonenum2.setText(edittext1.getText().toString());
					// Resets the timer and the resend button so that going back to step two can
					// request a fresh code.
					timeCount.cancel();
					getmessageCode.setText("获取验证码");
					getmessageCode.setEnabled(true);
					messageCode.setText("");
					if (!isBig) {
						getBaseActivity().DismissInput();
					}
				} else {
					Tools.toToast(getBaseActivity(), "请输入正确验证码");
				}
			}
		});
		checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Checked shows the password as plain text, unchecked restores masked text
					// input.
					edittext3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示密码

				} else {
					edittext3.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}

			}
		});
		// Checks run in order: empty phone, empty password, then trimmed length in 6 to 20
		// inclusive; "abc12" with 5 chars is rejected, "abc123" passes.
		button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user_name = edittext1.getText().toString().trim();
				password = edittext3.getText().toString().trim();
				if (TextUtils.isEmpty(user_name)) {
					Toast.makeText(getBaseActivity(), "请输入用户名", Toast.LENGTH_LONG)
							.show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(getBaseActivity(), "请输入密码", Toast.LENGTH_LONG)
							.show();
				} else if (!(password.length() >= 6 && password.length() <= 20)) {
					Toast.makeText(getBaseActivity(), "请重新输入密码,长度为6~20",
							Toast.LENGTH_LONG).show();
				} else {

					requestData();
					if (!isBig) {
						getBaseActivity().DismissInput();
					}
				}
			}
		});
	}

	/**
	 * The phone number is sent as both user_name and telephone; the reply is not handled here but
	 * goes through the activity's requestNetwork.
	 */
	private void requestData() {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("user_name", user_name);
		map.put("password", password);
		map.put("telephone", user_name);
		BaseReqData baseReqData = new BaseReqData("register", map, false);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData,
				LoginRestApiBean.class, "http://api.shop.example:8001/users",
				ReqOperations.POST_ACTION, "register", LoginRelationshipsBean.class);

		getBaseActivity().requestNetwork(requesWrapper, true);
	}

	// four-digit SMS verification code
	public String getCode() {
		// Draws four indices from the ten digits with SecureRandom, so leading zeros are kept;
		// indices 0, 3, 7, 7 give "0377".
		String str = "0,1,2,3,4,5,6,7,8,9";
		String[] str2 = str.split(",");
		Random rand = new SecureRandom();
		int index;
		String randStr = "";
		for (int i = 0; i < 4; i++) {
			index = rand.nextInt(str2.length);
			randStr += str2[index];
		}
		return randStr;
	}

	/**
	 * Returns true only for a non-empty number that Tools accepts, and shows a toast on either
	 * failure.
	 */
	public static boolean validate(Context context, String mobile) {
		boolean isValid = false;
		if ("".equals(mobile)) {
			Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_LONG).show();

		} else {
			if (Tools.isMobilePhoneNumberValid(mobile)) {
				isValid = true;
			} else {
				Toast.makeText(context, "手机号格式错误", Toast.LENGTH_LONG).show();
			}
		}
		return isValid;
	}

	/**
	 * Returns the raw text, unlike user_name, which is trimmed.
	 */
	public String getUserName() {
		return edittext1.getText().toString();
	}

	/**
	 * The Handler is created on the calling main thread, so the posted Runnable can touch views
	 * while the blocking send stays on the worker thread.
	 */
	private void sendCode(final String str) {
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				try {

					// Every failure path, whether an empty reply, a rstCode other than "0" or an
					// exception, cancels the timer, relabels the resend button and clears the code
					// field.
					if (!TextUtils.isEmpty(response)) {
						common = CommonParser.getCommonInfo(response);

						if (common != null && common.getRstCode().equals("0")) {

							Toast.makeText(getBaseActivity(),
									"正在向您的手机发送验证码，请注意查收！", Toast.LENGTH_LONG)
									.show();

							SmsContent content = new SmsContent(
									getBaseActivity(), new Handler(),
									messageCode);
							getBaseActivity().getContentResolver()
									.registerContentObserver(
											Uri.parse("content://sms/"), true,
											content);
						} else {
							Toast.makeText(getBaseActivity(), "验证码发送失败，请稍后重新获取！",
									Toast.LENGTH_LONG).show();
							timeCount.cancel();
							getmessageCode.setText("重新获取");
							messageCode.setText("");
						}
					} else {
						Toast.makeText(getBaseActivity(), "网络连接失败",
								Toast.LENGTH_LONG).show();
						timeCount.cancel();
						getmessageCode.setText("重新获取");
						messageCode.setText("");
					}
				} catch (Exception e) {
					Toast.makeText(getBaseActivity(), "系统异常", Toast.LENGTH_LONG)
							.show();
					timeCount.cancel();
					getmessageCode.setText("重新获取");
					messageCode.setText("");
				}
			}
		};
		final Thread thread = new Thread() {
			@Override
			public void run() {
				// strphone is read from the field when the thread runs, while the code comes from
				// the parameter.
				response = TestSMSMain.SendCode(strphone, "10001", str, "1");
				handler.post(run);
			}
		};
		thread.start();
	}

}
