/*
 * Builds a looping image banner for one home floor. getView inflates the layout, fills the gallery
 * with the floor's members, adds one dot indicator per member and then calls setListener.
 * setListener registers this object as touch, click and selection listener and starts runGo. runGo
 * sends the gallery a right D-pad key every 3000 ms unless a touch has cleared isRoll. Selection
 * changes repaint the dots, and clicks map the gallery position back to a member for disposeClick.
 */
package com.pelbelio.ui.template;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.adapter.CustomGalleryAdapter;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;
import com.pelbelio.ui.bean.restapibean.MembersItemBean;
import com.pelbelio.ui.view.CustomGallery;

/**
 * BannerTemplate模板.
 * 
 */
public class BannerTemplate extends BaseTemplate implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
	/** Banner控件. */
	public CustomGallery gallery;
	/** model层BaseActivity实体. */
	private BaseActivity activity;
	/** moduleBean对象实体. */
	private FloorItemBean moduleBean;
	/** 指示view. */
	private ImageView[] indexViews;
	/**是否滚动Banner更换数据. */
	private boolean isRoll = true;
	/** 是否触摸了Banner. */
	private boolean onTouth = false;
	/** Banner指示，自动滚动. */
	public Handler handler;

	@Override
	public View getView(BaseActivity activity, FloorItemBean moduleBean) {
		this.moduleBean = moduleBean;
		this.activity = activity;
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.home_banner, null);

		// Gallery *************************************************
		gallery = (CustomGallery) relativeLayout.findViewById(R.id.viewpager_home_banner);
		gallery.setAdapter(new CustomGalleryAdapter(activity, moduleBean.members));
		if (moduleBean.members.size() > 0) {
			// Starts on a multiple of the member count near the middle of the int range, so
			// position % size gives member 0; with 3 members: 2147483647 / 3 = 715827882, / 2 =
			// 357913941, * 3 = 1073741823.
			gallery.setSelection(Integer.MAX_VALUE / moduleBean.members.size() / 2 * moduleBean.members.size());
		}

		// Banner指示符*************************************************
		LinearLayout ll_index_bg = (LinearLayout) relativeLayout.findViewById(R.id.ll_home_banner_dian);
		// One dot per member, each 4 px from its left neighbour; onItemSelected paints them.
		indexViews = new ImageView[moduleBean.members.size()];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 4;
		for (int i = 0; i < indexViews.length; i++) {
			indexViews[i] = new ImageView(activity);
			ll_index_bg.addView(indexViews[i], layoutParams);
		}
		// Must come after the field assignments above, since runGo and the listeners read
		// activity, gallery and moduleBean.
		setListener();
		return relativeLayout;
	}

	/** 部分监听器 . */
	private void setListener() {
		gallery.setOnTouchListener(this);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnTouchListener(this);

		//自动滚动
		handler = new Handler();
		handler.postDelayed(runGo, 3000);
	}

    /**
     * 是否能换取数据
     * @param v view
     * @param event 触摸事件
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// A press pauses auto-scroll and marks a touch, a release resumes it, and a move keeps it
		// paused.
		case MotionEvent.ACTION_DOWN:
			isRoll = false;
			onTouth = true;
			break;
		case MotionEvent.ACTION_UP:
			isRoll = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isRoll = false;
		default:
			break;
		}
		// Returning false leaves the event to the gallery, so dragging and flinging still reach
		// it.
		return false;
	}

	/**
	 * Banner循环滚动.
	 */
	public Runnable runGo = new Runnable() {
		@Override
		public void run() {
			// Every tick reposts itself after 3000 ms. The loop stops once the activity is finishing
			// or the gallery has left its window (the activity was destroyed or the home rebuilt).
			if (!activity.isFinishing() && gallery.getWindowToken() != null) {
				if (moduleBean.members.size() > 0 && isRoll) {
					// Sends a right D-pad key event to the gallery, skipped for an empty member
					// list and while a finger is down or moving.
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			if (onTouth) {
				handler.postDelayed(runGo, 3000);
				onTouth = false;
		    } else {
			     handler.postDelayed(runGo, 3000);
		    }
			}
		}
	};

	/**
	 * Banner item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps the gallery position back to a member, e.g. position 1073741824 with 3 members
		// gives index 1.
		MembersItemBean metaBean = moduleBean.members.get(position % moduleBean.members.size());
		disposeClick(activity, metaBean);
	}

	/**
	 *  显示项目中的指定位置
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (indexViews != null) {
			for (ImageView view1 : indexViews) {
				view1.setBackgroundResource(R.drawable.dian_false);
			}
			// Every dot is reset first so only the one at position modulo the dot count stays lit.
			indexViews[position % indexViews.length].setBackgroundResource(R.drawable.dian_true);
		}
	}

	/**
	 *  选项没有选择
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
