/*
 * Shows a page of up to six channel tiles laid over one of several randomly chosen layouts, with a
 * refresh icon that swaps in another layout and the next page. requestNetWork issues a GET for the
 * channel list. inflateContentViews stores the reply in channel_list, builds the animations and
 * attaches view_content, then init looks up the tile views, fills change_list with the current
 * page through initGvData, and loads images and titles. The animations are chained: the third
 * ring's growth hides the tiles while it runs and reveals them with a rise, fade and grow when it
 * ends. Tapping a tile opens ProductDetailActivity with that channel's jump_site.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.ChannelsBean;
import com.pelbelio.ui.bean.restapibean.ChannelsItemBean;
import com.pelbelio.ui.view.RoundBitmapImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

	private LayoutInflater inflater;
	private View view_content; //随机布局后的view
	@ViewInject(R.id.iv_findfragment_refresh)
	private ImageView refresh;
	private Animation alphaAnimation;
	private RotateAnimation rotateAnimation;
	private RelativeLayout find;
	private TranslateAnimation translateAnimation;
	private AnimationSet animationSet;
	private ScaleAnimation scaleAnimation;
	private ScaleAnimation scaleAnimation1;
	private ScaleAnimation scaleAnimation2;
	private ScaleAnimation scaleAnimation3;
	@ViewInject(R.id.imv_round1)
	private ImageView round1;
	@ViewInject(R.id.imv_round2)
	private ImageView round2;
	private ImageView round3;
	private ImageView imageview1;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview4;
	private ImageView imageview5;
	private ImageView imageview6;
	private TextView tv_first_title;
	private TextView tv_two_titie;
	private TextView tv_three_titie;
	private TextView tv_four_titie;
	private TextView tv_five_titie;
	private TextView tv_six_titie;
	private LinearLayout findfragment_child1;
	private LinearLayout findfragment_child2;
	private LinearLayout findfragment_child3;
	private LinearLayout findfragment_child4;
	private LinearLayout findfragment_child5;
	private LinearLayout findfragment_child6;
	private ArrayList<View> randomView = new ArrayList<View>();
	/**
	 * Index of the next page of six in channel_list. initGvData advances it and wraps it back to
	 * zero after the last whole page. It is kept across replies.
	 */
	private int time ;
	private ChannelsBean channelsBean;
	/**
	 * Full channel list from the last reply. It is non-null only when the reply also built the
	 * animations, and onClick relies on that.
	 */
	private List<ChannelsItemBean> channel_list;
	/**
	 * The page now shown, with at most six entries; tile n reads entry n-1. initGvData refills
	 * this same list object rather than replacing it.
	 */
	private List<ChannelsItemBean> change_list = new ArrayList<ChannelsItemBean>();
	 /**
	  * Index of the chosen layout: 0 to 2 when set in onCreateView, 0 to 4 when set in
	  * randomNumber.
	  */
	 int random;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void requestNetWork() {
		// 请求数据
		BaseReqData baseReqData = new BaseReqData("find",null,false);
		// A GET for the channel list with no parameters and no result class, tagged find.
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, null,
				"http://labs.mall.example:8001/channels", ReqOperations.GET_ACTION,
				"find",
				null);
		getBaseActivity().requestNetwork(requesWrapper,true);
	}

	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);	
		// A reply without a channel list leaves the screen as it is. Otherwise the animations are
		// rebuilt and view_content is attached before init runs, because init starts those
		// animations and reads views inside view_content.
		channel_list = bean.channel_list;
		if(channel_list!=null){
			initAnimation(); //再次初始化动画	
			init();			
		}
		
	}	

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The outer layout holds the refresh icon and the first two rings. The randomly chosen
		// layout is only inflated here; initAnimation attaches it once data arrives.
		find = (RelativeLayout) inflater
				.inflate(R.layout.findfragment, null);
		// Math.random() is below 1, so this gives 0, 1 or 2 and picks one of the first three
		// layouts. For example, 0.7 times 3 is 2.1, which truncates to 2.
		random = (int) (Math.random() * 3);
		switch (random) {
		case 0:
			view_content = inflater.inflate(R.layout.findfragmenttype1, null); //首类
			break;
		case 1:
			view_content = inflater.inflate(R.layout.findfragmenttype2, null); //第二类
			break;
		case 2:
			view_content = inflater.inflate(R.layout.findfragmenttype3, null); //第三类
			break;
		case 3:
			view_content = inflater.inflate(R.layout.findfragmenttype4, null); //第四类
			break;
		case 4:
			view_content = inflater.inflate(R.layout.findfragmenttype5, null);  //第五类
			
			break;
		default:
			break;
		}
		ViewUtils.inject(this, find);
		refresh.setOnClickListener(this);
		return find;
	}

	private void initAnimation() {
		// The three parts of animationSet each last 200 ms. The tile moves 10 pixels up, fades in
		// from transparent, and grows from nothing about its bottom centre.
		translateAnimation = new TranslateAnimation(0, 0, 0, -10);
		translateAnimation.setDuration(200);		
		// One full turn about the icon's centre in 600 ms, played on the refresh icon after each
		// refresh.
		rotateAnimation = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animationSet = new AnimationSet(true);		
		alphaAnimation = new AlphaAnimation(0, 1);
		scaleAnimation = new ScaleAnimation(0.0f, 1, 0f, 1f, // 开始缩放的起始位置
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // X轴的开始缩放的起始位置
				ScaleAnimation.RELATIVE_TO_SELF, 1);

		alphaAnimation.setDuration(200);
		scaleAnimation.setDuration(200);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);

		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setDuration(600);

		// Each ring grows from a tenth of its size to full size about its centre in 600 ms.
		scaleAnimation1 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // X轴的开始缩放的起始位置
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation2 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // X轴的开始缩放的起始位置
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation3 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // X轴的开始缩放的起始位置
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// Only the third ring's animation has a listener, so it times the tiles' entrance. The
		// tiles are hidden while the rings grow, then revealed together when it ends, each running
		// the shared animationSet.
		scaleAnimation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				findfragment_child1.setVisibility(View.GONE);
				findfragment_child2.setVisibility(View.GONE);
				findfragment_child3.setVisibility(View.GONE);
				findfragment_child4.setVisibility(View.GONE);
				findfragment_child5.setVisibility(View.GONE);
				findfragment_child6.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findfragment_child1.setVisibility(View.VISIBLE);
				findfragment_child1.startAnimation(animationSet);

				findfragment_child2.setVisibility(View.VISIBLE);
				findfragment_child2.startAnimation(animationSet);

				findfragment_child3.setVisibility(View.VISIBLE);
				findfragment_child3.startAnimation(animationSet);

				findfragment_child4.setVisibility(View.VISIBLE);
				findfragment_child4.startAnimation(animationSet);

				findfragment_child5.setVisibility(View.VISIBLE);
				findfragment_child5.startAnimation(animationSet);

				findfragment_child6.setVisibility(View.VISIBLE);
				findfragment_child6.startAnimation(animationSet);
			}
		});

		alphaAnimation.setDuration(200);
		scaleAnimation1.setDuration(600);
		scaleAnimation2.setDuration(600);
		scaleAnimation3.setDuration(600);
		// Clears the old layout before attaching the new one. view_content is removed first
		// because adding a view that already has a parent throws, and that would happen when a
		// second reply arrives while the same view is still attached.
		for(int i = 0;i<randomView.size();i++){
			View view = randomView.get(i);
			find.removeView(view);
		}
		randomView.removeAll(randomView);
		find.removeView(view_content);
		find.addView(view_content,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
	}
	
	private void randomNumber(){
		// Gives 0 to 4, so a refresh can land on any of the five layouts. Every case inflates a
		// fresh view, so its tiles start unbound.
		random = (int) (Math.random() * 5);
		switch (random) {
		case 0:
			view_content = inflater.inflate(R.layout.findfragmenttype1, null); //首类
			break;
		case 1:
			view_content = inflater.inflate(R.layout.findfragmenttype2, null); //第二类
			break;
		case 2:
			view_content = inflater.inflate(R.layout.findfragmenttype3, null); //第三类
			break;
		case 3:
			view_content = inflater.inflate(R.layout.findfragmenttype4, null); //第四类
			break;
		case 4:
			view_content = inflater.inflate(R.layout.findfragmenttype5, null);  //第五类			
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_findfragment_refresh: //刷新
			// channel_list becomes non-null only together with a call to initAnimation. This check
			// therefore also guarantees that rotateAnimation and the ring animations started by
			// init exist.
			if(channel_list!=null){
				for(int i = 0;i<randomView.size();i++){
					View view = randomView.get(i);
					find.removeView(view);
				}
				randomView.removeAll(randomView);
				find.removeView(view_content);
				// The new layout is a new view, so init must run again to find its tiles and bind
				// them to the next page.
				randomNumber();  //重新随机数
				find.addView(view_content,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				init();
				v.startAnimation(rotateAnimation);				
			}			
			break;
		// Tile n opens the detail page for change_list entry n-1; a tile past a short list does
		// nothing.
		case R.id.ll_findfragment_child1:
			if(change_list.size()<=0) break;
			intent.setClass(getBaseActivity(), ProductDetailActivity.class);
			intent.putExtra("self", change_list.get(0).jump_site);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.ll_findfragment_child2:
			if(change_list.size()<=1) break;
			intent.setClass(getBaseActivity(), ProductDetailActivity.class);
			intent.putExtra("self", change_list.get(1).jump_site);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.ll_findfragment_child3:
			if(change_list.size()<=2) break;
			intent.setClass(getBaseActivity(), ProductDetailActivity.class);
			intent.putExtra("self", change_list.get(2).jump_site);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.ll_findfragment_child4:
			if(change_list.size()<=3) break;
			intent.setClass(getBaseActivity(), ProductDetailActivity.class);
			intent.putExtra("self", change_list.get(3).jump_site);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.ll_findfragment_child5:
			if(change_list.size()<=4) break;
			intent.setClass(getBaseActivity(), ProductDetailActivity.class);
			intent.putExtra("self", change_list.get(4).jump_site);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.ll_findfragment_child6:
			if(change_list.size()<=5) break;
			intent.setClass(getBaseActivity(), ProductDetailActivity.class);
			intent.putExtra("self", change_list.get(5).jump_site);
			getBaseActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Rebinds everything to the current view_content: it looks up every tile view in the current
	 * layout, then picks, shows and wires the page. The rings start last, because the third ring's
	 * listener reads the tile fields assigned above. round3 lives in the random layout, unlike the
	 * two injected rings, so it is looked up again each time.
	 */
	private void init(){
		
		//第一个的第一个imageview的动画
		round3 = (ImageView) view_content.findViewById(R.id.imv_round3);
		
		//随机布局的ImageView
		imageview1 = (ImageView) view_content.findViewById(R.id.imv_findfragment_imageview1);
		imageview2 = (ImageView) view_content.findViewById(R.id.imv_findfragment_imageview2);
		imageview3 = (ImageView) view_content.findViewById(R.id.imv_findfragment_imageview3);
		imageview4 = (ImageView) view_content.findViewById(R.id.imv_findfragment_imageview4);
		imageview5 = (ImageView) view_content.findViewById(R.id.imv_findfragment_imageview5);
		imageview6 = (ImageView) view_content.findViewById(R.id.imv_findfragment_imageview6);
		
		//初始化所有的textview
		tv_first_title = (TextView) view_content.findViewById(R.id.tv_titile_first_findfragment);
		tv_two_titie = (TextView) view_content.findViewById(R.id.tv_titile_two_findfragment);
		tv_three_titie = (TextView) view_content.findViewById(R.id.tv_titile_three_findfragment);
		tv_four_titie = (TextView) view_content.findViewById(R.id.tv_titile_four_findfragment);
		tv_five_titie = (TextView) view_content.findViewById(R.id.tv_titile_five_findfragment);
		tv_six_titie = (TextView) view_content.findViewById(R.id.tv_titile_six_findfragment);
		
		
		
		
		//初始化findfragment的子布局
		findfragment_child1 = (LinearLayout) view_content.findViewById(R.id.ll_findfragment_child1);
		findfragment_child2 = (LinearLayout) view_content.findViewById(R.id.ll_findfragment_child2);
		findfragment_child3 = (LinearLayout) view_content.findViewById(R.id.ll_findfragment_child3);
		findfragment_child4 = (LinearLayout) view_content.findViewById(R.id.ll_findfragment_child4);
		findfragment_child5 = (LinearLayout) view_content.findViewById(R.id.ll_findfragment_child5);
		findfragment_child6 = (LinearLayout) view_content.findViewById(R.id.ll_findfragment_child6);
		//数据的加载
		change_list = initGvData();
		// Reads change_list, so it must come after initGvData.
		initImage();
		
		findfragment_child1.setOnClickListener(this);
		findfragment_child2.setOnClickListener(this);
		findfragment_child3.setOnClickListener(this);
		findfragment_child4.setOnClickListener(this);
		findfragment_child5.setOnClickListener(this);
		findfragment_child6.setOnClickListener(this);
		round1.startAnimation(scaleAnimation1);
		round2.startAnimation(scaleAnimation2);
		round3.startAnimation(scaleAnimation3);
		
	}
	private void initImage(){
		// Indices 0 to 5 fill the six tiles in order, and each image_path is appended to the image
		// host. With fewer than six channels the tiles past the list stay empty.
		if(change_list!=null&&change_list.size()!=0){
			getBaseActivity().displayImage(
					imageview1,
					"http://manage.mall.example"+change_list.get(0).image_path,
					R.drawable.logo_bg, R.drawable.logo_bg,
					new RoundBitmapImageLoader());	
			if(change_list.size()>1) getBaseActivity().displayImage(
					imageview2,
					"http://manage.mall.example"+change_list.get(1).image_path,
					R.drawable.logo_bg, R.drawable.logo_bg,
					new RoundBitmapImageLoader());
			if(change_list.size()>2) getBaseActivity().displayImage(
					imageview3,
					"http://manage.mall.example"+change_list.get(2).image_path,
					R.drawable.logo_bg, R.drawable.logo_bg,
					new RoundBitmapImageLoader());	
			if(change_list.size()>3) getBaseActivity().displayImage(
					imageview4,
					"http://manage.mall.example"+change_list.get(3).image_path,
					R.drawable.logo_bg, R.drawable.logo_bg,
					new RoundBitmapImageLoader());
			if(change_list.size()>4) getBaseActivity().displayImage(
					imageview5,
					"http://manage.mall.example"+change_list.get(4).image_path,
					R.drawable.logo_bg, R.drawable.logo_bg,
					new RoundBitmapImageLoader());	
			if(change_list.size()>5) getBaseActivity().displayImage(
					imageview6,
					"http://manage.mall.example"+change_list.get(5).image_path,
					R.drawable.logo_bg, R.drawable.logo_bg,
					new RoundBitmapImageLoader());
			
			// Titles use the same bounds as the images. Entry 0 needs no size check because the
			// enclosing condition already requires at least one entry.
			tv_first_title.setText(change_list.get(0).title);
			if(change_list.size()>1) tv_two_titie.setText(change_list.get(1).title);
			if(change_list.size()>2) tv_three_titie.setText(change_list.get(2).title);
			if(change_list.size()>3) tv_four_titie.setText(change_list.get(3).title);
			if(change_list.size()>4) tv_five_titie.setText(change_list.get(4).title);
			if(change_list.size()>5) tv_six_titie.setText(change_list.get(5).title);			
		}
	}

	/**
	 * Splits channel_list into whole pages of six and returns the next one, refilling change_list.
	 * With 14 items, division is 2. The first call gives items 0 to 5 and sets time to 1; the next
	 * gives 6 to 11 and sets time to 2. On the third call time is not below 2, so it resets and
	 * items 0 to 5 come again; items 12 and 13 belong to no whole page.
	 */
	private List<ChannelsItemBean> initGvData(){
		int division = channel_list.size()/6;
		change_list.clear();
		// With fewer than six items, they all make the one page; change_list gets a copy, so the
		// clear above never empties channel_list.
		if (division <=0){
			change_list.addAll(channel_list);
			return change_list;
		}else{
			if(time<division){
				for(int j = time*6;j<(time+1)*6;j++){
					ChannelsItemBean bean = channel_list.get(j);
					change_list.add(bean);
				}
				time++;	
			}else{
				time = 0;
				for(int j = time*6;j<(time+1)*6;j++){
					ChannelsItemBean bean = channel_list.get(j);
					change_list.add(bean);
				}
				time++;
			}
			return change_list;
		}
	}
}
