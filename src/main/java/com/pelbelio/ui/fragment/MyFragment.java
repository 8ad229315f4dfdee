/*
 * Shows the account page: the avatar, the display name and badges with order counts, plus entries
 * that open other account screens. onCreateView inflates and injects the layout and then runs
 * initData, which needs the injected views. requestNetWork asks the host activity for order
 * counts. inflateContentViews takes the response's results as an OrderCountQueryBean and shows or
 * hides the four badges from it. The remaining methods are click handlers bound through
 * ViewInject-style annotations. The avatar and logout handlers start their screens with request
 * codes so the host activity receives their results, and the others start theirs without one.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.AccountSafetyActivity;
import com.pelbelio.ui.activity.AddressActivity;
import com.pelbelio.ui.activity.CollectActivity;
import com.pelbelio.ui.activity.CouponActivity;
import com.pelbelio.ui.activity.MyMessageActivity;
import com.pelbelio.ui.activity.OpinionBackActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.ui.activity.SetMyDataActivity;
import com.pelbelio.ui.activity.SettingsActivity;
import com.pelbelio.ui.bean.OrderCountQueryBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyFragment extends BaseFragment {

	/**
	 * 头像
	 */
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	/**
	 * 登录名
	 */
	@ViewInject(R.id.tv_name_my)
	private TextView tv_name_my;
	/**
	 * 待付款
	 */
	@ViewInject(R.id.tv_wait_pay)
	private TextView tv_wait_pay;
	/**
	 * 待发货
	 */
	@ViewInject(R.id.tv_wait_deliver)
	private TextView tv_wait_deliver;
	/**
	 * 待收货
	 */
	@ViewInject(R.id.tv_wait_receipt)
	private TextView tv_wait_receipt;
	/**
	 * 待评论
	 */
	@ViewInject(R.id.tv_wait_assessment)
	private TextView tv_wait_assessment;
	private View myView;
	/**
	 * 消息
	 */
	@ViewInject(R.id.tv_message_num)
	TextView tv_message_num;

	public MyFragment() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.my_fragment, null);
		ViewUtils.inject(this, myView);
		initData();
		return myView;
	}

	public void initData() {
		String head = UserInfoStorageManager.instance().getPortraitPath(
				getBaseActivity());
		// A saved portrait path with no file behind it falls back to the bundled my_head drawable;
		// toRoundBitmap crops the avatar to a circle in both cases.
		File file = new File(head);
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(head);
			iv_pic.setImageBitmap(Tools.toRoundBitmap(bm));
		} else {
			iv_pic.setImageBitmap(Tools.toRoundBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.my_head)));
		}
		setLoginName();
		initMessageNum();
	}

	/**
	 * 消息数量，默认隐藏
	 */
	private void initMessageNum() {
		// Nothing in this class ever makes the message count visible again; it stays hidden after
		// initData.
		tv_message_num.setVisibility(View.GONE);
	}

	public void requestNetWork() {
		// The third argument is true here, while the home request passes false; what it selects is
		// handled inside BaseReqData.
		BaseReqData baseReqData = new BaseReqData(ReqOperations.ORDER_COUNT_QUERY, null, true);
		getBaseActivity().requestNetwork(new RequestWrapper(baseReqData, OrderCountQueryBean.class), false);
	}

	/**
	 * 填充数据
	 * 
	 * @param orderCountQueryBean
	 */
	private void disposeOrderCountQueryBean(
			OrderCountQueryBean orderCountQueryBean) {
		// A null bean leaves all four badges exactly as they were.
		if (orderCountQueryBean != null) {
			// Each badge follows the same rule: it shows only a count that is non-empty and not
			// the literal string "0". For example, "3" shows 3, while "" or "0" hides it; the
			// check is a string comparison, so "00" would still show.
			if (!TextUtils.isEmpty(orderCountQueryBean.wait_payment)
					&& !"0".equals(orderCountQueryBean.wait_payment)) {
				tv_wait_pay.setText(orderCountQueryBean.wait_payment);
				tv_wait_pay.setVisibility(View.VISIBLE);
			} else {
				tv_wait_pay.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderCountQueryBean.wait_receive)
					&& !"0".equals(orderCountQueryBean.wait_receive)) {
				tv_wait_receipt.setText(orderCountQueryBean.wait_receive);
				tv_wait_receipt.setVisibility(View.VISIBLE);
			} else {
				tv_wait_receipt.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderCountQueryBean.wait_comment)
					&& !"0".equals(orderCountQueryBean.wait_comment)) {
				tv_wait_assessment.setText(orderCountQueryBean.wait_comment);
				tv_wait_assessment.setVisibility(View.VISIBLE);
			} else {
				tv_wait_assessment.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderCountQueryBean.wait_deliver)
					&& !"0".equals(orderCountQueryBean.wait_deliver)) {
				tv_wait_deliver.setText(orderCountQueryBean.wait_deliver);
				tv_wait_deliver.setVisibility(View.VISIBLE);
			} else {
				tv_wait_deliver.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		// The cast expects results to be an OrderCountQueryBean; any other type throws
		// ClassCastException before the badges change.
		disposeOrderCountQueryBean((OrderCountQueryBean) bean.results);
	}

	/**
	 * The name shown is the first usable value in this order: nickname, then mobile number, then
	 * email. An empty string or the text "false" counts as missing. For example, nickname "false"
	 * with a stored mobile number shows the number; if all three are missing, the label keeps its
	 * layout text.
	 */
	public void setLoginName() {
		if (!UserInfoStorageManager.instance().getNickName(getBaseActivity())
				.equals("")
				&& !UserInfoStorageManager.instance()
						.getNickName(getBaseActivity()).equals("false")) {
			tv_name_my.setText(UserInfoStorageManager.instance().getNickName(
					getBaseActivity()));
		} else if (!UserInfoStorageManager.instance()
				.getMobileNumber(getBaseActivity()).equals("")
				&& !UserInfoStorageManager.instance()
						.getMobileNumber(getBaseActivity()).equals("false")) {
			tv_name_my.setText(UserInfoStorageManager.instance()
					.getMobileNumber(getBaseActivity()));
		} else if (!UserInfoStorageManager.instance().getEmail(
				getBaseActivity()).equals("")
				&& !UserInfoStorageManager.instance().getEmail(
						getBaseActivity()).equals("false")) {
			tv_name_my.setText(UserInfoStorageManager.instance().getEmail(
					getBaseActivity()));
		}
	}

	/**
	 * 进入设置
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_settings)
	public void settingsClick(View view) {
		Intent i = new Intent();
		i.setClass(getBaseActivity(), SettingsActivity.class);
		startActivity(i);
	}

	/**
	 * 进入头像
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_image)
	public void settingPicClick(View view) {
		Intent intent = new Intent(getBaseActivity(), SetMyDataActivity.class);
		// Started under request code 4 through the host activity, so that activity's
		// onActivityResult receives the result, not this fragment's.
		getBaseActivity().startActivityForResult(intent, 4);
	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_logout)
	public void logoutClick(View view) {
		// Only the auto-login flag is turned off here; the login screen then opens under request
		// code 2 through the host activity.
		UserInfoStorageManager.instance().saveIsAutoLogin(getBaseActivity(),
				false);
		Intent intent = new Intent(getBaseActivity(),
				RegisterLoginActivity.class);
		getBaseActivity().startActivityForResult(intent, 2);
	}

	@OnClick(R.id.ll_wait_pay)
	public void waitfragementPayOnClick(View view) {
		// Each order row opens OrderQueryActivity with its own tag constant; the my-order row uses
		// TAG_ALL_ORDER to list every order.
		OrderQueryActivity.invokeStartActivity(getBaseActivity(), OrderQueryActivity.TAG_WAIT_PAY);
		Log.e("待付款", "待付款");
	}

	@OnClick(R.id.ll_wait_deliver)
	public void waitfragementDeliverOnClick(View view) {
		OrderQueryActivity.invokeStartActivity(getBaseActivity(), OrderQueryActivity.TAG_WAIT_DELIVER);
		Log.e("待发货", "待发货");
	}

	@OnClick(R.id.ll_wait_receipt)
	public void waitfragementReceiveOnClick(View view) {
		OrderQueryActivity.invokeStartActivity(getBaseActivity(), OrderQueryActivity.TAG_WAIT_RECEIVE);
		Log.e("待收货", "待收货");
	}

	@OnClick(R.id.ll_wait_assessment)
	public void waitfragementEvaluateOnClick(View view) {
		OrderQueryActivity.invokeStartActivity(getBaseActivity(), OrderQueryActivity.TAG_WAIT_EVALUATE);
		Log.e("待评价", "待评价");
	}

	@OnClick(R.id.ll_my_order)
	public void allOrderOnClick(View view) {
		OrderQueryActivity.invokeStartActivity(getBaseActivity(), OrderQueryActivity.TAG_ALL_ORDER);
	}

	/**
	 * 电子钱包
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_wallet)
	public void walletOnClick(View view) {
	}

	/**
	 * 优惠券
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@OnClick(R.id.ll_cheap)
	public void cheapOnClick(View view) {
		// These entry screens are started from the fragment without a request code, so no result
		// comes back from them.
		Intent intent = new Intent();
		intent.setClass(getBaseActivity(), CouponActivity.class);
		startActivity(intent);
	}

	/**
	 * 收藏
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_collect)
	public void collectOnClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseActivity(), CollectActivity.class);
		startActivity(intent);
	}

	/**
	 * 我的信息
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@OnClick(R.id.ll_my_msg)
	public void msgOnClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseActivity(), MyMessageActivity.class);
		startActivity(intent);
	}

	/**
	 * 账号安全
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@OnClick(R.id.ll_account_safety)
	public void safetyClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseActivity(), AccountSafetyActivity.class);
		startActivity(intent);
	}

	/**
	 * 地址管理
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@OnClick(R.id.ll_addr)
	public void addrClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseActivity(), AddressActivity.class);
		startActivity(intent);
	}

	/**
	 * 意见反馈
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@OnClick(R.id.ll_opinion)
	public void opinionClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseActivity(), OpinionBackActivity.class);
		startActivity(intent);
	}
}
