/*
 * Builds a home-page floor of six equal image cells in three rows of two, filling member slots 0
 * to 5 in reading order. getView inflates the layout, computes one row height from the screen
 * width, and then has the top, center and bottom helpers each create two FIT_XY images. Each
 * image's tag holds its slot index, which setOnClickListener reads back to pick the member for the
 * click handler. The helpers rely on the activity, width and moduleBean fields, so getView must
 * set them before calling any helper.
 */
package com.pelbelio.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;

public class SixPinTemplate extends BaseTemplate{
    
    private View sixPinView;
    
    /**
     * Divisor that turns the total image width into the total height of the three rows; a larger
     * value gives shorter rows.
     */
    private float scale = 1.08f;
    
    private BaseActivity activity;
    
    private int width;
    
    private FloorItemBean moduleBean;
    
    @Override
    public View getView(BaseActivity activity, FloorItemBean moduleBean) {
        this.moduleBean = moduleBean;
        sixPinView = LayoutInflater.from(activity).inflate(R.layout.home_sixpinview, null);
        this.activity = activity;
    	// Example for the height below: at 1080 px, (1080 - 20) / 1.08 = 981.48, which the int
    	// cast cuts to 981, and 981 / 3 = 327 px per row. The cast happens before the integer
    	// division by 3.
    	width = activity.getResources().getDisplayMetrics().widthPixels;
    	
    	//屏幕宽度 - 所有间距 = 图片宽度  图片宽度/scale = 图片高度  图片高度/3 = 一行的图片高度
    	int moduleHeight = (int)((width-20)/ scale)/3;
    	
    	LinearLayout ll_top = (LinearLayout)sixPinView.findViewById(R.id.layout_top);
        addTopView(ll_top, moduleHeight);
        
        LinearLayout ll_center = (LinearLayout)sixPinView.findViewById(R.id.layout_center);
        addCenterView(ll_center, moduleHeight);
        
        LinearLayout ll_bottom = (LinearLayout)sixPinView.findViewById(R.id.layout_bottom);
        addBottomView(ll_bottom, moduleHeight);
        
        return sixPinView;
    }
    
    

    private void addBottomView(LinearLayout ll_bottom, int moduleHeight) {
    	
    	ImageView iv_left = new ImageView(activity);
        ImageView iv_right = new ImageView(activity);
        
        iv_left.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_right.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Slots 4 and 5 fill the bottom row; the index passed here matches the tag set below, so
        // the image and the click target come from the same member.
        disposeDisplayImage(activity, iv_left, moduleBean, 4, R.drawable.logo_bg, R.drawable.logo_bg);
        disposeDisplayImage(activity, iv_right, moduleBean, 5, R.drawable.logo_bg, R.drawable.logo_bg);
        
        iv_left.setTag(4);
        iv_right.setTag(5);
        
        // Each cell is half the width left after 20 px of spacing, e.g. (1080 - 20) / 2 = 530 px.
        // Both cells of the row share this one params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width-20)/2, moduleHeight);
        
        ll_bottom.addView(iv_left , layoutParams);
        ll_bottom.addView(iv_right, layoutParams);
        
        setOnClickListener(iv_left);
        setOnClickListener(iv_right);
    }

    private void addCenterView(LinearLayout ll_center, int moduleHeight) {
        ImageView iv_left = new ImageView(activity);
        ImageView iv_right = new ImageView(activity);
        
        iv_left.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_right.setScaleType(ImageView.ScaleType.FIT_XY);
    
        
        disposeDisplayImage(activity, iv_left, moduleBean, 2, R.drawable.logo_bg, R.drawable.logo_bg);
        disposeDisplayImage(activity, iv_right, moduleBean, 3, R.drawable.logo_bg, R.drawable.logo_bg);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width-20)/2, moduleHeight);
        
        iv_left.setTag(2);
        iv_right.setTag(3);
        
        
        ll_center.addView(iv_left , layoutParams);
        ll_center.addView(iv_right, layoutParams);
        
        setOnClickListener(iv_left);
        setOnClickListener(iv_right);
    }

    private void addTopView(LinearLayout ll_top, int moduleHeight) {
        ImageView iv_left = new ImageView(activity);
        // Tags are set as soon as the views are created, so setOnClickListener at the end can read
        // them. This row adds the views to the layout before loading the images, unlike the other
        // two rows.
        iv_left.setTag(0);
        ImageView iv_right = new ImageView(activity);
        iv_right.setTag(1);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width-20)/2, moduleHeight);
        
        iv_left.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_right.setScaleType(ImageView.ScaleType.FIT_XY);
        
        ll_top.addView(iv_left , layoutParams);
        ll_top.addView(iv_right, layoutParams);
        
        disposeDisplayImage(activity, iv_left, moduleBean, 0, R.drawable.logo_bg, R.drawable.logo_bg);
        disposeDisplayImage(activity, iv_right, moduleBean, 1, R.drawable.logo_bg, R.drawable.logo_bg);
        
        setOnClickListener(iv_left);
        setOnClickListener(iv_right);
        
    }
    
    //设置点击监听
    private void setOnClickListener(View view){
        // The tag must already hold an Integer slot index; a view with no tag fails when it is
        // unboxed here.
        int index = (Integer) view.getTag();
        // If the floor has fewer members than the slot index, the view still gets a listener, but
        // with null in place of a member. For example, a floor with four members gives slots 4 and
        // 5 a null member.
        if(moduleBean.members.size() > index){
        	addCustomOnClickListener(activity, view, moduleBean.members.get(index));
        }
        else{
        	addCustomOnClickListener(activity, view, null);
        }
    }

}
