/*
 * Shows one row per voucher as "省X元" and keeps exactly one voucher marked through the beans'
 * isChecked flags, which live in the caller's list and are shared with it. Binding a row writes
 * the checked voucher's amount into the summary TextView tv. Tapping a row makes it the only
 * checked voucher, updates that summary, hides the list and clears the toggle CheckBox, then calls
 * the activity's changePrice() so it can recompute totals. The constructor resets the selection to
 * the first voucher.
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
import com.pelbelio.ui.bean.BralemexVoucherBean;

import java.util.List;

/**
 *折扣的adapter
 *
 */
public class ConfirmOrderBralemexDiscountAdapter extends BaseAdapter {

	private ConfirmOrderActivity activity;
	private List<BralemexVoucherBean> voucher_price;
	/**
	 * Views owned by the enclosing row: lv is hidden after a pick, tv receives the chosen amount
	 * and cb is unchecked after a pick.
	 */
	private ListView lv;
	private TextView tv;
	private CheckBox cb;
	private int select_position;// 在大集合里面,选择的位置
	private TextView tv_price;
	private double sum;
	/**
	 * Set once in the constructor; only when true does a tap overwrite select_position with the
	 * tapped row.
	 */
	private boolean isChange;// 表示是否改变过折扣方式

	public ConfirmOrderBralemexDiscountAdapter(ConfirmOrderActivity activity,
			List<BralemexVoucherBean> voucher_price, ListView lv, TextView tv,
			CheckBox cb, int select_position, double sum, TextView tv_price) {
		this.activity = activity;
		this.voucher_price = voucher_price;
		this.lv = lv;
		this.tv = tv;
		this.cb = cb;
		this.select_position = select_position;
		this.tv_price = tv_price;
		this.sum = sum;
		// A starting position of 0 leaves isChange false, so taps never record a new position; any
		// other value, for example 2, lets each tap store its row index.
		if (select_position == 0) {
			isChange = false;
		} else {
			isChange = true;
		}
		// Overwrites any earlier isChecked state in the shared beans, so the first voucher is
		// always the default after construction.
		init(0);

	}

	/**
	 * Makes the given index the single checked voucher; an index outside the list, such as -1,
	 * unchecks every voucher.
	 */
	private void init(int position) {
		for (int i = 0; i < voucher_price.size(); i++) {
			if (i == position) {
				voucher_price.get(i).isChecked = true;
			} else
				voucher_price.get(i).isChecked = false;
		}
	}

	/**
	 * Returns the first checked index, falling back to 0 when none is checked, so callers then
	 * read the first voucher.
	 */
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
				.setText("省" + voucher_price.get(position).value + "元");
		holder.tv_title_confirm_order_discount_itme
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Must run before checkPosition() below, or the summary would still show
						// the previous voucher.
						init(position);
						tv.setText("省" + voucher_price.get(checkPosition()).value
								+ "元");

						lv.setVisibility(View.GONE);
						cb.setChecked(false);

						if (isChange)
							select_position = position;
						
						activity.changePrice();
					}
				});

		// Refreshed on every bind so the summary matches the checked voucher even before any tap.
		tv.setText("省" + voucher_price.get(checkPosition()).value + "元");

		return convertView;
	}

	public class ViewHolder {
		TextView tv_title_confirm_order_discount_itme;
	}

}
