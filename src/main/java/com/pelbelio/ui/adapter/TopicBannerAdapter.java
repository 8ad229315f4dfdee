/*
 * Feeds a Gallery an endless banner. getCount reports Integer.MAX_VALUE, and every position is
 * reduced modulo list.size(), so the banner images repeat in a cycle. Each banner is an ImageView
 * that shares one full-width layout, is stretched with FIT_XY, and loads focus_img from the
 * management host. A tap passes the raw position to setClick, which sends the user to a topic, web
 * page, product or store based on focus_url.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.BralemexLinkActivity;
import com.pelbelio.ui.activity.BralemexLinkAnotherActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.WebViewActivity;
import com.pelbelio.ui.bean.restapibean.MembersItemBean;
import com.pelbelio.utils.Tools;

import java.util.List;

public class TopicBannerAdapter extends BaseAdapter{

    //图片比例
    private float scale = 0.306f;
    private BaseActivity mActivity;
    private List<MembersItemBean> list;
    /**
     * Shared by every banner view; it is built once in the constructor.
     */
    private Gallery.LayoutParams layoutParams;

    public TopicBannerAdapter(BaseActivity bActivity,
                              List<MembersItemBean> list) {
        this.mActivity = bActivity;
        this.list = list;
        //屏幕宽度
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel-wide screen gives height (int)(1080 × 0.306) = 330.
        int height = (int) (width * scale);

        layoutParams = new Gallery.LayoutParams(width, height);
    }

    @Override
    public int getCount() {
        // Every index maps back into the list by modulo, so list must hold at least one entry:
        // with an empty list, % list.size() throws ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused as the ImageView directly; nothing is inflated.
        if (convertView != null) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mActivity);
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // focus_img is appended to a fixed host, so it must be a path. Example: with 4 banners,
        // position 10 shows item 2.
        mActivity.displayImage(imageView, "http://amanage.mall.example"+list.get(position % list.size()).focus_img, R.drawable.logo_bg, R.drawable.logo_bg);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unreduced position is passed on; setClick applies the same modulo.
                setClick(position);
            }
        });

        return imageView;
    }

    private void setClick(int poistion) {
        Intent intent = new Intent();
        // A numeric focus_url means a topic. Template 1 opens BralemexLinkActivity and any other
        // template opens BralemexLinkAnotherActivity. A numeric url with a null topic does nothing.
        // Non-numeric urls are checked in order: subject page, item page, store domain. With no
        // match, nothing opens.
        if (Tools.isNumeric(list.get(poistion % list.size()).focus_url)) {
            if (list.get(poistion % list.size()).topic != null) {
                if (list.get(poistion % list.size()).topic.template == 1) {

                    intent.setClass(mActivity, BralemexLinkActivity.class);
                    intent.putExtra("topics",  list.get(poistion % list.size()).topic.id);
                    mActivity.startActivity(intent);
                } else {
                    intent.setClass(mActivity, BralemexLinkAnotherActivity.class);
                    intent.putExtra("topics", list.get(poistion % list.size()).topic.id);
                    mActivity.startActivity(intent);
                }
            }

        } else if(list.get(poistion % list.size()).focus_url.contains("/subject/index")){
            // A subject page opens in WebViewActivity with the focus_url unchanged.
            WebViewActivity.invokeStartActivity(mActivity, "商城", WebViewActivity.LOAD_TYPE_URL, list.get(poistion % list.size()).focus_url, false);
        }else if(list.get(poistion % list.size()).focus_url.contains("item/index/")){
            intent.setClass(mActivity , ProductDetailActivity.class);
            // The prefix is 35 characters, so ".../item/index/42" yields "42". focus_url must
            // start with exactly that prefix.
            int size = "http://www.mall.example/item/index/".length();
            String product_id = list.get(poistion % list.size()).focus_url.substring(size);
            intent.putExtra("self","http://labs.mall.example:8001/items/"+product_id);
            mActivity.startActivity(intent);
        }else if(list.get(poistion % list.size()).focus_url.contains(".mall.example/")){
            intent.setClass(mActivity, BrandActivity.class);

            int length = "http://".length();
            String url =  list.get(poistion % list.size()).focus_url;
            list.get(poistion % list.size()).focus_url =  list.get(poistion % list.size()).focus_url.substring(length);
            int posi =  list.get(poistion % list.size()).focus_url.indexOf(".mall.example/");
            String web_shop =  list.get(poistion % list.size()).focus_url.substring(0,posi);
            intent.putExtra("store_id", web_shop);
            list.get(poistion % list.size()).focus_url = url;
            mActivity.startActivity(intent);

        }
    }
}
