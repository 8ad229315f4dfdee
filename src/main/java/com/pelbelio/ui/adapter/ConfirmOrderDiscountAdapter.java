/*
 * Lists one brand's discount options as "省X元" rows, with the single selected option tracked
 * through the isChecked flags in the caller's voucher beans. ConfirmOrderItemAdapter creates one
 * per matching brand, passing the brand's index as location and the matching entry's index in
 * voucher_price_list as select_position. Tapping a row marks it checked, shows its amount in the
 * summary view, and stores the tapped index as selected_discount_way on that voucher_price_list
 * entry. It then hides the list and clears the toggle, and writes the brand total into tv_price.
 * That total is sum minus the voucher value plus the shipping fee of the brand's selected delivery
 * way. Finally it calls the activity's changePrice().
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.ConfirmOrderActivity;
import com.pelbelio.ui.bean.BranddiscountListBean;
import com.pelbelio.ui.bean.ConfirmOrderBean;
import com.pelbelio.ui.bean.ConfirmOrderVoucherPriceBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//折扣的adapter
public class ConfirmOrderDiscountAdapter extends BaseAdapter {

	private ConfirmOrderActivity activity;
	private List<ConfirmOrderVoucherPriceBean> voucher_price;
	private ListView lv;
	private TextView tv;
	private CheckBox cb;
	private int select_position;// 在大集合里面,选择的位置
	private TextView tv_price;

	private List<ConfirmOrderBean.OrderBrandBean> brand_list;
	/**
	 * Index of this brand in brand_list; addPrice reads that brand's selected delivery fee.
	 */
	private int location;
	private List<ConfirmOrderBean.DeliveryWayBean> delivery_way;
	/**
	 * The full per-store voucher collection; select_position indexes this list, not this adapter's
	 * rows.
	 */
	private ArrayList<BranddiscountListBean> voucher_price_list;
	/**
	 * The brand's goods total before any voucher, as computed by the caller.
	 */
	private double sum;

	public ConfirmOrderDiscountAdapter(List<ConfirmOrderBean.OrderBrandBean> brand_list,
			int location,
			ArrayList<BranddiscountListBean> voucher_price_list,
			ConfirmOrderActivity activity,
			List<ConfirmOrderVoucherPriceBean> voucher_price,
			ListView lv,
			TextView tv, CheckBox cb, int select_position, double sum,
			TextView tv_price,
			List<ConfirmOrderBean.DeliveryWayBean> delivery_way) {
		this.activity = activity;
		this.voucher_price = voucher_price;
		this.brand_list = brand_list;
		this.location = location;
		this.lv = lv;
		this.tv = tv;
		this.cb = cb;
		this.select_position = select_position;
		this.tv_price = tv_price;
		this.delivery_way = delivery_way;
		this.voucher_price_list = voucher_price_list;
		this.sum = sum;
		// Resets the shared beans so the first voucher is checked, matching the caller, which
		// subtracts voucher 0 when it first draws the total.
		init(0);

	}

	private void init(int position) {
		for (int i = 0; i < voucher_price.size(); i++) {
			if (i == position) {
				voucher_price.get(i).isChecked = true;
			} else
				voucher_price.get(i).isChecked = false;
		}
	}

	private int checkPosition() {
		int position = 0;
		for (int i = 0; i < voucher_price.size(); i++) {
			if (voucher_price.get(i).isChecked) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getCount() {
		return voucher_price.size();
	}

	@Override
	public Object getItem(int position) {
		return voucher_price.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.confirm_order_discount_item, null);
			holder = new ViewHolder();
			holder.tv_title_confirm_order_discount_itme = (TextView) convertView
					.findViewById(R.id.tv_title_confirm_order_discount_itme);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_title_confirm_order_discount_itme
				.setText("省" + voucher_price.get(position).v_value + "元");
		holder.tv_title_confirm_order_discount_itme
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checking must happen before the summary is rewritten, because
						// checkPosition() reads the flags just set.
						init(position);
						tv.setText("省"
								+ voucher_price.get(checkPosition()).v_value
								+ "元");

						// 记录选择的是那个折扣方法
						voucher_price_list.get(select_position).selected_discount_way = position;

						lv.setVisibility(View.GONE);
						cb.setChecked(false);

						// v_value is text; anything Double.parseDouble cannot read throws
						// NumberFormatException here.
						double add_price = Double.parseDouble(voucher_price
								.get(checkPosition()).v_value);

						// Example: sum 100 and a v_value of "15" give 85, to which addPrice adds
						// shipping.
						double price = sum - add_price;
						addPrice(price);
						activity.changePrice();
					}
				});

		// Rebinding any row re-syncs the summary to whichever voucher is currently checked.
		tv.setText("省" + voucher_price.get(checkPosition()).v_value + "元");

		return convertView;
	}

	/**
	 * Example: a price of 85 plus a price_spread of "10" shows "95.00"; the "#0.00" pattern keeps
	 * a leading zero, so 0.5 shows "0.50".
	 */
	private void addPrice(double price) {
		// 加上所选配送方式的运费
		double d = price
				+ Double.parseDouble(brand_list.get(location).delivery_way.get(
						brand_list.get(location).selected_delivery_way).price_spread);
		tv_price.setText(new DecimalFormat("#0.00").format(d));
	}

	public class ViewHolder {
		TextView tv_title_confirm_order_discount_itme;
	}

}
