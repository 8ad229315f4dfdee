/*
 * Base class for home-floor templates: each subclass builds its view in getView and uses the
 * shared helpers here. disposeDisplayImage loads a member's image from a fixed image host or
 * paints the slot white. addCustomOnClickListener gives a view a press animation that shrinks it
 * to 96% and darkens it. A tap within touch slop then passes the member to disposeClick once the
 * release animation ends plus 200 ms. disposeClick turns the member's url into a numeric id and
 * starts the matching screen.
 */
package com.pelbelio.ui.template;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.pelbelio.ui.activity.AirTicketQueryActivity;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.BralemexLinkActivity;
import com.pelbelio.ui.activity.BralemexLinkAnotherActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.ProductListingsActivity;
import com.pelbelio.ui.activity.WebViewActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;
import com.pelbelio.ui.bean.restapibean.MembersItemBean;
import com.umeng.socialize.utils.Log;

/**
 * 父类模板.
 */
public abstract class BaseTemplate {

	/** 点击延时的处理. */
	private static final long CLICK_DELAY_TIME = 200;
	/** 动画时长. */
	private static final long ANIMATION_DURATION_TIME = 120;
	/** 模板View. */
	public abstract View getView(BaseActivity activity, FloorItemBean moduleBean);

	/**
	 *  区分是对那个Banner图,然后实现activity的跳转
	 * @param activity 展示view的activity.
	 * @param metaBean 单个item的对象.
	 */
	public void disposeClick(BaseActivity activity, MembersItemBean metaBean) {
		// Checks run in this order and the first match overwrites metaBean.id. A null url always
		// routes to topic (3). A non-empty url that matches none keeps its current id, and ids
		// other than 1, 2, 3, 4, 6 and 8 open nothing.
		if (metaBean.url == null) {
			metaBean.id = 3;
		} else if (metaBean.url.contains("/subject/index")) {
			//跳转到话题
			metaBean.id = 8;
		} else if (metaBean.url.contains("item/index/")) {
			//跳转到产品详情
			metaBean.id = 2;
		} else if (metaBean.url.contains(".mall.example/")) {
			//品牌店铺
			metaBean.id = 1;
		} else if (metaBean.url.equals("")) {
			//搜索商品
			metaBean.id = 6;
		}
		// One Intent serves cases 1 to 6; case 8 opens its page through WebViewActivity instead.
		Intent intent = new Intent();
		switch (metaBean.id) {
		
		//产品那个品牌的商铺
		case 1:
			intent.setClass(activity, BrandActivity.class);
			int length = "http://".length();
			String url = metaBean.url;
			metaBean.url = metaBean.url.substring(length);
			int position = metaBean.url.indexOf(".mall.example/");
			String web_shop = metaBean.url.substring(0, position);
			Log.e("web_shop", web_shop + "");
			intent.putExtra("store_id", web_shop);
			// Restores the full url, because metaBean stays in the member list and its url is
			// routed again on the next click.
			metaBean.url = url;
			activity.startActivity(intent);
			break;
		//跳转到**产品详情
		case 2:
			intent.setClass(activity, ProductDetailActivity.class);
			// The product id is everything after the length of the fixed item-detail prefix,
			// whatever the url starts with; it is appended to the items endpoint and passed as
			// "self".
			int size = "http://www.mall.example/item/index/".length();
			String product_id = metaBean.url.substring(size);
			intent.putExtra("self", "http://labs.mall.example:8001/items/"+product_id);
			activity.startActivity(intent);	
			break;
		//话题页面
		case 3:
			// A missing topic opens nothing; topic type 1 goes to one link screen and every other
			// type to the other, both receiving the topic id as "topics".
			if (metaBean.topic != null) {
				if (metaBean.topic.type == 1) {
					intent.setClass(activity, BralemexLinkActivity.class);
					intent.putExtra("topics", metaBean.topic.id);
					activity.startActivity(intent);
				} else {
					intent.setClass(activity, BralemexLinkAnotherActivity.class);
					intent.putExtra("topics", metaBean.topic.id);
					activity.startActivity(intent);
				}
			}
			break;
		//机票查询
		case 4:
			intent.setClass(activity, AirTicketQueryActivity.class);
			activity.startActivity(intent);
			break;
		//符合条件的商品列表
		case 6:
			// Reached for an empty url; the member's con_name becomes the search term.
			intent.setClass(activity, ProductListingsActivity.class);
			intent.putExtra("searchname", metaBean.con_name);
			activity.startActivity(intent);
			break;

		//跳转到话题网页
		case 8:
			WebViewActivity.invokeStartActivity(activity, "示例商城", WebViewActivity.LOAD_TYPE_URL, metaBean.url, false);
			break;
		}
	}

	/**
	 *  显示图片
	 * @param activity 显示图片的activity
	 * @param iv ImageView控件
	 * @param moduleBean 对象实体.
	 * @param position moduleBean中members的位置
	 * @param stubImageRes 加载中显示的图片
	 * @param errorImageRes 加载失败时显示的图片
	 */
	public void disposeDisplayImage(BaseActivity activity, ImageView iv, FloorItemBean moduleBean, int position, int stubImageRes, int errorImageRes) {
		// A position past the end of members gives a white background instead of an image; img is
		// appended to a fixed image host.
		if (moduleBean.members.size() > position) {
			activity.displayImage(iv, "http://amanage.mall.example" + moduleBean.members.get(position).img, stubImageRes, errorImageRes);
		} else {
			iv.setBackgroundColor(Color.WHITE);
		}
	}

	/**
		 * 修改点击后的颜色变化
		 * 
		 * @param v
		 *            点击的控件
		 * @param isPress
		 *            是否按下，和是否播放颜色渐变的动画有关
		 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setColorChangeAnimator(final View v, boolean isPress) {
		if (v instanceof ImageView) {
			// Before Honeycomb there is no ValueAnimator, so a press sets a fixed multiply filter
			// and the release listener clears it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				if (isPress) {
					((ImageView) v).getDrawable().setColorFilter(0xFFdddddd, PorterDuff.Mode.MULTIPLY);
				}
			} else {
				ValueAnimator fader;
				// A press fades 0 to 1 and a release 1 to 0, both over 120 ms.
				if (isPress) {
					fader = ValueAnimator.ofFloat(0f, 1f);
				} else {
					fader = ValueAnimator.ofFloat(1f, 0f);
				}
				fader.setDuration(ANIMATION_DURATION_TIME);
				fader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
						// Each channel falls from 255 to 221 as value goes 0 to 1; 221 is 0xdd,
						// the same gray as the pre-Honeycomb filter, and white under MULTIPLY
						// leaves the image unchanged.
						int r = (int) (255 - 34 * value);
						int g = (int) (255 - 34 * value);
						int b = (int) (255 - 34 * value);
						int alpha = 0xff;
						// Packs the opaque alpha and the three channels into one ARGB int.
						int color = alpha << 24 | r << 16 | g << 8 | b;
						((ImageView) v).getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
					}
				});
				fader.start();
			}
		}
	}

	/**
	 * 点击事件和动画
	 * @param activity 显示图片的activity
	 * @param view 
	 * @param metaBean moduleBean中object的members对象
	 */
	public void addCustomOnClickListener(final BaseActivity activity, final View view, final MembersItemBean metaBean) {
		// A clickable view claims ACTION_DOWN, so the later UP or CANCEL still reach this listener
		// even though it returns false.
		view.setClickable(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Saved for isClick; these fields belong to the template instance, so every
					// view it wires shares them.
					recordX = event.getX();
					recordY = event.getY();

					Animation animation = new ScaleAnimation(1.0f, 0.96f, 1.0f, 0.96f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(ANIMATION_DURATION_TIME);
					// Keeps the 96% scale until the release animation replaces it.
					animation.setFillAfter(true);
					v.startAnimation(animation);
					setColorChangeAnimator(v, true);

				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					final Animation animation = new ScaleAnimation(0.96f, 1.0f, 0.96f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(ANIMATION_DURATION_TIME);
					setColorChangeAnimator(v, false);
					// Only an UP within touch slop of the DOWN point counts; CANCEL, OUTSIDE and
					// drags just animate back.
					if (event.getAction() == MotionEvent.ACTION_UP && isClick(activity, event.getX(), event.getY())) {
						animation.setAnimationListener(new AnimationListenerAdapter() {
							@Override
							public void onAnimationEnd(Animation animation) {
								if (metaBean != null) {
									// disposeClick runs 200 ms after the release animation ends; a
									// null metaBean gets the animation but no navigation.
									v.postDelayed(new Runnable() {
										@Override
										public void run() {
											disposeClick(activity, metaBean);
										}
									}, CLICK_DELAY_TIME);
								}
								// Clears the darkening filter once the view is back to full size.
								if (v instanceof ImageView) {
									((ImageView) v).getDrawable().clearColorFilter();
								}
							}
						});
					} else {
						animation.setAnimationListener(new AnimationListenerAdapter() {
							@Override
							public void onAnimationEnd(Animation animation) {
								if (v instanceof ImageView) {
									((ImageView) v).getDrawable().clearColorFilter();
								}
							}
						});
					}
					v.startAnimation(animation);

				}
				return false;
			}
		});
	}

	/**
	 * 判断是否是点击事件，如果移动距离操作则不认为是点击了
	 */
	private float recordX;
	private float recordY;

	/**
	 *   判断是否是点击事件
	 * @param context context.
	 * @param recordXInput x轴.
	 * @param recordYInput y轴.
	 */
	private boolean isClick(Context context, float recordXInput, float recordYInput) {
		// Straight-line distance from the DOWN point; a move of (3, 4) is 5 px, which counts as a
		// click whenever the slop is at least 5.
		float distance = (float) Math.sqrt((recordXInput - recordX) * (recordXInput - recordX) + (recordYInput - recordY) * (recordYInput - recordY));
		return !(distance > ViewConfiguration.get(context).getScaledTouchSlop());
	}

	/**
	 *  继承之后对动画操作监听的方法重写
	 */
	class AnimationListenerAdapter implements Animation.AnimationListener {

		/**
		 * Empty callbacks let the listeners above override only onAnimationEnd.
		 */
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
