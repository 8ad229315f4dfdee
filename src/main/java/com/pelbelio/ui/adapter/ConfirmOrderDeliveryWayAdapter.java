/*
 * Keeps the selection as isCheck flags on the DeliveryWayBean items themselves, so it survives
 * rebinding and recycling. A tap makes that option the only checked one and writes its index into
 * brand_list at select_position. It then recomputes shipping and the payable amount from sum and
 * the selected voucher, and finally calls activity.changePrice(). Every view and list it touches
 * is supplied by the caller and shared with ConfirmOrderActivity.
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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

/**
 * Dropdown of delivery options for one brand order, brand_list at select_position. A choice updates
 * the header, shipping, and total views passed in.
 */
public class ConfirmOrderDeliveryWayAdapter extends BaseAdapter {

	private ConfirmOrderActivity activity;
	private List<ConfirmOrderBean.DeliveryWayBean> delivery_way;
	private ListView lv;
	private TextView tv;
	private List<ConfirmOrderBean.OrderBrandBean> brand_list;
	private CheckBox cb;
	private TextView tv_price;
	private TextView tv_delivery;
	/**
	 * Amount before shipping; the tapped option's price_spread is added to it.
	 */
	private double sum;
	private List<ConfirmOrderVoucherPriceBean> voucher_list;
	private int select_position;
	private ArrayList<BranddiscountListBean> voucher_price_list;
	/**
	 * Index into voucher_price_list; that entry's selected_discount_way in turn indexes
	 * voucher_list.
	 */
	private int location;

	public ConfirmOrderDeliveryWayAdapter(List<ConfirmOrderBean.OrderBrandBean> brand_list,ConfirmOrderActivity activity,
			List<ConfirmOrderBean.DeliveryWayBean> delivery_way, ListView lv, TextView tv,
			CheckBox cb,TextView tv_price,TextView tv_delivery,double sum,List<ConfirmOrderVoucherPriceBean> voucher_list,int select_position,
			ArrayList<BranddiscountListBean> voucher_price_list,int location) {
		this.activity = activity;
		this.delivery_way = delivery_way;
		this.lv = lv;
		this.tv = tv;
		this.cb = cb;
		this.tv_price=tv_price;
		this.brand_list = brand_list;
		this.tv_delivery = tv_delivery;
		this.sum = sum;
		this.voucher_list = voucher_list;
		this.select_position = select_position;
		this.voucher_price_list = voucher_price_list;
		this.location = location;
	}

	/**
	 * Makes the selection exclusive: only the item at position keeps isCheck true, and an
	 * out-of-range position clears every flag.
	 */
	private void init(int position) {
		for (int i = 0; i < delivery_way.size(); i++) {
			if (i == position) {
				delivery_way.get(i).isCheck = true;
			} else {
				delivery_way.get(i).isCheck = false;
			}
		}
	}

	/**
	 * Returns the first checked index, falling back to 0 when nothing is checked.
	 */
	private int checkPosition() {
		int position = 0;
		for (int i = 0; i < delivery_way.size(); i++) {
			if (delivery_way.get(i).isCheck) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getCount() {

		return delivery_way.size();
	}

	@Override
	public Object getItem(int position) {

		return delivery_way.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.confirm_order_deliveryway_item, null);
			holder = new ViewHolder();
			holder.tv_price_confirm_order_deliver_itme = (TextView) convertView
					.findViewById(R.id.tv_price_confirm_order_deliver_itme);
			holder.tv_title_confirm_order_deliver_itme = (TextView) convertView
					.findViewById(R.id.tv_title_confirm_order_deliver_itme);
			holder.ll_deliver_confirm_order_item = (LinearLayout) convertView
					.findViewById(R.id.ll_deliver_confirm_order_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title_confirm_order_deliver_itme
				.setText(delivery_way.get(position).declare);
		holder.tv_price_confirm_order_deliver_itme.setText(delivery_way.get(
				position).price_spread + "元");
		// The price label is hidden only when this is the sole option and its declare equals the
		// literal "免邮费"; with several options every price shows.
		if(delivery_way.size() == 1){
			if(delivery_way.get(position).declare.equals("免邮费")){
				holder.tv_price_confirm_order_deliver_itme.setVisibility(View.GONE);
			}else{
				holder.tv_price_confirm_order_deliver_itme.setVisibility(View.VISIBLE);
			}
		}else{
			holder.tv_price_confirm_order_deliver_itme.setVisibility(View.VISIBLE);
		}
		
		holder.ll_deliver_confirm_order_item
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 更新选中项
						init(position);
						// Right after init, checkPosition() equals position, so the header shows
						// the tapped option.
						tv.setText(delivery_way.get(checkPosition()).declare);
						lv.setVisibility(View.GONE);
						cb.setChecked(false);
						//重新计算价格
						brand_list.get(select_position).selected_delivery_way = position;
						//运费
						double add_price = Double.parseDouble(delivery_way.get(checkPosition()).price_spread);
						//总价格
						double price = sum + add_price;   
						//TextView改变
						tv_delivery.setText("(共含运费" + new DecimalFormat("#0.00").format(add_price) + "元)");
						// The local total is written before changePrice(), so the activity runs
						// after this brand's labels and selected_delivery_way are already updated.
						addPrice(price);
						activity.changePrice();
					}
				});
		// Runs on every bind, so the header shows the checked option even before any tap.
		tv.setText(delivery_way.get(checkPosition()).declare);
		return convertView;
	}

	public class ViewHolder {
		TextView tv_price_confirm_order_deliver_itme;
		TextView tv_title_confirm_order_deliver_itme;
		LinearLayout ll_deliver_confirm_order_item;
	}
	
	/**
	 * Shows price minus the selected voucher's v_value, for example 110 minus "20" shows "90.00".
	 * When voucher_list is null or empty, the price is shown unchanged.
	 */
	private void addPrice(double price){
		double s ;
		if(voucher_list!=null && voucher_list.size()!=0){
			s = price-Double.parseDouble(voucher_list.get(voucher_price_list.get(location).selected_discount_way).v_value);
		}else{
			s = price;
		}
		tv_price.setText(new DecimalFormat("#0.00").format(s));
	}
}
