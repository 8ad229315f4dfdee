/*
 * Hosts the account-safety screen: onCreate inflates the layout, injects the annotated views and
 * commits an AccountSafetyFragment into the container, while both the toolbar back button and the
 * system back key are handed to whatever callback was last registered through the static
 * setonClick. Server replies arrive through inflateContentViews; a successful "complete_user_info"
 * reply stores newPassword when one was set, stores the returned telephone number, and then closes
 * the screen.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.fragment.AccountSafetyFragment;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint("NewApi")
public class AccountSafetyActivity extends BaseActivity{
	
	@ViewInject(R.id.ivBtn_settings_back) private ImageButton back;
	/**
	 * Static, so every instance shares one callback; whichever was passed last to setonClick
	 * handles both back paths.
	 */
	static ICoallBack  icallBack = null;
	/** 修改中的新密码，成功后保存 */
	public String newPassword;
	
	/**
	 * Created together with the activity and placed into ll_accountsafety_container by the
	 * transaction in onCreate.
	 */
	private AccountSafetyFragment accountSafetyFragment = new AccountSafetyFragment();
	
	@ViewInject(R.id.ll_accountsafety_container)
	private ViewGroup container;
	@ViewInject(R.id.ll_accountsafety_mainshow)
	private LinearLayout mainshow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsafety_item);
		// Must follow setContentView so the ViewInject fields, such as back, are found in the
		// inflated layout before they are used below.
		ViewUtils.inject(this);
		
		FragmentTransaction transaction = getFragmentManager()
		.beginTransaction();
		transaction.replace(R.id.ll_accountsafety_container,
				accountSafetyFragment);
		transaction.commit();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				icallBack.onClickButton();
				
			}
		});
	}
	
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors != null) {
				Toast.makeText(AccountSafetyActivity.this,
						"服务器请求失败~", Toast.LENGTH_LONG).show();
			} else {
				
				// Only this operation is acted on; any other successful reply is ignored here.
				if (bean.operation.equals("complete_user_info")) {
					if (newPassword != null) {
						UserInfoStorageManager.instance().saveLoginPassword(this, newPassword);
					}
					// The reply attributes are cast to LoginRestApiBean to read the telephone,
					// which is saved even when no new password was set.
					UserInfoStorageManager.instance().saveMobileNumber(this, ((LoginRestApiBean) bean.data.attributes).telephone);
					Toast.makeText(AccountSafetyActivity.this,
							"修改成功", Toast.LENGTH_LONG).show();
					finish();
				}
			}

		} else {
			Toast.makeText(AccountSafetyActivity.this,
					"服务器请求失败~", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 按返回键
	 */
	@Override
	public void onBackPressed() {
		icallBack.onClickButton();
	}
	
	
	
	public interface ICoallBack{
		 void onClickButton();
	}
	
	
	/**
	 * Replaces the callback for all instances, so the caller must register it before the user can
	 * press back.
	 */
	public static void setonClick(ICoallBack iBack){
		AccountSafetyActivity.icallBack = iBack; 
	}
}
