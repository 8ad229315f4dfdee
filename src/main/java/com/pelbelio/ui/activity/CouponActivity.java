/*
 * Shows the signed-in user's vouchers in a list. onCreate loads the layout, injects the views,
 * wires the back button and sends a GET request for the user's vouchers. The base class hands the
 * response to inflateContentViews. That method takes the user's voucher list, appends each system
 * voucher flagged as a platform voucher, and binds the merged list to a new adapter. An error
 * response shows a dialog instead, and the list stays empty.
 */
package com.pelbelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.CouponActivityAdapter;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.UserVoucherBean;
import com.pelbelio.ui.bean.restapibean.VoucherRelationshipsBean;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券页面
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled only in inflateContentViews, after a "vouchers" response arrives.
	 */
	@ViewInject(R.id.couponactivity_listView)
	private ListView listView;
	@ViewInject(R.id.ivBtn_coupon_activity_back)
	private ImageButton back;
	/**
	 * The list from the response; system vouchers are appended to it in place, and the same list
	 * is handed to the adapter.
	 */
	private List<UserVoucherBean> vouchers;
	private CouponActivityAdapter adapter;
	private VoucherRelationshipsBean relationships;
	private MyDialogMessage mSimpleAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupon_activity);
		// Must follow setContentView, because injection looks up the @ViewInject ids in the
		// inflated layout; called earlier, listView and back would stay null and setListener would
		// throw.
		ViewUtils.inject(this);

		setListener();
		requestData();

	}

	/*
	 * 收网络请求数据
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean data) {
		super.inflateContentViews(data);
		if (data != null) {
			if (data.errors != null) {
				// Touching outside does not dismiss the dialog, so the user must act on it.
				mSimpleAlertDialog = new MyDialogMessage(CouponActivity.this,
						R.style.add_dialog, "服务器请求失败", false);
				mSimpleAlertDialog.setCanceledOnTouchOutside(false);
				mSimpleAlertDialog.show();
			} else {
				// Matches the operation tag passed to RequestWrapper in requestData.
				if (data.operation.equals("vouchers")) {
					vouchers = data.voucher_list;
					relationships = data.relationships;
					if (relationships.system_vouchers != null
							&& !relationships.system_vouchers.equals("[]")) {
						for (int i = 0; i < relationships.system_vouchers.size(); i++) {
							UserVoucherBean temp = relationships.system_vouchers
									.get(i);
							// Flagged before being appended, so the adapter can tell platform
							// vouchers from the user's own. The user's vouchers come first: for
							// example, 2 user vouchers and 1 system voucher give 3 rows, and only
							// the last is flagged.
							temp.attributes.isPlatform = true;
							vouchers.add(temp);
						}
					}
					// A fresh adapter is built on every successful response rather than updating
					// the old one.
					adapter = new CouponActivityAdapter(this, vouchers);
					listView.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * 发出优惠券的网络请求
	 */
	public void requestData() {
		RequestWrapper requesWrapper = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", UserInfoStorageManager.instance().getLoginPassword(
				this));
		BaseReqData reqData = new BaseReqData("vouchers", map, false);

		// The identifier is chosen in a fixed order: login name if not empty, else mobile number
		// unless it is "false", else email unless it is "false". The same value goes into
		// user_name and into the URL path.
		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			map.put("user_name", UserInfoStorageManager.instance().getLoginName(
					this));
			requesWrapper = new RequestWrapper(reqData, null,
					"http://api.example:8001/users/"
							+ UserInfoStorageManager.instance().getLoginName(
									this) + "/vouchers",
							ReqOperations.GET_ACTION, "vouchers", null);
		} else if (!UserInfoStorageManager.instance()
				.getMobileNumber(this).equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getMobileNumber(this));
			requesWrapper = new RequestWrapper(reqData, null,
					"http://api.example:8001/users/"
							+ UserInfoStorageManager.instance()
									.getMobileNumber(this) + "/vouchers",
							ReqOperations.GET_ACTION, "vouchers", null);
		} else if (!UserInfoStorageManager.instance().getEmail(this)
				.equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance().getEmail(this));
			requesWrapper = new RequestWrapper(reqData, null,
					"http://api.example:8001/users/"
							+ UserInfoStorageManager.instance()
									.getEmail(this) + "/vouchers",
							ReqOperations.GET_ACTION, "vouchers", null);
		}
		requestNetwork(requesWrapper, true);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Only the back button is registered, so onClick acts on that id alone.
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBtn_coupon_activity_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

}
