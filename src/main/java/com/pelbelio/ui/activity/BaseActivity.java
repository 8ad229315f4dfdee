/*
 * Shared base for the app's screens: it reports page starts and ends to Umeng on resume and pause,
 * keeps one reusable message dialog and one reusable loading dialog, and starts network requests
 * with one of three task types chosen from the request's fields. Empty inflateContentViews
 * overloads, one per result bean type, are there for subclasses to override. Images load through
 * Universal Image Loader with a shared option set, and addPullToRefreshView wraps a ScrollView in
 * place so pullRefreshComplete can later end its refresh. When isTopActivity is set, the back key
 * opens the exit dialog.
 */
package com.pelbelio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralemex.app.mall.R;
import com.pelbelio.network.DataRequestTask;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.network.RestApiDataRequestTask;
import com.pelbelio.network.SolrDataRequestTask;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.bean.productlist.ProductListBaseBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.view.ExitAppDialog;
import com.pelbelio.ui.view.LoadingProgressDialog;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.SlidingMenu;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	public boolean isDown;
	public boolean isRun;
	/**
	 * Created lazily by showLoadingDialog and reused after that.
	 */
	public LoadingProgressDialog mLoadingDialog;
	/**
	 * The last task of each kind started by requestNetwork; every call replaces the reference.
	 */
	public DataRequestTask mDataRequestTask;
	public SolrDataRequestTask solrDataRequestTask;
	public RestApiDataRequestTask restApiDataRequestTask;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public PullToRefreshBase<? extends View> pullToRefreshBase;
	/**
	 * When true, onKeyDown turns the back key into the exit dialog.
	 */
	public boolean isTopActivity = false;
	public SlidingMenu slidMenu;

	private MyDialogMessage mSimpleAlertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * These overloads set the layout only when hasMenuDrawer is false; with true they set nothing.
	 */
	public void setContentView(int layoutResID, boolean hasMenuDrawer) {
		if (!hasMenuDrawer) {
			super.setContentView(layoutResID);
		}
	}

	public void setContentView(View view, boolean hasMenuDrawer, int mode) {
		if (!hasMenuDrawer) {
			super.setContentView(view);
		}
	}

	public void setContentView(View view, ViewGroup.LayoutParams params, boolean hasMenuDrawer, int mode) {
		if (!hasMenuDrawer) {
			super.setContentView(view, params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is named by the runtime class, so each subclass is reported as its own page.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page opened in onResume under the same class name.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	public void showSimpleDialog(String title, String msg, final DialogInterface.OnClickListener positiveClickListener, boolean isExit) {
		// A call while the dialog is still showing is ignored, so its message and listener are
		// dropped.
		if (mSimpleAlertDialog == null || !mSimpleAlertDialog.isShowing()) {
			mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog, msg, isExit);
			mSimpleAlertDialog.setCanceledOnTouchOutside(false);
			// The dialog's one button only closes it, so the listener runs when it closes.
			if (positiveClickListener != null) {
				mSimpleAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			// Skipped while the activity is finishing, since its window may already be gone; the
			// listener then never runs.
			if (!isFinishing()) {
				mSimpleAlertDialog.show();
			}
		}
	}

	public void showSimpleDialog(String msg, DialogInterface.OnClickListener positiveClickListener) {
		showSimpleDialog("温馨提示", msg, positiveClickListener, false);
	}

	public void showSimpleDialog(String msg) {
		showSimpleDialog("温馨提示", msg, null, false);
	}

	/**
	 * One dialog is reused. An empty msg becomes the default text, and a null listener leaves any
	 * earlier listener in place. The listener runs only when the user cancels the dialog (back key),
	 * not when a task's reply closes it.
	 */
	public void showLoadingDialog(String msg, final DialogInterface.OnDismissListener cancelListener) {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			if (mLoadingDialog == null) {
				// The text given here is replaced by setMessage just below.
				mLoadingDialog = new LoadingProgressDialog(this, "正在加载中", R.anim.loading);
			}
			mLoadingDialog.setMessage(TextUtils.isEmpty(msg) ? "加载中……" : msg);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			if (cancelListener != null) {
				mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelListener.onDismiss(dialog);
					}
				});
			}
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Uses dialogKeepOpen false and no custom parser.
	 */
	public void requestNetwork(RequestWrapper requesWrapper, boolean showLoadingDialog) {
		requestNetwork(requesWrapper, showLoadingDialog, false, null);
	}

	public void requestNetwork(RequestWrapper requesWrapper, boolean showLoadingDialog, DataRequestTask.CustomParser customParser) {
		requestNetwork(requesWrapper, showLoadingDialog, false, customParser);
	}
	
	public int flag = 0;
	
	/**
	 * 请求网络
	 * 
	 * @param requesWrapper
	 *            请求体
	 * @param showLoadingDialog
	 *            是否显示加载条
	 */
	public void requestNetwork(RequestWrapper requesWrapper, boolean showLoadingDialog, boolean dialogKeepOpen, DataRequestTask.CustomParser customParser) {
		// solrcontent is checked before url, so a wrapper with both goes to Solr; only the plain
		// DataRequestTask receives customParser, and the REST task is given null.
		if (requesWrapper.solrcontent != null) {// solr 搜索
			solrDataRequestTask = new SolrDataRequestTask(this, showLoadingDialog, dialogKeepOpen);
			solrDataRequestTask.execute(requesWrapper);
		} else if (requesWrapper.url != null) {
			restApiDataRequestTask = new RestApiDataRequestTask(this, showLoadingDialog, dialogKeepOpen, null);
			restApiDataRequestTask.execute(requesWrapper);
		} else {
			mDataRequestTask = new DataRequestTask(this, showLoadingDialog, dialogKeepOpen, customParser);
			mDataRequestTask.execute(requesWrapper);
		}

	}

	/**
	 * Left empty here, so a subclass that does not override one of these overloads does nothing
	 * with that bean type.
	 */
	public void inflateContentViews(ResponseBean responseBean){

	}
	
	public void inflateContentViews(ProductListBaseBean productListBean) {

	}
	
	public void inflateContentViews(BaseRestApiResultBean resultBean) {

	}

	public int state = 0;

	public void exitApp() {
		ExitAppDialog dialog = new ExitAppDialog(this, R.style.add_dialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void exitDispose() {
		this.finish();
		System.exit(0);
		MobclickAgent.onKillProcess(this.getApplicationContext());
	}

	public void pullRefreshComplete() {
		if (null != pullToRefreshBase) {
			pullToRefreshBase.onRefreshComplete();
		}
	}
	
	/**
	 * Removes view from its parent, wraps it and puts the wrapper back in the same parent. Only a
	 * ScrollView gets wrapped; for any other view the refresh field keeps its earlier value and,
	 * if that is null, an error is logged.
	 */
	protected void addPullToRefreshView(View view, int mode, int showMode, PullToRefreshBase.OnRefreshListener down, PullToRefreshBase.OnRefreshListener up) {
		if (view != null) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			viewGroup.removeView(view);
			if (view instanceof ScrollView) {
				pullToRefreshBase = new PullToRefreshScrollView(this, (ScrollView) view, mode, down, up);
			} 
			if (null == pullToRefreshBase) {
				LogPrinter.e("not support this view pull to refresh");
			} else {
				// 1 hides the header, 2 hides the footer; 0 or any other value keeps both.
				switch (showMode) {
				case 0:
					break;
				case 1:
					pullToRefreshBase.hideHeaderLayout();
					break;
				case 2:
					pullToRefreshBase.hideFooterLayout();
					break;
				}

				// The view's layout params are set to the full screen size and then reused for the
				// wrapper, so the wrapper is added at screen size.
				view.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
				view.getLayoutParams().height = ScreenUtils.getScreenHeight(this);

				viewGroup.addView(pullToRefreshBase, view.getLayoutParams());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key is consumed here and opens the exit dialog only on a top screen; every
		// other key, or back elsewhere, goes to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && this.isTopActivity) {
			exitApp();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the plain data task is cancelled here, with true passed to cancel.
		if (mDataRequestTask != null) {
			mDataRequestTask.cancel(true);
		}
	}

	protected DisplayImageOptions getSampleDisplayImageOptions(int loadingImg, int imgForEmptyUri, int failImg) {

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888; images are cached in memory
		// and on disc, and the fade-in lasts 0 ms.
		return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).showStubImage(loadingImg)
				.showImageForEmptyUri(imgForEmptyUri).showImageOnFail(failImg).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(0))
				.build();
	}

	public void displayImage(ImageView imageView, String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		imageLoader.displayImage(uri, imageView, options, listener);
	}

	public void displayImage(ImageView imageView, String uri, int loadingImg, int imgForEmptyUri, int failImg, ImageLoadingListener listener) {
		displayImage(imageView, uri, getSampleDisplayImageOptions(loadingImg, imgForEmptyUri, failImg), listener);
	}

	public void displayImage(ImageView imageView, String uri, int loadingImg, int failImg, ImageLoadingListener listener) {
		// failImg is also shown for an empty uri.
		displayImage(imageView, uri, getSampleDisplayImageOptions(loadingImg, failImg, failImg), listener);
	}

	public void displayImage(ImageView imageView, String uri, int loadingImg, int failImg) {
		displayImage(imageView, uri, getSampleDisplayImageOptions(loadingImg, failImg, failImg), null);
	}

	public void applyScrollListener(AbsListView listView, AbsListView.OnScrollListener customListener) {
		// A null listener leaves any listener already on the list in place.
		if (customListener != null) {
			listView.setOnScrollListener(customListener);
		}
	}

	/**
	 * 关闭输入法
	 */
	public void DismissInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so it works whatever view has focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	

	/**
	 * 打开输入法
	 */
	public void openInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles, so if the keyboard is already showing this call hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	
	public void smallChangeBig(String imgurl,ImageView iv){
		if (!TextUtils.isEmpty(imgurl)) {
						if (imgurl.contains("http://")) {
							displayImage(iv, imgurl.replace("\\n", "").trim(), R.drawable.logo_bg, R.drawable.logo_bg);
						} else {
							if (!imgurl.contains("/uploads")) {
								displayImage(iv, "http://static.mall-images.example/shop/uploads" + imgurl.replace("small_", "mid_"), R.drawable.logo_bg, R.drawable.logo_bg);
							} else if (imgurl.contains("/uploads")) {
								displayImage(iv, "http://static.mall-images.example/shop" + imgurl.replace("s_", "m_"), R.drawable.logo_bg, R.drawable.logo_bg);
							}
						}
					} else {
						iv.setImageResource(R.drawable.logo_bg);
					}
	}
	
}
