/*
 * Hosts a login pane and a register pane on one screen, switched by two radio buttons, with both
 * fragments looked up by id in onCreate. Server replies arrive through inflateContentViews. A
 * duplicate-name error opens a bottom sheet offering password recovery or login, and any other
 * error shows a toast. A successful register or login stores the profile, writes new voucher ids
 * to a per-user file on external storage, and finishes the activity. The back button and the back
 * key both call the static callback, which setonClick must set before either is used.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRelationshipsBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.fragment.LoginFragment;
import com.pelbelio.ui.fragment.RegisterFragment;
import com.pelbelio.utils.FileUtil;
import com.pelbelio.utils.IOStreamUtil;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegisterLoginActivity extends BaseActivity {
	/**
	 * Both fragments are declared in the layout, so they are found by id rather than created here.
	 */
	private RegisterFragment registerFragment;
	private LoginFragment loginFragment;
	@ViewInject(R.id.rdBtn_login_login)
	private RadioButton rdBtn_login_login;
	@ViewInject(R.id.rdBtn_login_register)
	private RadioButton rdBtn_login_register;
	@ViewInject(R.id.ivBtn_login_back)
	private ImageView back;

	/**
	 * Lets another component decide what leaving this screen means; both exit paths route through
	 * it.
	 */
	public interface ICoallBack {
		public void onClickButton();
	}

	/**
	 * Static, so it is shared by every instance and outlives any single activity.
	 */
	static ICoallBack icallBack = null;

	public static void setonClick(ICoallBack iBack) {
		icallBack = iBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginregister_item);
		ViewUtils.inject(this);
		loginFragment = (LoginFragment) getFragmentManager().findFragmentById(
				R.id.login_fragment);
		registerFragment = (RegisterFragment) getFragmentManager()
				.findFragmentById(R.id.register_fragment);
		// Each tab sets both radio buttons explicitly, so exactly one is checked. It also moves
		// the small indicator image and shows one pane while hiding the other.
		rdBtn_login_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				little1.setVisibility(View.VISIBLE);
				little2.setVisibility(View.INVISIBLE);
				ll_login.setVisibility(View.VISIBLE);
				ll_register.setVisibility(View.GONE);
				rdBtn_login_login.setChecked(true);
				rdBtn_login_register.setChecked(false);
			}

		});
		rdBtn_login_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				little2.setVisibility(View.VISIBLE);
				little1.setVisibility(View.INVISIBLE);
				ll_login.setVisibility(View.GONE);
				ll_register.setVisibility(View.VISIBLE);
				rdBtn_login_login.setChecked(false);
				rdBtn_login_register.setChecked(true);
			}
		});

		// The back arrow does not finish the activity itself; the registered callback handles it.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				icallBack.onClickButton();
			}
		});
		// Plays the enter animation for this screen.
		this.overridePendingTransition(R.anim.popshow_anim, R.anim.normal);
	}

	/**
	 * super is not called, so the key does not finish the activity; only the callback reacts.
	 */
	@Override
	public void onBackPressed() {
		icallBack.onClickButton();
	}

	@ViewInject(R.id.ll_login)
	private LinearLayout ll_login;
	@ViewInject(R.id.ll_register)
	private LinearLayout ll_register;
	@ViewInject(R.id.iv_login_little1)
	private ImageView little1;
	@ViewInject(R.id.iv_login_little2)
	private ImageView little2;
	private LoginRestApiBean loginRestApiBean;
	/**
	 * Holds the typed password so disposeLoginBean can store it, since the response bean does not
	 * carry it.
	 */
	private String password;
	private PopupWindow pop;
	private View popopwindow;
	private RelativeLayout dismiss;
	private View parent;
	private TextView tv_find_registered;
	private TextView tv_login_registered;
	private Button bt_cancle_registered;
	private LoginRelationshipsBean loginRelationshipsBean;
	/**
	 * Voucher ids read back from the file; stays null until readVoucherID finds a file.
	 */
	private String[] ids;;

	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors != null) {
				// Only the first error is examined. Either duplicate-name message opens the sheet,
				// and any other text is shown as a toast.
				if (bean.errors.get(0).detail.equals("user_name exists")
						|| bean.errors.get(0).detail
								.equals("user_name/telephone already used")) {
					makePopopWindow();
				} else {
					Toast.makeText(this, bean.errors.get(0).detail, Toast.LENGTH_LONG).show();
				}
			} else {
				// The operation string tells which request this reply belongs to.
				if (bean.operation.equals("register")) {
					// 注册成功
					Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
					// After registering, the credentials typed in the register pane are copied to
					// the login fragment so the saved password matches the new account.
					loginFragment.user_password = registerFragment.password;
					loginFragment.user_name = registerFragment.user_name;
					loginRestApiBean = (LoginRestApiBean) bean.data.attributes;
					password = loginFragment.user_password;
					loginRelationshipsBean = (LoginRelationshipsBean) bean.data.relationships;
					// Must run before saveVouchers, because the voucher file path is built from
					// the login name saved here.
					disposeLoginBean(loginRestApiBean);
					saveVouchers();
					finish();
				} else if (bean.operation.equals("login")) {
					// 登录成功，并销毁此页面

					Toast.makeText(this, "登录成功~", Toast.LENGTH_LONG).show();

					loginRestApiBean = (LoginRestApiBean) bean.data.attributes;
					password = loginFragment.user_password;
					// On login the typed user name replaces the one in the response before it is
					// saved.
					loginRestApiBean.user_name = loginFragment.user_name;
					loginRelationshipsBean = (LoginRelationshipsBean) bean.data.relationships;
					disposeLoginBean(loginRestApiBean);
					saveVouchers();
					finish();
				}
			}
		} else {
			Toast.makeText(this, "服务器请求失败~", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes only the voucher ids not already in the file. For example, if the file holds "3|5|"
	 * and the response lists vouchers 5 and 7, ids is {"3","5"} and only "7|" is written.
	 */
	private void saveVouchers() {
		if (loginRelationshipsBean != null) {
			readVoucherID();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < loginRelationshipsBean.vouchers.size(); i++) {
				if (ids != null) {
					// only append voucher ids not already stored
					int j = 0;
					// A linear scan; reaching j == ids.length means no stored id matched.
					for (j = 0; j < ids.length; j++)
						if (ids[j].equals(loginRelationshipsBean.vouchers.get(i).id
								+ ""))
							break;
					if (j == ids.length) {
						sb.append(loginRelationshipsBean.vouchers.get(i).id
								+ "|");
					}
				} else {
					sb.append(loginRelationshipsBean.vouchers.get(i).id + "|");
				}
			}
			Log.e("ids", sb.toString() + "");
			IOStreamUtil.saveFile(sb.toString().getBytes(),
					Environment.getExternalStorageDirectory().getPath() + "/"
							+ UserInfoStorageManager.instance().getLoginName(this),
					"/vouchers.txt", true);
		}
	}

	/**
	 * The pipe is escaped because split takes a regex, where a bare | is alternation. Trailing
	 * empty strings are dropped, so "3|5|" gives two ids. If the file yields null, ids keeps its
	 * earlier value.
	 */
	private void readVoucherID() {
		String id = FileUtil.readFile(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/"
				+ UserInfoStorageManager.instance().getLoginName(this)
				+ "/vouchers.txt");
		if (id != null)
			ids = id.split("\\|");
	}

	/**
	 * Builds a new sheet on every call. The backdrop and the cancel button close it, the find link
	 * opens ForgetPassWordActivity, and the login link switches to the login tab and pre-fills the
	 * name typed during registration.
	 */
	public void makePopopWindow() {
		popopwindow = this.getLayoutInflater().inflate(R.layout.registered,
				null);
		dismiss = (RelativeLayout) popopwindow
				.findViewById(R.id.rl_registered_dismiss);
		bt_cancle_registered = (Button) popopwindow
				.findViewById(R.id.bt_cancle_registered);
		tv_find_registered = (TextView) popopwindow
				.findViewById(R.id.tv_find_registered);
		tv_login_registered = (TextView) popopwindow
				.findViewById(R.id.tv_login_registered);
		dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		bt_cancle_registered.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		tv_find_registered.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				startActivity(new Intent(RegisterLoginActivity.this, ForgetPassWordActivity.class));
			}
		});
		tv_login_registered.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				little1.setVisibility(View.VISIBLE);
				little2.setVisibility(View.INVISIBLE);
				rdBtn_login_login.setChecked(true);
				rdBtn_login_register.setChecked(false);
				ll_login.setVisibility(View.VISIBLE);
				ll_register.setVisibility(View.GONE);
				pop.dismiss();
				loginFragment.setUserName(registerFragment.getUserName());
			}
		});
		parent = getWindow().getDecorView();
		// A background drawable together with focus makes outside touches reach the window so they
		// can dismiss it.
		pop = new PopupWindow(popopwindow, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		LinearLayout background = (LinearLayout) popopwindow
				.findViewById(R.id.ll_registered_show);

		AnimationSet animationSet = new AnimationSet(true);
		// Slides the panel up from 600 px below its resting place over 200 ms, overshooting
		// slightly before it settles.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				600, 0);
		translateAnimation.setDuration(200);
		translateAnimation.setInterpolator(new OvershootInterpolator());
		animationSet.addAnimation(translateAnimation);
		background.startAnimation(animationSet);
		// Anchored to the decor view so it covers the whole window from the bottom.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 登陆成功后保存数据
	 * 
	 * @param results
	 */
	private void disposeLoginBean(LoginRestApiBean results) {
		// Marks the session as logged in with auto-login enabled, then stores every profile field
		// from the response bean.
		UserInfoStorageManager.instance().saveIsLogin(this, true);
		UserInfoStorageManager.instance().saveIsAutoLogin(this, true);
		UserInfoStorageManager.instance().saveLoginName(this, results.user_name);
		UserInfoStorageManager.instance().saveLoginPassword(this, password);
		UserInfoStorageManager.instance().saveBirthDate(this, results.birthday);
		UserInfoStorageManager.instance().saveEmail(this, results.email);
		UserInfoStorageManager.instance()
				.saveMobileNumber(this, results.telephone);
		UserInfoStorageManager.instance().saveNickName(this, results.nick_name);
		UserInfoStorageManager.instance().savePortraitUrl(this, results.photo);
		UserInfoStorageManager.instance().saveRealName(this, results.real_name);
		UserInfoStorageManager.instance().saveSex(this, results.sex);

	}

	/**
	 * Plays the exit animation as the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.overridePendingTransition(R.anim.pophidden_anim, R.anim.normal);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
