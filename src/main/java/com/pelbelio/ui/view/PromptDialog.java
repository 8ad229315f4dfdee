/*
 * A confirmation dialog whose state, one of the six constants, picks both the title and text set
 * in onCreate and the action run on confirm, so the two switches must stay in step. The order
 * actions send a request through the owning BaseActivity's requestNetwork. The favourite action
 * builds a DELETE on the user's favourites path, the service action starts a phone call, and the
 * cache action clears the activity's image disc cache. The close icon only dismisses.
 */
package com.pelbelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.OrderQueryBean;
import com.pelbelio.utils.UserInfoStorageManager;

import java.util.HashMap;
import java.util.Map;

public class PromptDialog extends Dialog
{
	/** 取消订单 */
	public static final int CANCEL_ORDER = 0;
	/** 确定收货 */
	public static final int SURE_RECEIVE_ORDER = 1;
	/** 删除订单 */
	public static final int DELETE_ORDER = 2;
	/** 拨打客户电话 */
	public static final int CONNECT_SERVIE = 3;
	/** 取消收藏 */
	public static final int DELDETE_FAVORITES = 4;
	/** 清除缓存 */
	public static final int CLEARUP_CACHE = 5;
	
	private BaseActivity activity;
	private TextView tv_orer_state,tv_orer_content;
	/**
	 * One of the constants above. Any other value leaves the layout's own texts in place and makes
	 * confirm only dismiss.
	 */
	private int state;
	private ImageView iv_del_prompt,iv_order_state_bg;
	private Button bt_sure_order;
	/**
	 * Read only by the three order states; the other states never touch it, so null is fine there.
	 */
	private OrderQueryBean.OrderBean orderBean;
	/**
	 * A drawable resource id, set on iv_order_state_bg only for CONNECT_SERVIE and CLEARUP_CACHE.
	 */
	private int image;
	/**
	 * Read only by the DELDETE_FAVORITES action.
	 */
	private String favourite_id;
	public PromptDialog(Context context)
	{
		super(context);
	}
	
	public PromptDialog(BaseActivity context, int theme, int state,OrderQueryBean.OrderBean orderBean,int image,String favourite_id)
	{
		super(context, theme);
		this.activity = context;
		this.state = state;
		this.orderBean = orderBean;
		this.image = image;
		this.favourite_id = favourite_id;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The views are looked up before the state switch, because the switch writes into them.
		setContentView(R.layout.prompt_dialog);
		
		iv_order_state_bg = (ImageView) findViewById(R.id.iv_order_state_bg);
		bt_sure_order = (Button) findViewById(R.id.bt_sure_order);
		tv_orer_content = (TextView) findViewById(R.id.tv_orer_content);
		tv_orer_state = (TextView) findViewById(R.id.tv_orer_state);
		iv_del_prompt = (ImageView) findViewById(R.id.iv_del_prompt);
		switch (state)
		{
			case CANCEL_ORDER:
				tv_orer_state.setText("取消订单");
				tv_orer_content.setText("确认取消后将无法恢复");
				break;
			case SURE_RECEIVE_ORDER:
				tv_orer_state.setText("确认收货");
				tv_orer_content.setText("确认后，钱款将汇入商家账户");
				break;
			case DELETE_ORDER:
				tv_orer_state.setText("确认删除订单");
				tv_orer_content.setText("删除之后将无法恢复");
				break;
				
			case CONNECT_SERVIE:
				tv_orer_state.setText("400-000-0000");
				tv_orer_content.setText("是否呼叫客服电话");
				bt_sure_order.setText("呼叫");
				iv_order_state_bg.setImageResource(image);
				break;
				
			case DELDETE_FAVORITES:
				tv_orer_state.setText("取消收藏");
				tv_orer_content.setText("确认后该商品将不会出现在你的收藏列表中");
				bt_sure_order.setText("确认");
				break;
			case CLEARUP_CACHE:
				tv_orer_state.setText("清除缓存");
				tv_orer_content.setText("确定清除缓存吗？");
				bt_sure_order.setText("确定");
				iv_order_state_bg.setImageResource(image);
				break;
			default:
				break;
		}
		
		iv_del_prompt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dismiss();// 退出对话框
			}
		});
		bt_sure_order.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the action starts, so it never stays open while a
				// request runs.
				dismiss();// 退出对话框
				switch (state)
				{
					case CANCEL_ORDER:
						requestCancelOrder();
						break;
					case SURE_RECEIVE_ORDER:
						requestAffirmReceive();
						break;
					case DELETE_ORDER:
						requestDeleteOrder();
						break;
						
					case CONNECT_SERVIE:// 拨打客服电话
						// ACTION_CALL dials at once, with no dialer step, and needs the CALL_PHONE
						// permission.
						Intent intent = new Intent("android.intent.action.CALL", Uri
								.parse("tel:" + "400-0000-000"));
						activity.startActivity(intent);
						break;
					case DELDETE_FAVORITES:
						initDelLikeShop(favourite_id);
						break;
					case CLEARUP_CACHE:
						// 清空缓存
						activity.imageLoader.clearDiscCache();
						Toast.makeText(activity, " 清空缓存成功", Toast.LENGTH_SHORT).show();
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * 删除收藏
	 */
	public void initDelLikeShop(String favourite_id)
	{
		// The login name and password start the map; user_name is then overwritten with whichever
		// id the branches below choose.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_name", UserInfoStorageManager.instance().getLoginName(activity));
		map.put("password", UserInfoStorageManager.instance().getLoginPassword(activity));

		BaseReqData reqData = new BaseReqData("delete_favorites", map, false);

		RequestWrapper requesWrapper = null;
		
		// The user id is chosen in this order: the login name unless it is empty, then the mobile
		// number, then the email, the last two only unless they equal "false". For example, with
		// no login name and a mobile number set, the path is users, that number, favourites and
		// favourite_id.
		if (!UserInfoStorageManager.instance().getLoginName(activity).equals(""))
		{
			map.put("user_name", UserInfoStorageManager.instance().getLoginName(activity));
			// Sent as a DELETE, with the favourite id as the last path segment; all three branches
			// share the same reqData.
			requesWrapper = new RequestWrapper(reqData, null, "http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(activity) + "/"
					+ "favourites/" + favourite_id,
					ReqOperations.DELETE_ACTION,
					"delete_favorites", null);
		}
		else if (!UserInfoStorageManager.instance().getMobileNumber(activity).equals("false"))
		{
			map.put("user_name", UserInfoStorageManager.instance().getMobileNumber(activity));
			requesWrapper = new RequestWrapper(reqData, null, "http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(activity) + "/"
					+ "favourites/" + favourite_id,
					ReqOperations.DELETE_ACTION,
					"delete_favorites", null);
		}
		else if (!UserInfoStorageManager.instance().getEmail(activity).equals("false"))
		{
			map.put("user_name", UserInfoStorageManager.instance().getEmail(activity));
			requesWrapper = new RequestWrapper(reqData, null, "http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(activity) + "/"
					+ "favourites/" + favourite_id,
					ReqOperations.DELETE_ACTION,
					"delete_favorites", null);
		}

		activity.requestNetwork(requesWrapper, true);
	}
	
	/**
	 * 确认收货
	 */
	public void requestAffirmReceive()
	{
		// Unlike cancel and delete, is_oovip is always sent here as the string "false", whatever
		// the order holds.
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("order_no", orderBean.order_no);
		requestParam.put("is_oovip", "false");
		
		BaseReqData baseReqData = new BaseReqData("affirm_receive", requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, null);
		activity.requestNetwork(requesWrapper, true);
	}
	
	/**
	 * 取消订单
	 */
	public void requestCancelOrder()
	{
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// The order number and the order's own is_oovip identify the order; cancel_reason is
		// always "1".
		requestParam.put("order_no", orderBean.order_no);
		requestParam.put("is_oovip", orderBean.is_oovip);
		requestParam.put("cancel_reason", "1");
		BaseReqData baseReqData = new BaseReqData("cancel_order2", requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, null);
		activity.requestNetwork(requesWrapper, true);
	}
	
	/**
	 * 删除订单
	 */
	public void requestDeleteOrder()
	{
		// The same order keys as cancel, but sent as delete_order with no reason.
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("order_no", orderBean.order_no);
		requestParam.put("is_oovip", orderBean.is_oovip);
		BaseReqData baseReqData = new BaseReqData("delete_order", requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, null);
		activity.requestNetwork(requesWrapper, true);
	}
}
