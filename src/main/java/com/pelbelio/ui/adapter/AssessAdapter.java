/*
 * Turns each ordered product into a review row showing its picture, name and property text, plus a
 * three-way rating group and a text box. Edits go straight back into the beans of the list passed
 * to the constructor: the rating into start_leve (0 good, 1 center, 2 bad) and the text into
 * assess_content. Because rows are recycled, getView first restores every control from the bean
 * and only then attaches the listeners that write back.
 */
package com.pelbelio.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.OrderQueryBean;

import java.util.List;

public class AssessAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<OrderQueryBean.OrderProductBean> product_list;

	public AssessAdapter(BaseActivity activity,
			List<OrderQueryBean.OrderProductBean> product_list) {
		this.activity = activity;
		this.product_list = product_list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.assess_item, null);
		}
		getProductItem(product_list.get(position), convertView);
		RadioGroup rg = (RadioGroup) convertView
				.findViewById(R.id.rg_assess_item);
		final RadioButton rb_good = (RadioButton) convertView
				.findViewById(R.id.rb_good_assess_item);
		final RadioButton rb_bad = (RadioButton) convertView
				.findViewById(R.id.rb_bad_assess_item);
		final RadioButton rb_center = (RadioButton) convertView
				.findViewById(R.id.rb_center_assess_item);
		rb_good.setTag(position);
		rb_center.setTag(position);
		rb_bad.setTag(position);
		// 复用的视图上可能还挂着上一项的监听，先去掉再恢复选中状态
		rg.setOnCheckedChangeListener(null);
		// A start_leve outside 0 to 2 checks nothing, so a recycled row keeps whichever button the
		// previous item had checked.
		switch (product_list.get(position).start_leve) {
		case 0:
			rg.check(rb_good.getId());
			break;
		case 1:
			rg.check(rb_center.getId());
			break;
		case 2:
			rg.check(rb_bad.getId());
			break;
		default:
			break;
		}
		final EditText et_assess_item = (EditText) convertView
				.findViewById(R.id.et_assess_item);
		// The text watcher reads this tag instead of capturing position, so its write goes to the
		// item this view was most recently bound to.
		et_assess_item.setTag(position);
		et_assess_item.setText(product_list.get(position).assess_content);
		et_assess_item.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int location = (Integer) et_assess_item.getTag();
				product_list.get(location).assess_content = s + "";
			}
		});
		// The listener is attached only after rg.check has restored the saved rating, so restoring
		// does not write back into the bean; position is captured from this bind.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_good_assess_item:
					product_list.get(position).start_leve = 0;
					break;
				case R.id.rb_center_assess_item:
					product_list.get(position).start_leve = 1;
					break;
				case R.id.rb_bad_assess_item:
					product_list.get(position).start_leve = 2;
					break;

				default:
					break;
				}

			}
		});
		return convertView;
	}

	/**
	 * Fills the picture, name and property text of one row; getView ignores the returned view.
	 * When property is null, the property TextView is left untouched and keeps any text from an
	 * earlier bind.
	 */
	private View getProductItem(OrderQueryBean.OrderProductBean productBean,
			View ll_product_item) {
		ImageView iv_product_pic = (ImageView) ll_product_item
				.findViewById(R.id.iv_product_pic_assess_item);
		activity.displayImage(iv_product_pic, productBean.pic, R.drawable.logo_bg, R.drawable.logo_bg);
		TextView tv_product_name = (TextView) ll_product_item
				.findViewById(R.id.tv_product_name_assess_item);
		tv_product_name.setText(productBean.name);
		StringBuffer property = new StringBuffer();
		if (productBean.property != null) {
			int length;
			// length is the number of pairs rounded up: 3 entries give 2 pairs, 4 entries give 2.
			if (productBean.property.length % 2 == 1) {
				length = productBean.property.length / 2 + 1;
			} else {
				length = productBean.property.length / 2;
			}
			// Entries are joined in pairs as "a    b", and pairs are separated by three spaces;
			// with an odd count the last pair is just the final entry plus four spaces. For
			// example {x, y, z} becomes "x    y   z    ".
			for (int j = 0; j < length; j++) {
				property.append(productBean.property[j * 2]
						+ "    "
						+ (j * 2 + 1 < productBean.property.length ? productBean.property[j * 2 + 1]
								: ""));
				if (j < length - 1) {
					property.append("   ");
				}
			}
			TextView tv_property = (TextView) ll_product_item
					.findViewById(R.id.tv_product_property_assess_item);
			tv_property.setText(property.toString());
			return ll_product_item;
		}
		return ll_product_item;
	}
}
