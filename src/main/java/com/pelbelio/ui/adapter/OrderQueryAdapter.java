/*
 * Binds a list of orders to rows that show the brand name, subtotal, freight, total item count and
 * the first product of each order, plus status-specific action buttons. The row's buttons and
 * product click call back into the owning OrderQueryActivity, which does the cancel, pay,
 * logistics, receipt, evaluate and delete work and recomputes prices when a checkbox changes.
 * Which buttons appear depends on the activity's currentTag, or on the order's own order_state
 * when the all-orders tab is active.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.OrderDatailActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;
import com.pelbelio.ui.bean.OrderQueryBean.OrderBean;
import com.pelbelio.ui.bean.OrderQueryBean.OrderProductBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderQueryAdapter extends BaseAdapter
{
	private OrderQueryActivity activity;
	/**
	 * Backing list, shared with the caller: checkbox clicks write isChecked straight into these
	 * beans.
	 */
	private List<OrderBean> orderBeans;

	/**
	 * 构造函数
	 * 
	 * @param orderQueryActivity
	 * @param orderBeans
	 */
	public OrderQueryAdapter(OrderQueryActivity orderQueryActivity, List<OrderBean> orderBeans)
	{
		activity = orderQueryActivity;
		this.orderBeans = orderBeans;
	}

	@Override
	public int getCount()
	{
		// A null list yields an empty list view rather than an exception.
		return orderBeans == null ? 0 : orderBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Neither getItem nor getItemId identifies an order; the row's data is read from
		// orderBeans by position instead.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = (LinearLayout) activity.getLayoutInflater().inflate(	R.layout.order_query_list_item,
																																				null);
			holder = new ViewHolder();
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);
			holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_brand_price_order);
			holder.tv_total_price_decimal = (TextView) convertView.findViewById(R.id.tv_total_price_decimal_order);
			holder.tv_count_brand = (TextView) convertView.findViewById(R.id.tv_count_order_query);
			holder.tv_carriage_order_query = (TextView) convertView.findViewById(R.id.tv_carriage_order_query);
			holder.bt_left_order_query = (Button) convertView.findViewById(R.id.bt_left_order_query);
			holder.bt_right_order_query = (Button) convertView.findViewById(R.id.bt_right_order_query);
			holder.rl_order_state = (RelativeLayout) convertView.findViewById(R.id.rl_order_state);
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.cb_order_query_list_item = (CheckBox) convertView.findViewById(R.id.cb_order_query_list_item);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox is always hidden here, yet its checked state and click listener are still
		// bound below, so the stored isChecked flags stay in step with the row.
		holder.cb_order_query_list_item.setVisibility(View.GONE);
		final OrderBean orderBean = orderBeans.get(position);
		holder.tv_shop_name.setText(orderBean.brand_name);

		holder.tv_total_price.setText(orderBean.subtotal);

		DecimalFormat df = new DecimalFormat("#0.00");
		// Freight is formatted with two decimals, so a transportation of 5 shows as 5.00 inside
		// the parentheses.
		holder.tv_carriage_order_query.setText("(含运费:¥" + df.format(orderBean.transportation) + ")");

		int count = 0;
		// Sums units across every product in the order, e.g. counts 2 and 3 give 5.
		for (int i = 0; i < (orderBean.product_list.size()); i++)
		{
			count += orderBean.product_list.get(i).count;
		}
		holder.tv_count_brand.setText(count + "");

		holder.cb_order_query_list_item.setChecked(orderBean.isChecked);
		final CheckBox cb = holder.cb_order_query_list_item;
		// The listener itself uses the captured final position and cb rather than this tag.
		holder.cb_order_query_list_item.setTag(position);
		holder.cb_order_query_list_item.setOnClickListener(new OnClickListener()
																											{

																												@Override
																												public void onClick(View v)
																												{
																													
																													// Reads the checked state after the click has
																													// toggled it, stores it on the bean at this
																													// position, then asks the activity to recompute the
																													// price.
																													if(cb.isChecked())
																													{
																														orderBeans.get(position).isChecked = true;
																													}
																													else
																													{
																														orderBeans.get(position).isChecked = false;
																													}
																													activity.changePrice();
																												}

																											});

		// Clearing first matters because the row may be recycled; only the first product is added,
		// so product_list must hold at least one entry or get(0) throws IndexOutOfBoundsException.
		holder.ll_product.removeAllViews();
		holder.ll_product.addView(getProductItem(orderBean.product_list.get(0), orderBean, position));//线建立这个
		
		
		// On the all-orders tab order_state must parse as an integer, else Integer.parseInt throws
		// NumberFormatException; on other tabs every row uses the tab's own tag, e.g. all rows on
		// the wait-pay tab get the cancel and pay buttons.
		int state = activity.currentTag==OrderQueryActivity.TAG_ALL_ORDER?Integer.parseInt(orderBean.order_state):activity.currentTag;
		// Each case sets the label, shows or hides the button bar and rebinds listeners; a value
		// matching no case leaves the recycled row's previous label and buttons in place.
		switch (state)
		{
		case OrderQueryActivity.TAG_WAIT_PAY:
			holder.tv_order_state.setText("待付款");
			holder.rl_order_state.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setText("取消订单");
			holder.bt_left_order_query.setOnClickListener(new OnClickListener()
																										{

																											@Override
																											public void onClick(View v)
																											{
																												activity.cancelOrderOnClick(orderBean);
																											}
																										});
			holder.bt_right_order_query.setVisibility(View.VISIBLE);
			holder.bt_right_order_query.setText("付款");
			holder.bt_right_order_query.setOnClickListener(new OnClickListener()
																										{

																											@Override
																											public void onClick(View v)
																											{
																												activity.payOrderOnClick(orderBean, 0);
																											}
																										});
			break;
		case OrderQueryActivity.TAG_WAIT_RECEIVE:
			holder.tv_order_state.setText("待收货");
			holder.rl_order_state.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setText("查看物流");
			holder.bt_left_order_query.setOnClickListener(new OnClickListener()
																										{

																											@Override
																											public void onClick(View v)
																											{
																												activity.lookOrderOnClick(orderBean);
																											}
																										});
			holder.bt_right_order_query.setVisibility(View.VISIBLE);
			holder.bt_right_order_query.setText("确认收货");
			holder.bt_right_order_query.setOnClickListener(new OnClickListener()
																										{

																											@Override
																											public void onClick(View v)
																											{
																												activity.receiveOrderOnClick(orderBean);
																											}
																										});
			break;
		case OrderQueryActivity.TAG_WAIT_EVALUATE:
			holder.tv_order_state.setText("待评价");
			holder.rl_order_state.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setText("评价");
			holder.bt_left_order_query.setOnClickListener(new OnClickListener()
																										{

																											@Override
																											public void onClick(View v)
																											{
																												activity.evaluateOrderOnClick(orderBean);
																											}
																										});
			// Only one action here, so the right button is hidden to clear any binding left from a
			// recycled row.
			holder.bt_right_order_query.setVisibility(View.GONE);
			break;
		case OrderQueryActivity.TAG_WAIT_DELIVER:
			holder.tv_order_state.setText("待发货");
			// The whole button bar is hidden for orders awaiting shipment, so the buttons need no
			// rebinding.
			holder.rl_order_state.setVisibility(View.GONE);
			break;
		case OrderQueryActivity.TAG_FINISH_ORDER:
			holder.tv_order_state.setText("已完成");
			holder.rl_order_state.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setVisibility(View.VISIBLE);
			holder.bt_left_order_query.setText("删除订单");
			holder.bt_left_order_query.setOnClickListener(new OnClickListener()
																										{

																											@Override
																											public void onClick(View v)
																											{
																												activity.delOrderOnClick(orderBean);
																											}
																										});
			holder.bt_right_order_query.setVisibility(View.GONE);
			break;
		}
		return convertView;

	}

	/**
	 * Builds a fresh, uncached view for one product on each call; orderBean and position are final
	 * so the click listener can capture them.
	 */
	private View getProductItem(OrderProductBean productBean, final OrderBean orderBean, final int position)
	{
		LinearLayout ll_product_item = (LinearLayout) activity.getLayoutInflater().inflate(	R.layout.order_query_list_product_item,
																																												null);
		ll_product_item.setOnClickListener(new OnClickListener()
																			{

																				@Override
																				public void onClick(View v)
																				{
																					Intent intent = new Intent(activity, OrderDatailActivity.class);
																					intent.putExtra("order", orderBean);
																					intent.putExtra("position", position);
																					// Opens the detail screen with the whole order and
																					// its list position as extras; request code 2 lets
																					// the activity match the result it gets back.
																					activity.startActivityForResult(intent, 2);
																				}
																			});

		ImageView iv_product_pic = (ImageView) ll_product_item.findViewById(R.id.iv_product_pic);
		activity.displayImage(iv_product_pic, productBean.pic, R.drawable.logo_bg, R.drawable.logo_bg);
		TextView tv_product_name = (TextView) ll_product_item.findViewById(R.id.tv_product_name);
		tv_product_name.setText(productBean.name);
		TextView tv_product_price = (TextView) ll_product_item.findViewById(R.id.tv_product_price);
		tv_product_price.setText("¥" + productBean.price + "x" + productBean.count);
		StringBuffer property = new StringBuffer();
		if (productBean.property != null)
		{
			int length = 0;
			// property is read as alternating name and value entries; length is the number of
			// pairs, rounded up so an odd trailing name still prints.
			if (productBean.property.length % 2 == 1)
			{
				length = (productBean.property.length / 2) + 1;
			} else
			{
				length = (productBean.property.length / 2);
			}

			for (int i = 0; i < length; i++)
			{
				// Each pair is joined with four spaces and pairs with three; for [A, B, C] this
				// gives "A    B   C    ", the missing value becoming empty.
				property.append(productBean.property[i * 2]+"    "+ (i*2+1 <productBean.property.length ? productBean.property[i * 2 + 1] : ""));
				if (i < length - 1)
				{
					property.append("   ");
				}
			}

			// When property is null this text view keeps its layout text, since the row was just
			// inflated.
			TextView tv_product_property = (TextView) ll_product_item.findViewById(R.id.tv_product_property);
			tv_product_property.setText(property.toString());
			return ll_product_item;
		}
		return ll_product_item;
	}

	private class ViewHolder
	{
		TextView tv_shop_name; //店铺名称
		LinearLayout ll_product; //商品条目
		TextView tv_total_price; //现价
		TextView tv_total_price_decimal; //现价小数
		TextView tv_count_brand;  //数量
		TextView tv_carriage_order_query;  //物流

		Button bt_left_order_query; //按钮文字控制
		Button bt_right_order_query;
		RelativeLayout rl_order_state;
		TextView tv_order_state;
		CheckBox cb_order_query_list_item;
	}

}
