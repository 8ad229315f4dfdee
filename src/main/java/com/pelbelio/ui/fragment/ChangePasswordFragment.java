/*
 * Changes the account password after local checks. onClick requires the new password and its
 * confirmation to match and the new one to be 6 to 20 characters long. It also requires the old
 * one to equal the stored login password and be 6 to 20 characters long, and it shows a toast for
 * the first check that fails. When all checks pass, requestWork stores the new password on
 * AccountSafetyActivity and PATCHes it to the user resource. onViewCreated points the activity's
 * button back at the account-safety menu.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.AccountSafetyActivity;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordFragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.btn_changepassword_submit)
	private Button submit;
	@ViewInject(R.id.ed_changepassword_affirmpassword)
	private EditText affirmpassword;
	@ViewInject(R.id.ed_changepassword_newpassword)
	private EditText newpassword;
	@ViewInject(R.id.ed_changepassword_oldpassword)
	private EditText oldpassword;

	private View inflate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.changepassword_item, null);
		// Injection has to come before setOnClickListener, because submit is null until then.
		ViewUtils.inject(this, inflate);
		// Only the submit button has this listener, so onClick does not check the view id.
		submit.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This static registration replaces the menu's finish callback, so the activity button now
		// returns to a new AccountSafetyFragment.
		AccountSafetyActivity.setonClick(new AccountSafetyActivity.ICoallBack() {
			@SuppressLint("NewApi")
			@Override
			public void onClickButton() {
				AccountSafetyFragment accountSafetyFragment = new AccountSafetyFragment();
				FragmentTransaction beginTransaction = getFragmentManager()
						.beginTransaction();
				beginTransaction.replace(R.id.ll_accountsafety_container,
						accountSafetyFragment);
				beginTransaction.commit();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The checks run in order and stop at the first failure. For example, a new password "abc"
		// confirmed as "abc" passes the match check but fails the length check at 3 characters.
		if (!newpassword.getText().toString()
				.equals(affirmpassword.getText().toString())) {
			Tools.toToast(getActivity(), "两次密码不匹配,请重新输入");
		} else if (newpassword.getText().toString().length() < 6
				| newpassword.getText().toString().length() > 20) {
			Tools.toToast(getActivity(), "新密码长度输入有误,请重新输入");
		} else if (!oldpassword
				.getText()
				.toString()
				.equals(UserInfoStorageManager.instance().getLoginPassword(
						getBaseActivity()))
				| oldpassword.getText().toString().length() < 6
				| oldpassword.getText().toString().length() > 20) {
			// Reached when the old password differs from the stored login password or is outside 6
			// to 20 characters.
			Tools.toToast(getActivity(), "旧密码输入有误,请重新输入");
		} else {

			requestWork();

		}

	}

	/**
	 * Uses the same key order as BindPhoneFragment: the login name if not empty, then the mobile
	 * number, then the email, each used only if it is not "false".
	 */
	private void requestWork() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", newpassword.getText().toString());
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
		((AccountSafetyActivity) getBaseActivity()).newPassword = newpassword.getText().toString();
		// Just above, the new password is handed to AccountSafetyActivity before the request
		// starts. That cast throws ClassCastException if the host is any other BaseActivity.
		getBaseActivity().requestNetwork(requesWrapper, true);
	}
}
