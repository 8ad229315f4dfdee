/*
 * Binds each product of an order being confirmed to a row that shows its picture, name, unit price
 * times quantity, and its property pairs. getView looks up every child view by id on each bind
 * rather than caching them. It also sets every field each time, so a recycled row carries nothing
 * over from its previous product. When a discount value zhe is present, the shown unit price is
 * the price scaled by zhe/10; otherwise the raw price string is shown.
 */
package com.pelbelio.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.ConfirmOrderBean;

import java.util.List;

public class ConfirmOrderProductAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * getCount and getView read this list directly without a null check, so it must be set before
	 * the list asks for rows.
	 */
	private List<ConfirmOrderBean.OrderProductBean> product_list;


	public ConfirmOrderProductAdapter(BaseActivity activity,List<ConfirmOrderBean.OrderProductBean> product_list) {
		this.activity=activity;
		this.product_list=product_list;
	}

	@Override
	public int getCount() {
		return product_list.size();
	}

	@Override
	public Object getItem(int position) {
		return product_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=activity.getLayoutInflater().inflate(R.layout.order_query_list_product_item, null);
		}
		ImageView iv_product_pic=(ImageView) convertView.findViewById(R.id.iv_product_pic);
		activity.displayImage(iv_product_pic, product_list.get(position).pic,R.drawable.logo_bg,R.drawable.logo_bg);

		TextView tv_product_name=(TextView) convertView.findViewById(R.id.tv_product_name);
		tv_product_name.setText(product_list.get(position).name);

		if (product_list.get(position).zhe!=null&&!product_list.get(position).zhe.equals("")) {
			
			// Both strings must parse as decimals. For example, price "100" and zhe "8" give
			// 100*8/10 = 80.0, which shows as "¥80.0x2" for count 2 because the double is
			// concatenated in its Double.toString form.
			double money=Double.parseDouble(product_list.get(position).price);
			double zhe=Double.parseDouble(product_list.get(position).zhe);
			money=money*zhe/10;
			
			TextView tv_product_price=(TextView) convertView.findViewById(R.id.tv_product_price);
			tv_product_price.setText("¥"+money+"x"+product_list.get(position).count);
		}else {
			TextView tv_product_price=(TextView) convertView.findViewById(R.id.tv_product_price);
			tv_product_price.setText("¥"+product_list.get(position).price+"x"+product_list.get(position).count);
		}

		StringBuffer property=new StringBuffer();
		
		if (product_list.get(position).property!=null) {
			int length;
			// length is half the array size rounded up, so an odd trailing name still gets an
			// entry: 3 items give 2 entries, and 4 items also give 2.
			if (product_list.get(position).property.length%2==1) {
				length=product_list.get(position).property.length/2+1;
			}else{
				length=product_list.get(position).property.length/2;
			}

			// Properties come as name/value pairs
			for (int j = 0; j < length; j++) {
				// With ["Color","Red","Size"] this builds "Color    Red   Size    ", where the
				// lone last name is paired with an empty value.
				property.append(product_list.get(position).property[j*2]+"    "+(j*2+1<product_list.get(position).property.length?product_list.get(position).property[j*2+1]:""));
				if (j<length-1) {
					property.append("   ");
				}
			}
		}
		// Set on every bind, so a recycled row without properties shows none.
		TextView tv_product_property=(TextView) convertView.findViewById(R.id.tv_product_property);
		tv_product_property.setText(property.toString());

		return convertView;
	}

}
