/*
 * Shows the signed-in user's favorites and lets a checkbox switch between a goods list and a shops
 * list. onCreate binds the views, wires the listeners and starts a favorites fetch. Every server
 * reply comes back through inflateContentViews, which branches on the reply's operation name. The
 * fetched list is kept in favorites_list and shared by both fragments. The checkbox sets isStore,
 * and the delete branch reads it together with position to find which entry to drop and which
 * fragment to update.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.pelbelio.ui.fragment.GoodsFragment;
import com.pelbelio.ui.fragment.ShopFragment;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private GoodsFragment goodsFragment;
	private ShopFragment shopFragment;
	/**
	 * Index within the list that is currently shown, either goods or shops, not within
	 * favorites_list; only the delete branch reads it, and nothing in this class assigns it.
	 */
	public int position;
	@ViewInject(R.id.ll_like_goods)
	private LinearLayout ll_like_goods;
	@ViewInject(R.id.ll_like_shop)
	private LinearLayout ll_like_shop;
	@ViewInject(R.id.cb_collect_checkBox)
	private CheckBox check;
	@ViewInject(R.id.imv_collect_back)
	private ImageButton back;
	private BaseRestApiResultBean bean;
	private List<FavoritesItemBean> favorites_list;
	private MyDialogMessage mSimpleAlertDialog;
	/**
	 * True while the shop list is visible; decides which entries the delete branch counts and
	 * which fragment it updates.
	 */
	private boolean isStore;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		ViewUtils.inject(this);
		
		// The fragments come from the layout set above, so these lookups must stay after
		// setContentView.
		goodsFragment = (GoodsFragment) getFragmentManager().findFragmentById(
				R.id.goods_like_fragment);
		
		shopFragment = (ShopFragment) getFragmentManager().findFragmentById(
				R.id.shop_like_fragment);
		
		// The @ViewInject fields are filled by ViewUtils.inject, so the listeners can only be
		// attached after that call.
		check.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
		requestFavouritesData();
	}

	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {// 刷新view
				// Any non-null errors value shows a dialog that touching outside will not close,
				// and all success handling is skipped.
				if (bean.errors != null) {
					mSimpleAlertDialog = new MyDialogMessage(this,
							R.style.add_dialog, "服务器请求失败", false);
					mSimpleAlertDialog.setCanceledOnTouchOutside(false);
					mSimpleAlertDialog.show();

				} else {// 请求成功
					// The "favorites" operation name matches the last argument passed to
					// RequestWrapper in requestFavouritesData.
					if(bean.operation.equals("add_favorites")){
						Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();
					}else if (bean.operation.equals("favorites")) {
						favorites_list = bean.favorites_list;
						goodsFragment.initView(favorites_list);
					}else if(bean.operation.equals("delete_favorites")){
						Toast.makeText(this, "删除收藏成功", Toast.LENGTH_LONG).show();
						// position counts in the goods or shops list shown
						for (int i = 0, n = -1; i < favorites_list.size(); i++) {
							// n counts only entries of the shown kind: shops have a null item. The
							// && means n advances only on a matching entry. Example: [goods, shop,
							// shop] with isStore true and position 1 gives n=0 at i=1 and n=1 at
							// i=2, so index 2 is removed.
							if ((favorites_list.get(i).item == null) == isStore && ++n == position) {
								favorites_list.remove(i);
								break;
							}
						}
						// The same position works here because each fragment lists only its own
						// kind.
						if(isStore){
							shopFragment.delePosition(position);
						}else{
							goodsFragment.delePosition(position);
						}
						
					}
				}

		} else {
			Toast.makeText(this, "收藏数据为空~", Toast.LENGTH_LONG).show();
		}

	}
	

	/**
	 * The user id is the login name if it is non-empty, else the mobile number, else the email,
	 * with a stored "false" meaning absent. The chosen id goes into user_name and into the URL
	 * path. If none is found, requesWrapper stays null.
	 */
	private void requestFavouritesData() {
		RequestWrapper requesWrapper = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", UserInfoStorageManager.instance().getLoginPassword(
				this));
		BaseReqData reqData = new BaseReqData("favorites", map, false);

		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getLoginName(this));
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.mall.example:8001/users/"
							+ UserInfoStorageManager.instance().getLoginName(
									this) + "/favourites", ReqOperations.GET_ACTION,
					"favorites", null);

		} else if (!UserInfoStorageManager.instance().getMobileNumber(this)
				.equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getMobileNumber(this));
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.mall.example:8001/users/"
							+ UserInfoStorageManager.instance()
									.getMobileNumber(this) + "/favourites", ReqOperations.GET_ACTION,
					"favorites", null);

		} else if (!UserInfoStorageManager.instance().getEmail(this)
				.equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance().getEmail(
					this));
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.mall.example:8001/users/"
							+ UserInfoStorageManager.instance().getEmail(this)
							+ "/favourites", ReqOperations.GET_ACTION,
					"favorites", null);

		}
		requestNetwork(requesWrapper, true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows shops, unchecked shows goods, and each fragment is redrawn from the same
		// shared list.
		if(isChecked){
			ll_like_goods.setVisibility(View.GONE);
			ll_like_shop.setVisibility(View.VISIBLE);
			shopFragment.initView(favorites_list);
			 isStore=true;
		}else{
			ll_like_goods.setVisibility(View.VISIBLE);
			ll_like_shop.setVisibility(View.GONE);
			goodsFragment.initView(favorites_list);
			isStore=false;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_collect_back:
			finish();
			break;

		default:
			break;
		}
	}
}
