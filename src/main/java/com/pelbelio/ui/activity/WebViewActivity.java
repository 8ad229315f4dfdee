/*
 * Hosts a WebView that loads a url, a local page or a raw HTML string, chosen by the load_type and
 * data extras that invokeStartActivity puts in the intent. initWebView must run before any load,
 * because it applies the settings and attaches the clients. The page-start callback then slides in
 * a loading bar for url loads. Unless the page is a product detail, it also turns certain shop
 * links into native screens and reloads the first page, so the WebView stays where it was. The
 * back key steps back through WebView history before leaving the activity.
 */
package com.pelbelio.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.umeng.socialize.utils.Log;

public class WebViewActivity extends BaseActivity {
	/**
	 * These values are used for the load_type extra; any other value, including the -1 default,
	 * falls through the switch and loads nothing.
	 */
	public static final int LOAD_TYPE_URL = 1;//加载web请求
	public static final int LOAD_TYPE_NATIVE = 2;//加载native页面
	public static final int LOAD_TYPE_HTML_STRING = 3;//加载html内容
	
	private WebView mWebView;
	/**
	 * The page callbacks read this to decide whether to animate the loading bar; only
	 * LOAD_TYPE_URL shows it.
	 */
	public int currentLoadType = LOAD_TYPE_URL;
	
	private LinearLayout llLoading = null;
	private TranslateAnimation animationTranslateInto = null;//加载视图进入
	private TranslateAnimation animationTranslateOutof = null;//加载视图撤出
	/**
	 * Guards loadingViewInto so that repeated page starts do not replay the slide-in until
	 * loadingViewOutof clears the flag.
	 */
	private boolean hasLoadingView = false;//是否拥有加载视图
	private final long loadingViewAnimDurationTime = 240;//加载视图动画播放时间
	
	/**
	 * When this is true, link interception in onPageStarted is skipped and the WebView follows
	 * links itself.
	 */
	private boolean isDetail = false;//是否是商品详情页面
	/**
	 * Kept so that intercepted navigations can reload the page that was first opened.
	 */
	private String load_url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_page);
		Intent intent = getIntent();
		//实例化标题
		String title = intent.getStringExtra("title");
		if(!TextUtils.isEmpty(title))
			((TextView)findViewById(R.id.tv_title)).setText(title);
		//判断是否为商品详情活动
		isDetail = intent.getBooleanExtra("isDetail", false);
		
		initWebView();
		
		//加载数据方法
		currentLoadType = getIntent().getIntExtra("load_type", -1);
		String data = getIntent().getStringExtra("data");
		// Loading needs both a load type other than -1 and non-empty data; otherwise a toast is
		// shown and the WebView stays blank.
		if(currentLoadType != -1 && !TextUtils.isEmpty(data)){
			load_url = data;
			switch (currentLoadType) {
				case LOAD_TYPE_URL:
					mWebView.loadUrl(data);
					break;
				case LOAD_TYPE_NATIVE:
					mWebView.loadUrl(data);
					break;
				case LOAD_TYPE_HTML_STRING:
					// With a null base url and a null history url, the string is rendered as
					// text/html in UTF-8.
					mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				default:
					break;
			}
		}else{
			Toast.makeText(this, "加载类型错误或没有加载数据！", Toast.LENGTH_SHORT).show();
		}
	}
	
	//返回按钮点击事件
	public void backOnClick(View v){
		this.finish();
	}
	
	//初始化视图
	private void initWebView() {
		mWebView = (WebView)findViewById(R.id.wv);
		llLoading = (LinearLayout)findViewById(R.id.ll_loading);
		
		WebSettings webSettings = mWebView.getSettings();
	    webSettings.setJavaScriptEnabled(true);  
	    webSettings.setDomStorageEnabled(true);  
	    webSettings.setPluginsEnabled(true);  
	    webSettings.setAppCacheEnabled(true);  
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
	    webSettings.setDatabaseEnabled(true);  
	    webSettings.setTextSize(WebSettings.TextSize.LARGEST);  
	    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);  
	    webSettings.setBuiltInZoomControls(true);
	    mWebView.getSettings().setUseWideViewPort(true);//可任意比例缩放
	    mWebView.getSettings().setLoadWithOverviewMode(true);
	    mWebView.getSettings().setSupportZoom(true);
	    // With wide viewport and overview mode on, an initial scale of 1 lets the page start
	    // zoomed out to fit the width.
	    mWebView.setInitialScale(1);
	    mWebView.getSettings().setDefaultTextEncodingName("UTF -8");
	    
	    //设置绘制WebChrome
	    mWebView.setWebChromeClient(new WebChromeClient(){
	    	@Override
	    	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
	    		new AlertDialog.Builder(WebViewActivity.this)
	    		.setTitle("温馨提示").setMessage(message)
	    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				result.confirm();
	    			}
	    		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				result.cancel();
	    			}
	    		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).create().show();
	    		return true;
	    	}
		 });
	    
	    //WebViewClient
	    mWebView.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public void onPageStarted(WebView view, String url,
	    			Bitmap favicon) {
	    		super.onPageStarted(view, url, favicon);
	    		if(currentLoadType == LOAD_TYPE_URL)
	    			loadingViewInto();
	    		Log.e("url", url+"");
	    		//如果不是详情则拦截请求跳转
	    		if(!isDetail){
	    			if(url.contains("http://www.shop.example/item/index/")){
		    			String item = "http://www.shop.example/item/index/";
		    			// Takes the text after the item path and drops everything from the first
		    			// non-digit onward, so a suffix of 123?x=1 yields 123.
		    			String id = url.substring(url.indexOf(item) + item.length()).replaceAll("[^0-9].*", "");
		    			Intent intent = new Intent();
		    			intent.setClass(WebViewActivity.this, ProductDetailActivity.class);
		    			intent.putExtra("product_id", Integer.parseInt(id));
		    			intent.putExtra("self", "http://labs.shop.example:8001/items/" + id);
		    			startActivity(intent);
		    			// Reloading load_url puts the first page back in place of the intercepted
		    			// one while the native screen opens on top.
		    			mWebView.loadUrl(load_url);
		    		}else if(url.contains(".shop.example/") && !url.contains("/subject")){
		    			Intent intent = new Intent();
		    			intent.setClass(WebViewActivity.this, BrandActivity.class);
		    			int url_position = "http://".length();
		    			String url_text = url.substring(url_position);
		    			int position = url_text.indexOf(".shop.example/");
		    			String web_shop = url_text.substring(0,position);
		    			android.util.Log.e("web_shop", web_shop + "");
		    			intent.putExtra("store_id", web_shop);
		    			startActivity(intent);
		    			mWebView.loadUrl(load_url);
		    		}
	    		}
	    		
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    		if(currentLoadType == LOAD_TYPE_URL)
	    			loadingViewOutof();
	    	}
	    });
	}

	/**
	 *  加载视图动画
	 **/
	private void loadingViewInto(){
		if(!hasLoadingView){
			hasLoadingView = true;
			if(llLoading.getVisibility() != View.VISIBLE)
				llLoading.setVisibility(View.VISIBLE);
			// The slide needs the bar's measured height; while the height is still 0 before
			// layout, the bar is only made visible and no animation is created.
			if(animationTranslateInto == null && llLoading.getHeight() != 0)
				animationTranslateInto = new TranslateAnimation(0, 0, llLoading.getHeight(), 0);
			if(animationTranslateInto != null){
				animationTranslateInto.setDuration(loadingViewAnimDurationTime);
				llLoading.startAnimation(animationTranslateInto);
			}
	        
		}
	}
	private void loadingViewOutof(){
		hasLoadingView = false;
		if(animationTranslateOutof == null && llLoading.getHeight() != 0)
			animationTranslateOutof = new TranslateAnimation(0, 0, 0, llLoading.getHeight());
		if(animationTranslateOutof != null){
			animationTranslateOutof.setDuration(loadingViewAnimDurationTime);
			// setFillAfter holds the bar at its slid-out position after the animation ends,
			// because its visibility is never set back to hidden.
			animationTranslateOutof.setFillAfter(true);
			llLoading.startAnimation(animationTranslateOutof);
		}
	}
	
	//供外部调用start方法
	public static void invokeStartActivity(BaseActivity activity, String title, int load_type, String load_data, boolean isDetail){
		Intent webIntent = new Intent(activity, WebViewActivity.class);
		webIntent.putExtra("load_type", load_type);
		webIntent.putExtra("data", load_data);
		webIntent.putExtra("title", title);
		webIntent.putExtra("isDetail", isDetail);
		activity.startActivity(webIntent);
	}
	
	//点击返回按钮
	public void backOnclick(View v){
		finish();
	}
	
	//键盘按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches report the key as handled; a back press with no WebView history goes to
		// super, which closes the activity.
		if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
			mWebView.goBack();
		}else 
			super.onKeyDown(keyCode, event);
		return true;
	}
	
}
