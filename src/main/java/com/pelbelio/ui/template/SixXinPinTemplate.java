/*
 * Builds a six-image floor and fills member slots 0 to 5 as follows: slot 0 goes in the left-top
 * container at twice the unit height, slot 1 in the right-top container, slots 2 and 3 in two
 * further containers, and slots 4 and 5 in the bottom pair. getView inflates the layout, works out
 * a unit row height from the screen width, and passes the containers to three helpers. Each helper
 * creates FIT_XY images, loads each one from its slot and attaches a click handler. Image widths
 * come from MATCH_PARENT inside the inflated containers, so the screen width only feeds the
 * height. Each view's tag holds its slot index for the member lookup in setOnClickListener.
 */
package com.pelbelio.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;

public class SixXinPinTemplate extends BaseTemplate {

    private View sixXinPinView;

    /**
     * A multiplier, unlike the divisor in SixPinTemplate: the total height is the image width
     * times 0.9.
     */
    private float scale = 0.9f;

    private BaseActivity activity;

    private int width;

    private FloorItemBean moduleBean;

    @Override
    public View getView(BaseActivity activity, FloorItemBean moduleBean) {
        this.moduleBean = moduleBean;
        sixXinPinView = LayoutInflater.from(activity).inflate(R.layout.home_sixxinpinview,
                null);
        this.activity = activity;
        // Example for the height below: at 1080 px, (1080 - 18) * 0.9 = 955.8, which the cast cuts
        // to 955, and 955 / 3 = 318 px per unit. The cast happens before the integer division by
        // 3.
        width = activity.getResources().getDisplayMetrics().widthPixels;

        // 屏幕宽度 - 所有间距 = 图片宽度 图片宽度*scale = 图片高度 图片高度/3 = 一行的图片高度
        int moduleHeight = (int) ((width - 18) * scale) / 3;

        // 新品左边上半部分视图
        LinearLayout ll_left_top = (LinearLayout) sixXinPinView
                .findViewById(R.id.ll_left_top_xinpin);
        addLeftTopView(ll_left_top, moduleHeight);

        // 新品右上半部分视图
        LinearLayout ll_right_righttop = (LinearLayout) sixXinPinView
                .findViewById(R.id.ll_right_righttop);

        LinearLayout ll_bottomleft = (LinearLayout) sixXinPinView
                .findViewById(R.id.ll_bottomleft);
        LinearLayout ll_bottomright = (LinearLayout) sixXinPinView
                .findViewById(R.id.ll_bottomright);
        // The right-top container and the two lower containers are filled in one call, so slots 1,
        // 2 and 3 share one params object and one height.
        addRightTopView(ll_right_righttop, ll_bottomleft, ll_bottomright, moduleHeight);

        // 新品底部视图
        LinearLayout ll_bottom_left = (LinearLayout) sixXinPinView
                .findViewById(R.id.ll_bottom_left);
        LinearLayout ll_bottom_right = (LinearLayout) sixXinPinView
                .findViewById(R.id.ll_bottom_right);
        addBottomView(ll_bottom_left, ll_bottom_right, moduleHeight);

        return sixXinPinView;
    }

    private void addBottomView(LinearLayout ll_bottom_left, LinearLayout ll_bottom_right,
            int moduleHeight) {
        ImageView iv_left = new ImageView(activity);
        ImageView iv_right = new ImageView(activity);

        iv_left.setTag(4);
        iv_left.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_right.setTag(5);
        iv_right.setScaleType(ImageView.ScaleType.FIT_XY);

        disposeDisplayImage(activity, iv_left, moduleBean, 4, R.drawable.logo_bg,
                R.drawable.logo_bg);
        disposeDisplayImage(activity, iv_right, moduleBean, 5, R.drawable.logo_bg,
                R.drawable.logo_bg);

        // MATCH_PARENT width because each image sits alone in its own container, which sets the
        // width. Both bottom containers share these params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight);

        ll_bottom_left.addView(iv_left, layoutParams);
        ll_bottom_right.addView(iv_right, layoutParams);

        setOnClickListener(iv_left);
        setOnClickListener(iv_right);
    }

    private void addRightTopView(LinearLayout ll_right_top, LinearLayout ll_bottomleft,
            LinearLayout ll_bottomright, int moduleHeight) {
        ImageView iv_top = new ImageView(activity);
        iv_top.setScaleType(ImageView.ScaleType.FIT_XY);
        disposeDisplayImage(activity, iv_top, moduleBean, 1, R.drawable.logo_bg,
                R.drawable.logo_bg);
        // Tags may be set after the image load, but they must be in place before
        // setOnClickListener reads them at the end of this method.
        iv_top.setTag(1);

        ImageView iv_left = new ImageView(activity);
        iv_left.setScaleType(ImageView.ScaleType.FIT_XY);
        disposeDisplayImage(activity, iv_left, moduleBean, 2, R.drawable.logo_bg,
                R.drawable.logo_bg);
        iv_left.setTag(2);

        ImageView iv_right = new ImageView(activity);
        iv_right.setScaleType(ImageView.ScaleType.FIT_XY);
        disposeDisplayImage(activity, iv_right, moduleBean, 3, R.drawable.logo_bg,
                R.drawable.logo_bg);
        iv_right.setTag(3);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight);

        ll_right_top.addView(iv_top, layoutParams);
        ll_bottomleft.addView(iv_left, layoutParams);
        ll_bottomright.addView(iv_right, layoutParams);

        setOnClickListener(iv_top);
        setOnClickListener(iv_left);
        setOnClickListener(iv_right);
    }

    private void addLeftTopView(LinearLayout ll_left_top, int moduleHeight) {
        ImageView iv_top = new ImageView(activity);
        iv_top.setTag(0);
        // Twice the unit height, e.g. 2 * 318 = 636 px at a width of 1080 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight * 2);

        iv_top.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_left_top.addView(iv_top, layoutParams);

        disposeDisplayImage(activity, iv_top, moduleBean, 0, R.drawable.logo_bg,
                R.drawable.logo_bg);

        setOnClickListener(iv_top);
    }

    // 设置点击监听
    private void setOnClickListener(View view) {
        // Same lookup as in SixPinTemplate. A view with no tag fails on unboxing. An index at or
        // beyond members.size() still gets a listener, but with a null member.
        int index = (Integer) view.getTag();
        if (moduleBean.members.size() > index) {
            addCustomOnClickListener(activity, view, moduleBean.members.get(index));
        } else {
            addCustomOnClickListener(activity, view, null);
        }
    }

}
