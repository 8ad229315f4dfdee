/*
 * Renders the user's vouchers as list rows, each showing the name, price, validity dates, spending
 * condition and an owner label on a background chosen by status and owner. Row child views are
 * found once per inflated layout and kept in a ViewHolder stored as the view's tag, so recycled
 * rows skip the lookups. Every bind overwrites all the texts and the background, which keeps a
 * recycled row from showing the previous voucher's look.
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.UserVoucherBean;
import com.pelbelio.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class CouponActivityAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<UserVoucherBean> data;
	
	private LayoutInflater inflater;
	private BaseActivity activity;
	
	public CouponActivityAdapter(BaseActivity activity,List<UserVoucherBean> data) {
		inflater = LayoutInflater.from(activity);
		this.activity=activity;
		this.data=data;
	}
	
	/**
	 * Holds one row's child views; it is created only when a new row is inflated and is fetched
	 * back through getTag on reuse.
	 */
	private class ViewHolder {
		LinearLayout background;
		TextView tv_name_vouchers;
		TextView tv_price_vouchers;
		TextView tv_start_end_time_vouchers;
		TextView tv_full_vouchers;
		TextView tv_shopname_vouchers;
		
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.couponactivity_child_item, null);
			holder = new ViewHolder();
			holder.tv_name_vouchers=(TextView) convertView.findViewById(R.id.tv_name_vouchers);
			holder.tv_price_vouchers=(TextView) convertView.findViewById(R.id.tv_price_vouchers);
			holder.tv_start_end_time_vouchers=(TextView) convertView.findViewById(R.id.tv_start_end_time_vouchers);
			holder.tv_full_vouchers=(TextView) convertView.findViewById(R.id.tv_full_vouchers);
			holder.background=(LinearLayout) convertView.findViewById(R.id.couponactivity_child_first_background);
			holder.tv_shopname_vouchers=(TextView) convertView.findViewById(R.id.tv_shopname_vouchers);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name_vouchers.setText(data.get(position).attributes.voucher_name);
		// Formats the price with two fixed decimals, so 5 becomes "5.00" and 0.5 becomes "0.50".
		holder.tv_price_vouchers.setText(new DecimalFormat("#0.00").format(data.get(position).attributes.price));
		// start_time and end_time are seconds; multiplying by 1000L turns them into milliseconds
		// computed as a long. Both dates are shown as yyyy.MM.dd after a validity-period label.
		holder.tv_start_end_time_vouchers.setText("使用期限："+DateUtil.getSimpleDate("yyyy.MM.dd", data.get(position).attributes.start_time*1000L)+"-"+DateUtil.getSimpleDate("yyyy.MM.dd", data.get(position).attributes.end_time*1000L));
		// A nonzero arrive_price reads as a minimum spend, so 100 shows a "spend 100 yuan"
		// condition; zero shows the unconditional-use text instead.
		if (data.get(position).attributes.arrive_price!=0) {
			holder.tv_full_vouchers.setText("使用条件：满"+data.get(position).attributes.arrive_price+"元");
		}else {
			holder.tv_full_vouchers.setText("使用条件：无条件使用");
		}
		
		// Status 2 swaps the background and shows no shop name, as a new row does.
		if (data.get(position).attributes.status==2) {
			holder.background.setBackgroundResource(R.drawable.conponactivity_child_gray);
			holder.tv_shopname_vouchers.setText("");
		}else {
			
			// For vouchers not in status 2, platform-wide ones get the fixed platform label on a
			// yellow background, and store vouchers get their store name on a purple one.
			if (data.get(position).attributes.isPlatform) {
				holder.tv_shopname_vouchers.setText("示例网平台优惠券");
				holder.background.setBackgroundResource(R.drawable.conponactivity_child_yellow);
			}else {
				holder.tv_shopname_vouchers.setText(data.get(position).attributes.store_name);
				holder.background.setBackgroundResource(R.drawable.conponactivity_child_purple);
			}
		}
		
		
		return convertView;
	}

}
