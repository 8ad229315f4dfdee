/*
 * Shows the account-safety menu and swaps sub-screens into the ll_accountsafety_container layout.
 * onCreateView inflates the layout, injects the views through xUtils ViewUtils and routes every
 * row to onClick. It also hides the bind row when a mobile number is already stored. onClick
 * replaces the container with the bind-phone, change-password or pay-password fragment.
 * onViewCreated makes the activity's button finish the activity while this menu is showing, and
 * each sub-fragment registers its own callback that leads back here.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.AccountSafetyActivity;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AccountSafetyFragment extends BaseFragment implements View.OnClickListener {

	private View inflate;
	@ViewInject(R.id.ll_accountsafety_bind)
	private LinearLayout bind;
	@ViewInject(R.id.ll_accountsafety_password)
	private LinearLayout password;
	@ViewInject(R.id.ll_accountsafety_pay)
	private LinearLayout pay;
	@ViewInject(R.id.ll_accountsafety_gesture)
	private LinearLayout gesture;
	/**
	 * Created once per menu instance and reused, so repeated taps on the bind row put the same
	 * fragment object into the container.
	 */
	private BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.accountsafety_mainshow, null);
		// Must run before the listener calls below, because the @ViewInject fields stay null until
		// injection.
		ViewUtils.inject(this, inflate);
		bind.setOnClickListener(this);
		password.setOnClickListener(this);
		pay.setOnClickListener(this);
		gesture.setOnClickListener(this);
		// The bind row stays visible when the stored number is null, empty or the string "false".
		// The requestWork methods of the sub-fragments check for the same "false" marker.
		if(UserInfoStorageManager.instance().getMobileNumber(getBaseActivity())==null||UserInfoStorageManager.instance().getMobileNumber(getBaseActivity()).equals("")||UserInfoStorageManager.instance().getMobileNumber(getBaseActivity()).equals("false"))
		{
			bind.setVisibility(View.VISIBLE);
		}else {
			
			bind.setVisibility(View.GONE);
		}
		
		return inflate;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_accountsafety_bind:
			// Each branch replaces, rather than adds to, the container, so only one sub-screen is
			// attached at a time.
			FragmentTransaction bindbeginTransaction = getFragmentManager().beginTransaction();
			bindbeginTransaction.replace(R.id.ll_accountsafety_container,bindPhoneFragment);
			bindbeginTransaction.commit();
			break;

		case R.id.ll_accountsafety_password:
			ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
			FragmentTransaction changebeginTransaction = getFragmentManager().beginTransaction();
			changebeginTransaction.replace(R.id.ll_accountsafety_container,changePasswordFragment);
			changebeginTransaction.commit();
			break;

		case R.id.ll_accountsafety_pay:
			FragmentTransaction paybeginTransaction = getFragmentManager().beginTransaction();
			paybeginTransaction.replace(R.id.ll_accountsafety_container,new ChangePayPasswordFragment());
			paybeginTransaction.commit();
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setonClick is called statically, so whichever fragment reaches onViewCreated last
		// decides what the activity's button does. Here the button finishes the activity.
		AccountSafetyActivity.setonClick(new AccountSafetyActivity.ICoallBack() {
			@SuppressLint("NewApi")
			@Override
			public void onClickButton() {
				getActivity().finish();
			}
		});
	}
}
