/*
 * Holds order-confirmation data: the consignee address, per-brand groups of products with their
 * delivery options, voucher lists per store, a list of currency-unit vouchers and a total price.
 * Each brand group also carries state marked as local, the chosen delivery index and a buyer note.
 */
package com.pelbelio.ui.bean;

import com.pelbelio.ui.bean.restapibean.AddressItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单信息
 */
public class ConfirmOrderBean extends BaseResultBean {
	/**
	 * 收货人信息
	 */
	public AddressItemBean addr_info;

	/**
	 * 商品列表
	 */
	public List<OrderBrandBean> brand_list;

	/**
	 * 优惠券列表
	 */
	public ArrayList<BranddiscountListBean> voucher_price_list;

	/**
	 * k_unit_price 酷币列表
	 */
	public List<BralemexVoucherBean> k_unit_price;

	/**
	 * 总价
	 */
	public String total_price;

	/**
	 * One brand's share of the order; selected_delivery_way starts at -1 before any delivery
	 * option is chosen, and message holds the local note.
	 */
	public class OrderBrandBean {
		/**
		 * 品牌ID
		 */
		public String brand_id;
		/**
		 * 品牌名称
		 */
		public String brand_name;

		/**
		 * 当前货运原点ID
		 */
		public String place_id;
		/**
		 * 品牌小计
		 */
		public String brand_subtotal;

		/**
		 * 配送方式
		 */
		public List<DeliveryWayBean> delivery_way;

		/**
		 * 商品列表
		 */
		public List<OrderProductBean> product_list;

		// 本地标志选择了的配送方式
		public int selected_delivery_way = -1;
		// 本地中的备注信息
		public String message;
	}

	/**
	 * A delivery option; price_spread is a price difference kept as text, and isCheck holds local
	 * selection state.
	 */
	public class DeliveryWayBean {
		/**
		 * 运输的id
		 */
		public String way_id;
		// 价格差
		public String price_spread;
		// 运输的方式文字说明
		public String declare;

		public boolean isCheck;
	}

	/**
	 * A product line in a brand group; prices, counts and subtotals arrive as strings, so callers
	 * must parse them before doing arithmetic.
	 */
	public class OrderProductBean {
		/**
		 * 主商品id
		 */
		public String zhu_num;
		// 属性ID
		public String attr_id;

		/**
		 * 商品ID
		 */
		public String product_id;
		/**
		 * 商品的价格price
		 */
		public String price;
		/**
		 * count商品数目
		 */
		public String count;

		/**
		 * pic 商品图片
		 */
		public String pic;
		/**
		 * name 商品名字
		 */
		public String name;
		/**
		 * property 商品属性
		 */
		public String[] property;
		/**
		 * product_subtotal小计
		 */
		public String product_subtotal;

		/**
		 * 是否库存不足
		 */
		public boolean is_stockout;

		public String shopcar_id;
		public String sku_id;
		public String zhe;
	}
}
