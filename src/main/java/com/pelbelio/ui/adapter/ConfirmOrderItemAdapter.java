/*
 * Builds one card per brand on the order-confirmation screen, holding a nested product list, a
 * delivery-way picker, an optional voucher picker and a buyer message box. For each row, getView
 * computes the goods total from price, count and the optional zhe rate, then adds the fee of the
 * brand's selected_delivery_way. It hands these figures and the row's views to
 * ConfirmOrderDeliveryWayAdapter and, when a voucher entry's store_id matches the brand_id, to
 * ConfirmOrderDiscountAdapter; those adapters later rewrite the same total views. Selection flags,
 * selected indices and messages are written into the caller's beans, so the activity reads user
 * choices from those lists. setListViewHeightBasedOnChildren expands each nested list to its full
 * content height after its adapter is set.
 */
package com.pelbelio.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.ConfirmOrderActivity;
import com.pelbelio.ui.bean.BranddiscountListBean;
import com.pelbelio.ui.bean.ConfirmOrderBean;
import com.pelbelio.ui.view.AssessListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderItemAdapter extends BaseAdapter {

	private ConfirmOrderActivity activity;
	private List<ConfirmOrderBean.OrderBrandBean> brand_list;
	// 用于储存折扣的集合,传进来
	private ArrayList<BranddiscountListBean> voucher_price_list;
	/**
	 * Row index read back from the message EditText's tag when text changes.
	 */
	private int pos = 0;

	public ConfirmOrderItemAdapter(ConfirmOrderActivity activity,
			List<ConfirmOrderBean.OrderBrandBean> brand_list,
			ArrayList<BranddiscountListBean> voucher_price_list) {
		this.activity = activity;
		this.brand_list = brand_list;
		this.voucher_price_list = voucher_price_list;
		// Both calls mutate the caller's beans before any row is drawn.
		init(0);
		initDisCount(0);

	}

	/**
	 * The parameter is not used; the first delivery way of every brand gets isCheck set, so each
	 * brand must have at least one delivery way.
	 */
	private void initDisCount(int position) {
		if (brand_list == null || brand_list.size() == 0)
			return;
		for (int i = 0; i < brand_list.size(); i++) {
			brand_list.get(i).delivery_way.get(0).isCheck = true;// 默认选择第一个
		}
	}

	/**
	 * For entry i, flags the voucher at index position inside that entry: true for the entry whose
	 * index equals position, false for all others. With position 0, entry 0's first voucher is
	 * checked and every other entry's first voucher is unchecked, so each entry needs at least
	 * position + 1 vouchers.
	 */
	private void init(int position) {

		if (voucher_price_list == null || voucher_price_list.size() == 0)
			return;
		for (int i = 0; i < voucher_price_list.size(); i++) {
			if (i == position) {
				voucher_price_list.get(i).voucher_price.get(position).isChecked = true;
			} else
				voucher_price_list.get(i).voucher_price.get(position).isChecked = false;
		}

	}

	@Override
	public int getCount() {
		return brand_list.size();
	}

	@Override
	public Object getItem(int position) {
		return brand_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.confirm_order_item, null);
			holder.tv_shop_name_confirm_order_item = (TextView) convertView
					.findViewById(R.id.tv_shop_name_confirm_order_item);
			holder.tv_brand_price_discountconfirm_order_item = (TextView) convertView
					.findViewById(R.id.tv_brand_price_discountconfirm_order_item);
			holder.cb_brand_discount_confirm_order_item = (CheckBox) convertView
					.findViewById(R.id.cb_brand_discount_confirm_order_item);
			holder.lv_brand_discount_confirm_order_item = (ListView) convertView
					.findViewById(R.id.lv_brand_discount_confirm_order_item);
			holder.lv_product_confirm_order_item = (AssessListView) convertView
					.findViewById(R.id.lv_product_confirm_order_item);
			holder.ll_brand_discount_confirm_order_item = (LinearLayout) convertView
					.findViewById(R.id.ll_brand_discount_confirm_order_item);
			holder.ll_cb_confirm_order_item = (LinearLayout) convertView
					.findViewById(R.id.ll_cb_confirm_order_item);

			// 配送方式
			holder.ll_delivery_way_confirm_order_item = (LinearLayout) convertView
					.findViewById(R.id.ll_delivery_way_confirm_order_item);
			holder.ll_cb_delivery_way_confirm_order_item = (LinearLayout) convertView
					.findViewById(R.id.ll_cb_delivery_way_confirm_order_item);
			holder.tv_delivery_way_confirm_order_item = (TextView) convertView
					.findViewById(R.id.tv_delivery_way_confirm_order_item);
			holder.cb_delivery_way_confirm_order_item = (CheckBox) convertView
					.findViewById(R.id.cb_delivery_way_confirm_order_item);
			holder.lv_delivery_way_confirm_order_item = (AssessListView) convertView
					.findViewById(R.id.lv_delivery_way_confirm_order_item);

			// 订单信息
			holder.et_message_confirm_order_item = (EditText) convertView
					.findViewById(R.id.et_message_confirm_order_item);
			holder.ll_msg_confirm_order_item = (LinearLayout) convertView
					.findViewById(R.id.ll_msg_confirm_order_item);
			holder.tv_message_confirm_order_item_totalprice = (TextView) convertView
					.findViewById(R.id.tv_message_confirm_order_item_totalprice);
			holder.tv_message_confirm_order_item_totalyunfei = (TextView) convertView
					.findViewById(R.id.tv_message_confirm_order_item_totalyunfei);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_shop_name_confirm_order_item
				.setText(brand_list.get(position).brand_name);
		// A fresh product adapter is built on every bind, since a recycled row may belong to a
		// different brand.
		ConfirmOrderProductAdapter adapter = new ConfirmOrderProductAdapter(
				activity, brand_list.get(position).product_list);
		holder.lv_product_confirm_order_item.setAdapter(adapter);
		// Must follow setAdapter, because the height is measured from the adapter's item views.
		setListViewHeightBasedOnChildren(holder.lv_product_confirm_order_item);

		// The tag carries the current row index so text watchers on a recycled EditText write into
		// the brand now shown.
		holder.et_message_confirm_order_item.setTag(position);

		// 价格
		double totalprice = 0;
		double totalprice_spread = 0;
		// Example with a discount: price "50", zhe "8" and count "2" give 50 * 8 / 10 = 40 per
		// item, or 80 in total; without zhe the same item would add 100.
		for (int i = 0; i < brand_list.get(position).product_list.size(); i++) {

			// 先计算打折
			if (brand_list.get(position).product_list.get(i).zhe != null
					&& !brand_list.get(position).product_list.get(i).zhe
							.equals("")) {

				double money = Double.parseDouble(brand_list.get(position).product_list
						.get(i).price);

				double zhe = Double
						.parseDouble(brand_list.get(position).product_list
								.get(i).zhe);
				money = (money * zhe / 10);
				totalprice += money
						* Double.parseDouble(brand_list.get(position).product_list
								.get(i).count);

			} else {
				totalprice += Double.parseDouble(brand_list.get(position).product_list
						.get(i).price)
						* Double.parseDouble(brand_list.get(position).product_list
								.get(i).count);
			}

		}
		// Fee of the delivery way at selected_delivery_way; the index must be valid for this
		// brand's delivery_way list.
		totalprice_spread += Double
				.parseDouble(brand_list.get(position).delivery_way.get(
						brand_list.get(position).selected_delivery_way).price_spread);

		// This text is replaced below when a matching voucher is applied.
		holder.tv_message_confirm_order_item_totalprice
				.setText(new DecimalFormat("#0.00")
						.format(totalprice + totalprice_spread));

		holder.tv_message_confirm_order_item_totalyunfei
				.setText("(含运费"
						+ new DecimalFormat("#0.00").format(totalprice_spread)
						+ "元)");

		// Final copy so the click and text listeners can reach this row's views.
		final ViewHolder holder1 = holder;
		if (brand_list.get(position).delivery_way != null) {
			holder.ll_delivery_way_confirm_order_item.setVisibility(View.VISIBLE);
			ConfirmOrderDeliveryWayAdapter deliveryWayAdapter = null;
			// Without vouchers, the delivery adapter gets null voucher lists and index 0.
			if (voucher_price_list == null || voucher_price_list.size() == 0) {
				deliveryWayAdapter = new ConfirmOrderDeliveryWayAdapter(
						brand_list,
						activity,
						brand_list.get(position).delivery_way,
						holder.lv_delivery_way_confirm_order_item,
						holder.tv_delivery_way_confirm_order_item,
						holder.cb_delivery_way_confirm_order_item,
						holder.tv_message_confirm_order_item_totalprice,
						holder.tv_message_confirm_order_item_totalyunfei,
						totalprice, null, position, null, 0);
			} else {
				boolean isEnd = true;
				// The first entry whose store_id matches this brand supplies its voucher list and
				// its index i; later matches are ignored.
				for (int i = 0; i < voucher_price_list.size(); i++) {
					if (voucher_price_list.get(i).store_id
							.equals(brand_list.get(position).brand_id)) {
						isEnd = false;
						deliveryWayAdapter = new ConfirmOrderDeliveryWayAdapter(
								brand_list,
								activity,
								brand_list.get(position).delivery_way,
								holder.lv_delivery_way_confirm_order_item,
								holder.tv_delivery_way_confirm_order_item,
								holder.cb_delivery_way_confirm_order_item,
								holder.tv_message_confirm_order_item_totalprice,
								holder.tv_message_confirm_order_item_totalyunfei,
								totalprice, voucher_price_list.get(i).voucher_price,
								position, voucher_price_list, i);
						break;
					}
				}
				// Still true when no voucher entry belongs to this store, so the no-voucher form
				// is used.
				if (isEnd) {
					deliveryWayAdapter = new ConfirmOrderDeliveryWayAdapter(
							brand_list,
							activity,
							brand_list.get(position).delivery_way,
							holder.lv_delivery_way_confirm_order_item,
							holder.tv_delivery_way_confirm_order_item,
							holder.cb_delivery_way_confirm_order_item,
							holder.tv_message_confirm_order_item_totalprice,
							holder.tv_message_confirm_order_item_totalyunfei,
							totalprice, null, position, null, 0);

				}

			}

			holder.lv_delivery_way_confirm_order_item
					.setAdapter(deliveryWayAdapter);
			setListViewHeightBasedOnChildren(holder.lv_delivery_way_confirm_order_item);
		} else {
			holder.ll_delivery_way_confirm_order_item.setVisibility(View.GONE);
		}

		// The discount section appears only for the first voucher entry matching this brand; any
		// earlier non-matching entries hide it along the way.
		if (voucher_price_list != null) {

			for (int i = 0; i < voucher_price_list.size(); i++) {
				if (voucher_price_list.get(i).store_id
						.equals(brand_list.get(position).brand_id)) {
					holder.ll_brand_discount_confirm_order_item
							.setVisibility(View.VISIBLE);
					// The adapter is handed totalprice before the subtraction below, so its sum is
					// the undiscounted goods total.
					ConfirmOrderDiscountAdapter discountAdapter = new ConfirmOrderDiscountAdapter(
							brand_list, position, voucher_price_list,
							activity, voucher_price_list.get(i).voucher_price,
							holder.lv_brand_discount_confirm_order_item,
							holder.tv_brand_price_discountconfirm_order_item,
							holder.cb_brand_discount_confirm_order_item, i,
							totalprice,
							holder.tv_message_confirm_order_item_totalprice,
							brand_list.get(position).delivery_way);

					// Applies voucher 0, matching ConfirmOrderDiscountAdapter's default selection.
					// Example: goods 80, v_value "10" and shipping 5 display "75.00".
					totalprice -= Double
							.parseDouble(voucher_price_list.get(i).voucher_price
									.get(0).v_value);

					holder.tv_message_confirm_order_item_totalprice
							.setText(new DecimalFormat("#0.00")
									.format(totalprice + totalprice_spread));
					holder.lv_brand_discount_confirm_order_item
							.setAdapter(discountAdapter);
					setListViewHeightBasedOnChildren(holder.lv_brand_discount_confirm_order_item);
					break;
				} else
					holder.ll_brand_discount_confirm_order_item
							.setVisibility(View.GONE);

			}
		} else {
			// With no voucher collection at all, the discount section is hidden.
			holder.ll_brand_discount_confirm_order_item
					.setVisibility(View.GONE);
		}

		// Flips the discount CheckBox and shows or hides the discount list to match it.
		holder.ll_cb_confirm_order_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder1.cb_brand_discount_confirm_order_item.isChecked()) {
					holder1.cb_brand_discount_confirm_order_item
							.setChecked(false);
					holder1.lv_brand_discount_confirm_order_item
							.setVisibility(View.GONE);
				} else {
					holder1.cb_brand_discount_confirm_order_item
							.setChecked(true);
					holder1.lv_brand_discount_confirm_order_item
							.setVisibility(View.VISIBLE);
				}

			}
		});

		// Same toggle for the delivery-way CheckBox and list.
		holder.ll_cb_delivery_way_confirm_order_item
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holder1.cb_delivery_way_confirm_order_item.isChecked()) {
							holder1.cb_delivery_way_confirm_order_item
									.setChecked(false);
							holder1.lv_delivery_way_confirm_order_item
									.setVisibility(View.GONE);
						} else {
							holder1.cb_delivery_way_confirm_order_item
									.setChecked(true);
							holder1.lv_delivery_way_confirm_order_item
									.setVisibility(View.VISIBLE);
						}

					}
				});

		// Tapping the message area makes the EditText focusable and moves focus into it.
		holder.ll_msg_confirm_order_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder1.et_message_confirm_order_item.setFocusable(true);
				holder1.et_message_confirm_order_item
						.setFocusableInTouchMode(true);
				holder1.et_message_confirm_order_item.requestFocus();

			}
		});

		// A new watcher is attached on every bind; each reads the tag at edit time, so all of them
		// write to the row currently shown.
		holder.et_message_confirm_order_item
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String msg = "" + s;
						// Reads the tag instead of the captured position, so the write goes to the
						// brand bound last.
						pos = (Integer) holder1.et_message_confirm_order_item
								.getTag();
						brand_list.get(pos).message = msg;
					}
				});


		// Restores the saved message. This setText also fires the watchers above, which write the
		// text back to the same brand; a null message comes back as an empty string.
		holder.et_message_confirm_order_item.setText(brand_list.get(position).message);
		return convertView;

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView tv_shop_name_confirm_order_item;
		// 折扣界面
		TextView tv_brand_price_discountconfirm_order_item;
		CheckBox cb_brand_discount_confirm_order_item;
		ListView lv_brand_discount_confirm_order_item;

		// 配送方式界面
		TextView tv_delivery_way_confirm_order_item;
		CheckBox cb_delivery_way_confirm_order_item;
		AssessListView lv_delivery_way_confirm_order_item;

		// 商品
		AssessListView lv_product_confirm_order_item;
		LinearLayout ll_brand_discount_confirm_order_item;
		LinearLayout ll_cb_confirm_order_item;

		LinearLayout ll_delivery_way_confirm_order_item,
				ll_cb_delivery_way_confirm_order_item;

		// 订单留言信息界面
		EditText et_message_confirm_order_item;
		LinearLayout ll_msg_confirm_order_item;
		// 价格界面
		TextView tv_message_confirm_order_item_totalprice;
		TextView tv_message_confirm_order_item_totalyunfei;
	}

	/**
	 * Sums the measured height of every item plus the dividers between them, then fixes the
	 * ListView to that height so all items show at once. Example: three 40px items with 1px
	 * dividers give 120 + 2 = 122px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Creates a new item view for each index by passing a null convertView; for the
			// discount adapters this also rebinds their summary text.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) is an UNSPECIFIED measure in both directions, giving each item's
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
