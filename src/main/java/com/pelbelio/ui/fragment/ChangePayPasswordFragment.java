/*
 * Walks the user through three panels to set a payment password: a verification code step, an
 * identity card step and a new password step, shown one at a time by toggling the visibility of
 * mainshow, anothershow and lastshow. Text watchers enable each panel's next button only while its
 * input passes a check. The click handler moves to the next panel or, on the last one, sends the
 * new password to the server. Once the view exists, a callback handed to AccountSafetyActivity
 * lets that activity swap this fragment for AccountSafetyFragment.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

/**
 * 支付密码页面
 */
public class ChangePayPasswordFragment extends BaseFragment implements View.OnClickListener,TextWatcher {
	
	@ViewInject(R.id.btn_changepaypassword_getbutton)  //获取验证码按钮
	private Button getbutton;
	@ViewInject(R.id.ed_changepaypassword_editText2)   //获取验证码输入框
	private EditText password;
	@ViewInject(R.id.btn_changepaypassword_another_button)   //下一步按钮
	private Button another_button;
	@ViewInject(R.id.ll_changepassword_mainshow)
	private LinearLayout mainshow;    //最初界面的显示
	@ViewInject(R.id.ll_changepassword_anothershow)
	private LinearLayout anothershow;   //第二个界面显示
	@ViewInject(R.id.ed_changepassword_idcard)
	private EditText IDcard;  //身份证
	@ViewInject(R.id.btn_changepaypassword_another_button1)
	private Button another_button1;   //第二个界面下一步按钮
	@ViewInject(R.id.ll_changepassword_lastshow)
	private LinearLayout lastshow;    //第三个界面的显示
	@ViewInject(R.id.ed_changepassword_the_newpassword)
	private EditText theNewPassword;   //第三个界面输入密码
	@ViewInject(R.id.btn_changepaypassword_another_button2)
	private Button another_button2;     //第三个界面的下一步按钮
	/**
	 * Set when the get-code button is pressed and never cleared here; the code field's watcher
	 * needs it true before it enables the first next button.
	 */
	private boolean booleanTag = false;
	private View inflate;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.changepaypassword_item, null);
		// Fills the @ViewInject fields from the inflated layout. All the listener calls below use
		// those fields, so they must stay after this line.
		ViewUtils.inject(this,inflate);
		getbutton.setOnClickListener(this);
		password.addTextChangedListener(this);
		another_button.setOnClickListener(this);
		another_button1.setOnClickListener(this);
		another_button2.setOnClickListener(this);
		 IDcard.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
								
			}

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-checks the whole field on every change. The second next button is enabled,
				// with the normal background, only while Tools.isIDcard accepts the current text.
				// Any edit that breaks it disables the button again.
				String IDcardString = IDcard.getText().toString();
				if(Tools.isIDcard(IDcardString)){
					another_button1.setEnabled(true);
					another_button1.setBackgroundResource(R.drawable.button_item);
				}
				else{
					another_button1.setEnabled(false);
					another_button1.setBackgroundResource(R.drawable.button_item_fasle);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
							
				
			}});
		 theNewPassword.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Six or more characters enable the final button: five characters leave it
					// disabled, and typing a sixth enables it.
					if(s.length() > 5){
						another_button2.setEnabled(true);
						another_button2.setBackgroundResource(R.drawable.button_item);
					}else{
						another_button2.setEnabled(false);
						another_button2.setBackgroundResource(R.drawable.button_item_fasle);
					}
					
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					
				}});
		
		return inflate;
	}
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.btn_changepaypassword_getbutton: //获取验证码按钮的点击事件
			booleanTag = true;
			break;
			
		case R.id.btn_changepaypassword_another_button://输入验证码界面的下一步操作
				// Panels only move forward, by hiding the current one and showing the next; no
				// step here goes back to an earlier panel.
				mainshow.setVisibility(View.GONE);
				anothershow.setVisibility(View.VISIBLE);
				
			break;
			
		case R.id.btn_changepaypassword_another_button1: //验证身份证的后的下一步按钮
			
			anothershow.setVisibility(View.GONE);
			lastshow.setVisibility(View.VISIBLE);
				
			break;

		case R.id.btn_changepaypassword_another_button2: //设置支付密码
			// The new password is sent under the key pay_password in a PATCH to the user resource
			// named by the stored login name. The request is tagged complete_user_info, and its
			// reply is read as LoginRestApiBean.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pay_password", theNewPassword.getText().toString());
			RequestWrapper requesWrapper = new RequestWrapper(new BaseReqData("complete_user_info", map, false),
					LoginRestApiBean.class, "http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance().getLoginName(getBaseActivity()),
					ReqOperations.PATCH_ACTION, "complete_user_info", null);
			getBaseActivity().requestNetwork(requesWrapper, true);
			break;
			
		default:
			break;
		}
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The code must be exactly four characters, and the get-code button must already have been
		// pressed. booleanTag is read only when the text changes, so pressing the button after
		// typing four characters leaves next disabled until the field is edited again.
		if(s.length() == 4 && booleanTag){
			another_button.setBackgroundResource(R.drawable.button_item);
			another_button.setEnabled(true);
		}else{
			another_button.setBackgroundResource(R.drawable.button_item_fasle);
			another_button.setEnabled(false);
		}
		
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
		
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When invoked, the callback replaces the contents of ll_accountsafety_container with a
		// new AccountSafetyFragment. It calls getFragmentManager() at that moment, so it relies on
		// this fragment still being attached then.
		AccountSafetyActivity.setonClick(new AccountSafetyActivity.ICoallBack() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClickButton() {
				AccountSafetyFragment accountSafetyFragment = new AccountSafetyFragment();
				FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
				beginTransaction.replace(R.id.ll_accountsafety_container,accountSafetyFragment);
				beginTransaction.commit();
				
			}
		});
	}
	
}
