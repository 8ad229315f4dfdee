/*
 * Lists vouchers inside a popup window and lets the user claim one. On construction, and again in
 * saveVouchers, it reads the ids of already-claimed vouchers from a file under a folder named
 * after the login name on external storage; getView uses them to show each claimable voucher as
 * claimable or claimed. A click records the position in location, posts a claim request through
 * the activity and closes the popup; saveVouchers later appends the id at location to that file.
 */
package com.pelbelio.ui.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.AddVoucherBan;
import com.pelbelio.ui.bean.restapibean.VouchersItemBean;
import com.pelbelio.utils.DateUtil;
import com.pelbelio.utils.FileUtil;
import com.pelbelio.utils.IOStreamUtil;
import com.pelbelio.utils.UserInfoStorageManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopopAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private BaseActivity activity;
    private List<VouchersItemBean> data;
    private PopupWindow pop;
    /**
     * Position of the most recently clicked voucher, read by saveVouchers; it is 0 until a click
     * happens.
     */
    private int location;
    /**
     * Claimed voucher ids from the file, or null when readFile returned null.
     */
    private String[] ids;
    
    public PopopAdapter(BaseActivity activity,List<VouchersItemBean> infos,PopupWindow pop)
    {
	inflater=LayoutInflater.from(activity);
	this.activity=activity;
	this.data=infos;
	this.pop=pop;
	
	//这里可以从文件中读出可以领取的细节
	readVoucherID();
    }
    
    private void readVoucherID()
    {
	//从文件中读取领取的优惠券ID
	String path=Environment.getExternalStorageDirectory().getPath()+"/"+UserInfoStorageManager.instance().getLoginName(activity)+"/vouchers.txt";
	String vIDs=FileUtil.readFile(path);
	//只有登录过才会存入，因此，未登陆时，应该还是全部都可以领取的
	if(vIDs!=null)
	{
	    // split takes a regex, so the pipe is escaped; "3|7|" gives [3, 7] because trailing empty
	    // strings are dropped.
	    this.ids=vIDs.split("\\|");
	}
    }
    
    @Override
    public int getCount()
    {
	return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position)
    {
	return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
	final VouchersItemBean branddiscountListBean=data.get(position);
	branddiscountListBean.toString();
	ViewHolder holder;
	if(convertView==null)
	{
	    convertView=inflater.inflate(R.layout.couponlistview, null);
	    holder=new ViewHolder();
	    holder.price=(TextView)convertView.findViewById(R.id.price);
	    holder.time=(TextView)convertView.findViewById(R.id.time);
	    holder.get=(TextView)convertView.findViewById(R.id.get);
	    holder.time1=(TextView)convertView.findViewById(R.id.time1);
	    holder.time2=(TextView)convertView.findViewById(R.id.time2);
	    convertView.setTag(holder);
	}
	else
	{
	    holder=(ViewHolder)convertView.getTag();
	}
	DecimalFormat df = new DecimalFormat("#0.00");
	holder.price.setText(df.format(data.get(position).price));
	holder.time.setText(data.get(position).name);
	// start_time and end_time are in seconds and are widened to long before the multiply by 1000,
	// so large values do not overflow int; a value of 2 becomes 2000 ms.
	holder.time1.setText(DateUtil.getSimpleDate("yyyy.MM.dd", ((long)data.get(position).start_time * 1000l)));
	holder.time2.setText(DateUtil.getSimpleDate("yyyy.MM.dd", ((long)data.get(position).end_time * 1000l)));
	//这里需要判断是否已经领取:需要从文件中读取voucher的id,判断itemID是否存在
	if(data.get(position).status==1)//可以领取，要判断是否领取过
	{
	    //取出ids判定
	    if(ids!=null)
	    {
		int index=0;
		for(index=0;index<ids.length;index++)
		{
		    if(ids[index].equals(data.get(position).id+""))
		    {
			break;
		    }
		}
		// The loop runs to the end only when no stored id equals this voucher's id as a string, so
		// index == ids.length means not yet claimed.
		if(index==ids.length)
		{
		    holder.get.setText("领取");
		    holder.get.setTextColor(activity.getResources().getColor(R.color.get));
		    holder.get.setEnabled(true);
		}
		else
		{
		    holder.get.setText("已领取");
		    holder.get.setTextColor(activity.getResources().getColor(R.color.get));
		    holder.get.setEnabled(false);
		}
	    }
	    else
	    {
		holder.get.setText("领取");
		holder.get.setTextColor(activity.getResources().getColor(R.color.get));
		holder.get.setEnabled(true);
	    }
	}
	else//不可以领取
	{
	    if(data.get(position).used_num==0)//未使用
	    {
		holder.get.setText("");
		holder.get.setEnabled(false);
	    }
	    else
	    {
		holder.get.setText("已使用");//已经使用了
		holder.get.setTextColor(activity.getResources().getColor(R.color.got));
		holder.get.setEnabled(false);
	    }
	}
	// The listener is set on every row, but rows disabled above do not fire onClick.
	holder.get.setOnClickListener(new OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		location=position;
		addVoucher(position);
		pop.dismiss();
	    }
	});
	return convertView;
    }
    
    public void saveVouchers()
    {
	//重新获取值
	readVoucherID();
	//保存已领取优惠券的ID
	StringBuffer voucherIDs=new StringBuffer();
	if(ids!=null)
	{
	    int index=0;
	    //这里应该判断一下是否存在
	    for(index=0;index<ids.length;index++)
	    {
		if(ids[index].equals(data.get(location).id+""))
		{
		    break;
		}
	    }
	    // Only an id not already in the file is written, with a trailing pipe so the next split
	    // still separates it; e.g. id 9 writes "9|".
	    if(index==ids.length)
	    {
		//不存在，添加
		voucherIDs.append(data.get(location).id+"|");
	    }
	}
	else
	{
	    //直接添加
	    voucherIDs.append(data.get(location).id+"|");
	}
	//这里应该是已经领取过了，在已领取列表里面添加的id清单
	//最后一个参数表示追加
	IOStreamUtil.saveFile(voucherIDs.toString().getBytes(), 
		Environment.getExternalStorageDirectory().getPath()+"/"+UserInfoStorageManager.instance().getLoginName(activity),
		"/vouchers.txt", true);
    }
    
    
    
    public void addVoucher(int position)
    {
	//首先请求一把网络
	final int id=data.get(position).id;
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("voucher_id", id);
	// The request body holds voucher_id alone, under the operation name add_vouchers.
	BaseReqData baseReqData = new BaseReqData("add_vouchers", params, false);
	RequestWrapper requesWrapper=null;
	// The user path segment is the login name if non-empty, else the mobile number, else the
	// email; the getters' value "false" marks an absent entry. If all three are absent,
	// requesWrapper is still null when passed to requestNetwork.
	if(!UserInfoStorageManager.instance().getLoginName(activity).equals(""))
	{
	    requesWrapper = new RequestWrapper(baseReqData, AddVoucherBan.class, "http://api.shop.example:8001/users/"+	
		    UserInfoStorageManager.instance().getLoginName(activity)+"/vouchers",ReqOperations.POST_ACTION, "add_vouchers",null);
	}
	else if(!UserInfoStorageManager.instance().getMobileNumber(activity).equals("false"))
	{
	    requesWrapper = new RequestWrapper(baseReqData, AddVoucherBan.class,"http://api.shop.example:8001/users/"+	
		    UserInfoStorageManager.instance().getMobileNumber(activity)+"/vouchers",ReqOperations.POST_ACTION, "add_vouchers",null);
	}
	else if(!UserInfoStorageManager.instance().getEmail(activity).equals("false"))
	{
	    requesWrapper = new RequestWrapper(baseReqData, AddVoucherBan.class,"http://api.shop.example:8001/users/"+
		    UserInfoStorageManager.instance().getEmail(activity)+"/vouchers",ReqOperations.POST_ACTION, "add_vouchers",null);
	}
	activity.requestNetwork(requesWrapper, true);
    }
    
    public class ViewHolder
    {
	TextView price;
	TextView time;
	TextView time1;
	TextView time2;
	TextView get;
    }
    
}
