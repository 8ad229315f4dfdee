package com.pelbelio.ui.bean;

import java.io.Serializable;

/**
 * 用于商品详情,绑定的实体数据
 */
public class SkuInfoBean implements Serializable {

	public String sku_id;
	public String price;
	public String market_price;
	/**
	 * Stock level as text. Entries sharing a sku_id hold two attributes of the same sku.
	 */
	public String count;
	public String type;
	public String value;
	public String attr_id;

	// // {"sku_id":"1", //sku的ID
	// "price":"2.00", //sku的价格
	// "market_price":"0.00", //市场价格
	// "count":"12", //库存量
	// "type":"颜色",
	// "value":"黑色" // 属性值
	// "attr_id":"26" //属性ID
	// }],

}
