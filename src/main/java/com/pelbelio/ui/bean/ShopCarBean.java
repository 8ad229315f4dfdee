package com.pelbelio.ui.bean;

import com.pelbelio.ui.bean.restapibean.ShopCartItemBean;

import java.util.List;

public class ShopCarBean extends BaseResultBean {
	
	//{"brand_id":23,
	// "product_list":
	// [{"product_id":"199",
	// "zhe_price":"0.01",
	// "pic":"FsfA4ZmiLnSSh2XkYYWBoIjWyVDB",
	// "zhe_num":"0.00",
	// "is_invalidation":"true",
	// "goods_name":"顾家家居-枝干_001@s_00283",
	// "property":["尺寸:700mm*800mm"],
	// "count":"11",
	// "goods_id":"183",
	// "shopcar_id":"62",
	// "price":"232328.00",
	// "sku_id":"31",
	// "sku_quantity":"1999999999"}]}
	public int brand_id;
	/**
	 * Cart items of one brand. brand_id is an int here but text in ShoplistBean, and sku_quantity
	 * such as "1999999999" is text.
	 */
	public List<ShopCartItemBean> product_list;

}
