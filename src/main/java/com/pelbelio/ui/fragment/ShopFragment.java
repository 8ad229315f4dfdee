/*
 * Displays favorites in a ListView, keeping only entries whose item is null, or shows a
 * placeholder layout when none remain. initView filters the given list into a private copy, picks
 * the list or the placeholder view and binds a new ShopFragmentAdapter tied to the host
 * CollectActivity. delePosition removes one entry and rebinds. Both need the views injected in
 * onCreateView first.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.CollectActivity;
import com.pelbelio.ui.adapter.ShopFragmentAdapter;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ShopFragment extends BaseFragment {

	private ShopFragmentAdapter shopAdapter;
	/**
	 * Filtered private copy; positions passed to delePosition index into this list, not the
	 * caller's.
	 */
	private List<FavoritesItemBean> favorites_list;

	@ViewInject(R.id.lv_shop_item_listview)
	private ListView listview;
	@ViewInject(R.id.ll_no_shops)
	private LinearLayout ll_no_shops;
	private View shop_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initView(List<FavoritesItemBean> favorites_list1) {
		initData(favorites_list1);
		if (favorites_list == null || favorites_list.size() == 0) {
			noData();
		} else {
			haveData();
		}

		// The cast throws ClassCastException if the host activity is not a CollectActivity.
		shopAdapter = new ShopFragmentAdapter((CollectActivity) getBaseActivity(),
				favorites_list);
		listview.setAdapter(shopAdapter);
	}

	private void haveData() {
		listview.setVisibility(View.VISIBLE);
		ll_no_shops.setVisibility(View.GONE);
	}

	private void noData() {
		listview.setVisibility(View.GONE);
		ll_no_shops.setVisibility(View.VISIBLE);
	}

	/**
	 * position must be a valid index here or remove throws; only the empty case switches views,
	 * since a list can only shrink here.
	 */
	public void delePosition(int position) {
		favorites_list.remove(position);
		if(favorites_list.size()==0){
			noData();
		}

		shopAdapter= new ShopFragmentAdapter((CollectActivity) getBaseActivity(),
				favorites_list);
		listview.setAdapter(shopAdapter);
		shopAdapter.notifyDataSetChanged();
	}

	private void initData(List<FavoritesItemBean> favorites_list1) {

		// A fresh list each time leaves the caller's list untouched; for entries with item null,
		// non-null, null, two are kept.
		favorites_list = new ArrayList<FavoritesItemBean>();
		if (favorites_list1 != null) {
			for (int i = 0; i < favorites_list1.size(); i++) {
				if (favorites_list1.get(i).item == null) {
					favorites_list.add(favorites_list1.get(i));
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		shop_view = inflater.inflate(R.layout.shop_item, null);
		ViewUtils.inject(this, shop_view);
		return shop_view;
	}

}
