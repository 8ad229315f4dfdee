/*
 * Shows the password login form and sends the credentials to the server. onCreateView inflates and
 * injects the layout and wires the forgot-password link. onViewCreated then wires the login
 * button, the show-password checkbox and a cancel callback on RegisterLoginActivity, so the
 * injected views must exist before it runs. The login button calls requestData only after its
 * input checks pass, and requestData passes a request built from the stored name and password to
 * the host activity.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.ForgetPassWordActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.ui.bean.restapibean.LoginRelationshipsBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private View login_item;
	/**
	 * Public fields holding the trimmed name and password from the last login click; requestData
	 * reads them rather than the text fields.
	 */
	public String user_name;
	public String user_password;

	@ViewInject(R.id.btn_register_button)
	private Button register_button;
	
	@ViewInject(R.id.et_login_phonenumb)
	private EditText phonenumb;
	
	@ViewInject(R.id.et_login_password)
	private EditText password;
	
	@ViewInject(R.id.cb_password_show)
	private CheckBox checkbox;

	@ViewInject(R.id.tv_register_textview)
	private TextView forgetPassword;

	@ViewInject(R.id.tv_register_textview)
	private TextView forgetpassword;

	@ViewInject(R.id.tv_register_textview)
	private TextView forget;

	public LoginFragment() {
		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		login_item = inflater.inflate(R.layout.login_item, null);
		ViewUtils.inject(this, login_item);
		// The forgot-password link uses this fragment as its listener, and onClick below
		// dispatches on its id.
		forgetPassword.setOnClickListener(this);
		return login_item;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		register_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_name = phonenumb.getText().toString().trim();
				user_password = password.getText().toString().trim();
				// The name passes if Tools accepts it either as a mobile number or as an email;
				// otherwise a toast is shown and no request is sent.
				if (!(Tools.isMobilePhoneNumberValid(user_name) || Tools.isEmail(user_name)))  {
					Tools.toToast(getBaseActivity(), "请输入正确的用户名");
				} else if (user_password.length() > 20 || user_password.length() < 6) {
					Tools.toToast(getBaseActivity(), "密码不对,请重新输入");
				} else {
					requestData();
				}
			}
		});
		
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Checked shows the password as plain text; unchecked puts back text input
					// with password masking.
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//添加RegisterLoginActivity接口的CALLBACK 点取消的回调
		RegisterLoginActivity.setonClick(new RegisterLoginActivity.ICoallBack() {
			@Override
			public void onClickButton() {
				getBaseActivity().finish();
			}
		});
	}

	/**
	 * 密码登录：提交用户名（手机号或邮箱）和密码
	 */
	private void requestData() {
		// The name and password go into the request parameters, and the name is also appended to
		// the request path.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_name", user_name);
		map.put("password", user_password);

		BaseReqData reqData = new BaseReqData("register", map, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqData,LoginRestApiBean.class,
									"http://api.shop.example:8001/users/" + user_name,
									ReqOperations.GET_ACTION,"login",
									LoginRelationshipsBean.class);
		getBaseActivity().requestNetwork(requesWrapper, true);
	}

	/**
	 * phonenumb is only set by the injection in onCreateView, so calling this before the view
	 * exists throws NullPointerException.
	 */
	public void setUserName(String name) {
		phonenumb.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_textview:
			startActivity(new Intent(getBaseActivity(), ForgetPassWordActivity.class));
			break;
		}
	}

}
