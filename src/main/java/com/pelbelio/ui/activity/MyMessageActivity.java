/*
 * Lists the user's notifications and opens one in a web view when it is tapped. onCreate wires the
 * back button and issues a GET for the message list. The base class passes the result to
 * inflateContentViews, which keeps the list and inflates one row per message into the container.
 * Read state comes from MessageUtil: rows not marked unread are drawn grey with their picture
 * hidden, and opening a message removes its id from the unread record.
 */
package com.pelbelio.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.MyMessageBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.bean.restapibean.MessageBean;
import com.pelbelio.utils.DateUtil;
import com.pelbelio.utils.MessageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener{
	MyMessageBean messagebean;
	@ViewInject(R.id.mymessageLayout) private LinearLayout mymessage_main;
	@ViewInject(R.id.ivBtn_mymessage_back) private ImageButton mymessage_back;
	@ViewInject(R.id.mymessage_middle) private LinearLayout middle;
	/**
	 * Bound to the same view id as mymessage_main. Rows are appended through this reference,
	 * because mymessage_main is reassigned to each new row in disposeMessageList.
	 */
	@ViewInject(R.id.mymessageLayout) private LinearLayout mymessageLayout;
	private TextView title,thing,data;
	private ImageView mymessage_item_picture;
	/**
	 * Kept as a field so that row click listeners can look up a message by the index stored in the
	 * row's tag.
	 */
	private List<MessageBean> message_list;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage);
		ViewUtils.inject(this);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		mymessage_back.setOnClickListener(this);
		requestData();

	}
	private void requestData(){
		// The operation name tags the GET response so that inflateContentViews can recognise it.
		BaseReqData reqData=new BaseReqData("message_list_query", null, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class, "http://labs.api.example:8001/notifications", ReqOperations.GET_ACTION, "message_list_query", null);
		requestNetwork(requesWrapper, false);

	}
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		// A null bean, or one that carries errors, is ignored and no rows are built.
		if(bean !=null && bean.errors == null){
			if(bean.operation.equals("message_list_query")){
				message_list=bean.message_list;
				disposeMessageList();
			}
		}

	}
	private void disposeMessageList(){
		// A null or empty list adds no rows.
		if(message_list !=null &&message_list.size()>0){
			for(int i=0;i<message_list.size();i++){
				// Inflated without a parent, so the addView call below supplies the
				// width-matching, height-wrapping layout params.
				View inflate = getLayoutInflater().inflate(R.layout.mymessage_item, null);
				title=(TextView)inflate.findViewById(R.id.mymessage_title);
				thing=(TextView)inflate.findViewById(R.id.mymessage_thing);
				data=(TextView)inflate.findViewById(R.id.mymessage_data);
				mymessage_item_picture=(ImageView)inflate.findViewById(R.id.mymessage_item_picture);
				// Each pass rebinds these fields to the new row's views. The click listener does
				// not use them and finds its views from the clicked view instead.
				mymessage_main=(LinearLayout)inflate.findViewById(R.id.mymessage_main);

				title.setText(message_list.get(i).title);
				// The long literal makes the product a long, turning seconds into milliseconds
				// without overflow; for example, 1500000000 becomes 1500000000000.
				data.setText(DateUtil.getSimpleDate("yyyy-MM-dd", message_list.get(i).issue_time*1000L));
				// A read message (not in MessageUtil's unread list) is drawn in light grey with
				// its picture hidden. An unread one shows the picture.
				if(!MessageUtil.isUnreadMsg(this, message_list.get(i).id+"")){
					title.setTextColor(Color.LTGRAY);
					mymessage_item_picture.setVisibility(View.GONE);
					data.setTextColor(Color.LTGRAY);
				}else{
					mymessage_item_picture.setVisibility(View.VISIBLE);
				}
				mymessageLayout.addView(inflate,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// The row index goes in the tag and is read back in onClick to pick the message.
				mymessage_main.setTag(i);
				mymessage_main.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position=(Integer)v.getTag();
						// Tapping a row with an empty shape does nothing.
						if(!TextUtils.isEmpty(message_list.get(position).shape)){
							TextView tv_mymessage_title=(TextView)v.findViewById(R.id.mymessage_title);
							ImageView mymessage_item_picture=(ImageView)v.findViewById(R.id.mymessage_item_picture);
							TextView mymessage_data=(TextView)v.findViewById(R.id.mymessage_data);
							// The row is greyed at once, matching how read rows are drawn on the
							// next load.
							tv_mymessage_title.setTextColor(Color.LTGRAY);
							mymessage_item_picture.setVisibility(View.GONE);
							mymessage_data.setTextColor(Color.LTGRAY);
							// The shape value picks the mode: one value opens jump_site as a URL,
							// the other renders content as an HTML string. Any other non-empty
							// shape greys the row but opens nothing and leaves the message unread.
							if(message_list.get(position).shape.equals("链接形式")){
								WebViewActivity.invokeStartActivity(MyMessageActivity.this, message_list.get(position).title, WebViewActivity.LOAD_TYPE_URL, message_list.get(position).jump_site, true);
								// The message is marked read after launch under its id as a
								// string, the same key that isUnreadMsg checks.
								MessageUtil.removeUnreadMsg(MyMessageActivity.this, message_list.get(position).id+"");
							}else if(message_list.get(position).shape.equals("内容形式")){
								WebViewActivity.invokeStartActivity(MyMessageActivity.this, message_list.get(position).title, WebViewActivity.LOAD_TYPE_HTML_STRING, message_list.get(position).content, true);
								MessageUtil.removeUnreadMsg(MyMessageActivity.this, message_list.get(position).id+"");
							}
						}
					}
				});


			}
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so the only action it takes is closing the
		// screen.
		switch (v.getId()) {
		case R.id.ivBtn_mymessage_back:
			finish();
			break;

		default:
			break;


		}

	}




}
