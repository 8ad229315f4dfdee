/*
 * Fills product-list rows from DocsBean entries: a struck-through original price, the SKU price
 * split across two text views, a title, the first image and a new badge shown when start_time,
 * taken as milliseconds, is at most seven days.
 */
package com.pelbelio.ui.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.productlist.DocsBean;
import com.pelbelio.utils.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListLvAdapter extends BaseAdapter
{
    
    List<DocsBean> docs;
    private BaseActivity activity;
    
    public ProductListLvAdapter(BaseActivity activity, List<DocsBean> docs)
    {
        this.activity = activity;
        this.docs = docs;
    }
    
    @Override
    public int getCount()
    {
        // docs must be non-null, since size() is called without a check.
        return docs.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return docs.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.productlist_lv_item, null);
            holder.tv_old_price_product_lv_item = (TextView)convertView.findViewById(R.id.tv_old_price_product_lv_item);
            holder.tv_new_price_productlist_lv_item = (TextView)convertView.findViewById(R.id.tv_new_price_productlist_lv_item);
            holder.iv_new_pic_productlist_lv_item = (ImageView)convertView.findViewById(R.id.iv_new_pic_productlist_lv_item);
            holder.tv_titile_productlist_lv_item = (TextView)convertView.findViewById(R.id.tv_titile_productlist_lv_item);
            holder.iv_pic_productlist_lv_item = (ImageView)convertView.findViewById(R.id.iv_pic_productlist_lv_item);
            holder.tv_dot_product_lv_item = (TextView)convertView.findViewById(R.id.tv_dot_product_lv_item);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // setFlags replaces all paint flags with strike-through plus anti-aliasing, and recycled
        // rows get the same flags again.
        holder.tv_old_price_product_lv_item.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        DecimalFormat df = new DecimalFormat("#0.00");
        // price is a numeric string reformatted to two decimals, e.g. "12.5" shows as 12.50; a
        // non-numeric string throws NumberFormatException.
        holder.tv_old_price_product_lv_item.setText(df.format(Double.parseDouble(docs.get(position).price)));
        // sku_price is turned into a string and given to Tools.getBeforeDot and Tools.getAfterDot,
        // whose results fill the large price text and tv_dot_product_lv_item.
        holder.tv_new_price_productlist_lv_item.setText(Tools.getBeforeDot(docs.get(position).sku_price + ""));
        holder.tv_dot_product_lv_item.setText(Tools.getAfterDot(docs.get(position).sku_price + ""));
        // The pattern "\\n" in Java source is a backslash followed by n, so this strips that
        // two-character sequence rather than real line breaks, then trims.
        holder.tv_titile_productlist_lv_item.setText(docs.get(position).goods_name.replace("\\n", "").trim());
        
        // images must hold at least one entry; only the first is shown.
        activity.smallChangeBig(docs.get(position).images[0], holder.iv_pic_productlist_lv_item);
        // Integer division by 86,400,000 ms per day: 604,800,000 gives 7 and shows the badge,
        // 691,200,000 gives 8 and hides it; both branches set visibility so a recycled row never
        // keeps a stale badge.
        if((Integer.parseInt(docs.get(position).start_time)/(60*60*24*1000))<=7)
        {
            holder.iv_new_pic_productlist_lv_item.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iv_new_pic_productlist_lv_item.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    private class ViewHolder
    {
        TextView tv_old_price_product_lv_item;
        TextView tv_new_price_productlist_lv_item;
        ImageView iv_new_pic_productlist_lv_item;
        TextView tv_titile_productlist_lv_item;
        ImageView iv_pic_productlist_lv_item;
        TextView tv_dot_product_lv_item;
    }
    
}
