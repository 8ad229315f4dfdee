/*
 * Shows the user's favorites in a grid, or an empty-state panel when there are none. initView
 * keeps only the entries that have an item, chooses which panel to show, and builds a
 * GoodsFragmentAdapter for the grid. delePosition removes one entry and rebuilds the adapter. The
 * adapter receives the host activity cast to CollectActivity, so this fragment must be hosted
 * there.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.CollectActivity;
import com.pelbelio.ui.adapter.GoodsFragmentAdapter;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奇趣的GridView页面
 */
@SuppressLint("ValidFragment")
public class GoodsFragment extends BaseFragment {
	
	@ViewInject(R.id.gv_goodsfragment_gridview)
	public GridView gridView;
	private List<FavoritesItemBean> favorites_list;
	@ViewInject(R.id.ll_no_goods)
	private LinearLayout ll_no_goods;
	private View inflate;
	private GoodsFragmentAdapter goodsAdapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void haveData(){
		gridView.setVisibility(View.VISIBLE);
		ll_no_goods.setVisibility(View.GONE);
	}
	
	public void noData(){
		
		gridView.setVisibility(View.GONE);
		ll_no_goods.setVisibility(View.VISIBLE);
	}
	public void initView(List<FavoritesItemBean> favorites_list){

		initData(favorites_list);
		if(this.favorites_list!=null){
			if(this.favorites_list.size()==0){
				//显示无商品的界面
				noData();
				
			}else {
				haveData();
				goodsAdapter = new GoodsFragmentAdapter((CollectActivity)getBaseActivity(), this.favorites_list);
				gridView.setAdapter(goodsAdapter);
			}
		}else{
			noData();
		}
		
		
	}
	
	/**
	 * position indexes the filtered favorites_list, not the list passed to initView, and initView
	 * must have run first. Removing the last entry also switches to the empty panel.
	 */
	public void delePosition(int position){
		favorites_list.remove(position);  //移除指定位置的数据
		if(favorites_list.size()==0){
			noData();
		}
		goodsAdapter = new GoodsFragmentAdapter((CollectActivity)getBaseActivity(), favorites_list); //重新加载的数据的刷新
		gridView.setAdapter(goodsAdapter);
		goodsAdapter.notifyDataSetChanged();
	}
	private void initData(List<FavoritesItemBean> favorites){
		// Starts a new list each time, so later removals never change the caller's list. Entries
		// whose item is null are left out.
		favorites_list = new ArrayList<FavoritesItemBean>();
		if(favorites!= null){
			for(int i = 0;i<favorites.size();i++){
				if(favorites.get(i).item !=null){
					favorites_list.add(favorites.get(i));
				}
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.goods, null);
		ViewUtils.inject(this,inflate);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});

		
		return inflate;
	}
	
	
	
	

}
