/*
 * Generic REST result: operation and resultError strings, one DataRestApiBean, an error list, and
 * one typed list for each kind of response.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class BaseRestApiResultBean {
	// 操作及操作结果
	public String operation;
	public String resultError;// 操作结果
	public DataRestApiBean data; // 保存返回的数据信息
	/**
	 * Each error entry is an ErroDetailRestApiBean with a detail string.
	 */
	public List<ErroDetailRestApiBean> errors;
	public List<StartPageBean> startpage_list; // 数据列表
	public List<MessageBean> message_list;
	public List<UserVoucherBean> voucher_list;
	public List<FavoritesItemBean> favorites_list; // 收藏列表
	public List<AddressItemBean> address_list;
	public List<ShopCartItemBean> shopcar_list;
	public List<ChannelsItemBean> channel_list;
	public List<VerCheckItemBean> verCheckItemBean;
	/**
	 * Typed as VoucherRelationshipsBean, separate from data.relationships, which is held as the
	 * base RelationshipsBean.
	 */
	public VoucherRelationshipsBean relationships;
}
