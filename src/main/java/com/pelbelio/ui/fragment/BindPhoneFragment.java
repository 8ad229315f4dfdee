/*
 * Binds a phone number to the account in two steps on one layout. In the first view, the next
 * button is enabled only for a number that Tools accepts. Pressing it switches to the second view,
 * generates a four-digit code locally, starts a MyCountTimer on the resend button and sends the
 * code from a worker thread. The send result is handled back on the main thread, and on success an
 * SmsContent observer watches the SMS provider with the code field. Confirming with a matching
 * code PATCHes the number to the user resource through the activity's requestNetwork.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelbelio.ui.activity.AccountSafetyActivity;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.utils.MyCountTimer;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") public class BindPhoneFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

	private static Handler handler = new Handler();

	@ViewInject(R.id.btn_bind_phone_button)
	private Button theNext;
	@ViewInject(R.id.btn_bind_phone_getbutton)
	private Button getbutton;
	@ViewInject(R.id.ed_bind_phone_editText2)
	private EditText auth_code;
	@ViewInject(R.id.et_bind_phone_editText1)
	private EditText phoneNumb;
	@ViewInject(R.id.tv_bind_phone_next_phonenumb)
	private TextView next_phonenumb;
	@ViewInject(R.id.btn_bind_phone_another_button)
	private Button another_button;
	@ViewInject(R.id.ll_bind_phone_anotherlayout)
	private LinearLayout anotherlayout;
	@ViewInject(R.id.ll_bindphone_mainshow)
	private LinearLayout mainshow;


	private View inflate;
	private CommonBean common;
	/**
	 * Written by the sending thread and read by the posted Runnable. The post happens after the
	 * write, so the Runnable sees the reply.
	 */
	private String response;
	/**
	 * Replaced on every send. The activity callback and the failure paths cancel only the timer
	 * currently held here.
	 */
	private MyCountTimer timeCount;
	private String strcode;
	private String strphone;
	/**
	 * Latest locally generated code. It is passed to MyCountTimer and to the sender, and typed
	 * input is compared against it.
	 */
	private String verifyCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.bindphone_item, null);
		ViewUtils.inject(this, inflate);
		// The phone field drives the next-button state through this class's own onTextChanged.
		phoneNumb.addTextChangedListener(this);
		getbutton.setOnClickListener(this);
		another_button.setOnClickListener(this);
		theNext.setOnClickListener(this);
		auth_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Exactly four characters enables confirmation, which matches the length getCode
				// produces. The content itself is only compared in onClick.
				if (s.length() == 4) {
					another_button.setBackgroundResource(R.drawable.button_item);
					another_button.setClickable(true);
				} else {
					another_button
							.setBackgroundResource(R.drawable.button_item_fasle);
					another_button.setClickable(false);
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
		return inflate;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Replaces the menu's finish callback. The activity button now returns to a fresh
		// AccountSafetyFragment and stops the countdown if a code was sent.
		AccountSafetyActivity.setonClick(new AccountSafetyActivity.ICoallBack() {
			@Override
			public void onClickButton() {
				AccountSafetyFragment accountSafetyFragment = new AccountSafetyFragment();
				FragmentTransaction beginTransaction = getBaseActivity().getFragmentManager()
						.beginTransaction();
				beginTransaction.replace(R.id.ll_accountsafety_container,
						accountSafetyFragment);
				beginTransaction.commit();
				// timeCount is still null if neither send button has been pressed yet.
				if(timeCount!=null)
				{
					timeCount.cancel();	
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field rather than s, which gives the same text because this watcher is
		// registered only on phoneNumb.
		String phone = phoneNumb.getText().toString();
		if (Tools.isMobilePhoneNumberValid(phone)) {
			theNext.setEnabled(true);
			theNext.setBackgroundResource(R.drawable.button_item);
		} else {
			theNext.setEnabled(false);

			theNext.setBackgroundResource(R.drawable.button_item_fasle);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_phone_button:
			// The number is captured before the first view is hidden. The steps that follow match
			// the resend branch, plus the layout switch and keyboard dismissal.
			strphone = phoneNumb.getText().toString();
			mainshow.setVisibility(View.GONE);
			anotherlayout.setVisibility(View.VISIBLE);
			next_phonenumb.setText(phoneNumb.getText().toString());
			// A new code replaces verifyCode, so a code delivered by an earlier send no longer
			// passes the check at confirmation.
			verifyCode = getCode();
			timeCount = new MyCountTimer(getbutton, 0xfff30008, 0xff969696,
					verifyCode);
			timeCount.start();
			sendCode(verifyCode);
			getBaseActivity().DismissInput();
			break;
		case R.id.btn_bind_phone_getbutton:
			// The phone field is hidden in the second view but still holds the number, so strphone
			// is read from it again.
			strphone = phoneNumb.getText().toString();
			next_phonenumb.setText(phoneNumb.getText().toString());
			verifyCode = getCode();
			timeCount = new MyCountTimer(getbutton, 0xfff30008, 0xff969696,
					verifyCode);
			timeCount.start();
			sendCode(verifyCode);
			break;
		case R.id.btn_bind_phone_another_button:
			// The typed code must equal the latest code exactly. On a mismatch a toast is shown
			// and no request is sent.
			if (!auth_code.getText().toString().equals(verifyCode)) {
				Tools.toToast(getBaseActivity(), "请输入正确验证码");
				break;
			}
			requestWork();
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the user resource key in this order: the login name if it is not empty, else the
	 * mobile number if it is not "false", else the email if it is not "false". It then PATCHes the
	 * telephone field to that resource. The response goes through requestNetwork to the activity.
	 */
	private void requestWork() {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telephone", strphone);
		BaseReqData reqData = new BaseReqData("complete_user_info", map, false);
		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(getBaseActivity()).equals("")) {
			requesWrapper = new RequestWrapper(reqData,LoginRestApiBean.class, "http://api.shop.example:8001/users/"+ UserInfoStorageManager.instance().getLoginName(getBaseActivity()),
					ReqOperations.PATCH_ACTION, "complete_user_info", null);
		} else if (!UserInfoStorageManager.instance().getMobileNumber(getBaseActivity()).equals("false")) {
			requesWrapper = new RequestWrapper(reqData,LoginRestApiBean.class, "http://api.shop.example:8001/users/"+ UserInfoStorageManager.instance().getMobileNumber(getBaseActivity()),
					ReqOperations.PATCH_ACTION, "complete_user_info", null);
		} else if (!UserInfoStorageManager.instance().getEmail(getBaseActivity()).equals("false")) {
			requesWrapper = new RequestWrapper(reqData,LoginRestApiBean.class, "http://api.shop.example:8001/users/"+ UserInfoStorageManager.instance().getEmail(getBaseActivity()),
					ReqOperations.PATCH_ACTION, "complete_user_info", null);
		}
		getBaseActivity().requestNetwork(requesWrapper, true);
	}

	/**
	 * Builds the code from four SecureRandom.nextInt(10) draws over the digit array, so every
	 * digit is uniform and leading zeros are kept. For example, draws 0, 7, 3, 0 give "0730".
	 */
	public String getCode() {
		int i = 4;
		String[] rand = "0,1,2,3,4,5,6,7,8,9".split(",");
		SecureRandom r = new SecureRandom();
		String verifyCode = "";
		while (i > 0) {
			int index = r.nextInt(rand.length);
			verifyCode = verifyCode + rand[index];
			i--;
		}
		return verifyCode;
	}

	/**
	 * Shows a toast, sends from a worker thread, and posts the result handling to a Handler
	 * created here. Because sendCode runs from onClick on the main thread, the Runnable runs there
	 * too and may touch views.
	 */
	private void sendCode(final String verifyCode) {
		Toast.makeText(getBaseActivity(), "正在向您的手机发送验证码，请注意查收！", Toast.LENGTH_LONG).show();
		Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					// An empty or null reply takes the network-failure branch. Every failure
					// branch cancels the countdown, relabels the resend button and clears the code
					// field.
					if (!TextUtils.isEmpty(response)) {
						common = CommonParser.getCommonInfo(response);
						Log.e("common===", "aaaa:::" + common.toString());
						// Only a parsed reply whose result code is "0" counts as a successful
						// send.
						if (common != null && common.getRstCode().equals("0")) {
							// Observes the SMS content URI and its descendants, and hands the
							// observer auth_code along with a new main-thread Handler.
							SmsContent content = new SmsContent(
									getBaseActivity(), new Handler(), auth_code);
							getBaseActivity().getContentResolver().registerContentObserver(
											Uri.parse("content://sms/"),
											true, content);
						} else {
							Toast.makeText(getBaseActivity(),
									"验证码发送失败，请稍后重新获取！", Toast.LENGTH_LONG).show();
							timeCount.cancel();
							getbutton.setText("重新获取");
							auth_code.setText("");
						}
					} else {
						Toast.makeText(getBaseActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
						timeCount.cancel();
						getbutton.setText("重新获取");
						auth_code.setText("");
					}

				} catch (Exception e) {
					
					// Any exception, including a parse failure, takes the same reset path as a
					// failed send.
					Log.e("Exception=====", e.toString());
					Toast.makeText(getBaseActivity(), "系统异常", Toast.LENGTH_LONG).show();
					timeCount.cancel();
					getbutton.setText("重新获取");
					auth_code.setText("");
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// The blocking send runs off the main thread, and the reply is then handed to the
				// Handler captured from sendCode.
				response = TestSMSMain.SendCode(strphone, "10001", verifyCode, "1");
				handler.post(run);
			}
		}.start();

	}


}
