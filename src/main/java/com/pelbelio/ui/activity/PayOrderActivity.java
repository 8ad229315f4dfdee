/*
 * Shows the payment web page for one payment order number inside a WebView and reports completion
 * back to the caller. onCreate builds the payment address from the "order_no" and "is_oovip"
 * extras and loads it. The WebViewClient checks each page start to hide the back button on the
 * payment-success page and to finish with RESULT_OK when the finish address is reached. JavaScript
 * confirm prompts are shown as native dialogs, and a loading bar slides in on page start and out
 * on page finish.
 */
package com.pelbelio.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.utils.LogPrinter;

/**
 * h5支付界面
 */
public class PayOrderActivity extends BaseActivity {

	/**
	 * When any page load starts at exactly this URL, the activity sets RESULT_OK and finishes.
	 */
	private static final String PAY_FINISH = "http://shop_app_pay_finish.example/";  //设定完成状态通知支付完成
	/**
	 * The two format slots are the order number and m, which is "2" when is_oovip is true and "1"
	 * otherwise.
	 */
	private static final String PAY_ADDR = "http://pay.shop.example/mobile?order_ID=%s&m=%s";

	private WebView mWebView;
    private ImageView iv_back;
    private LinearLayout llLoading = null;	// 加载中

    private TranslateAnimation animationTranslateInto = null;
	private TranslateAnimation animationTranslateOutof = null;
	/**
	 * Guards loadingViewInto so that repeated page starts before a finish do not restart the
	 * slide-in animation.
	 */
	private boolean hasLoadingView = false;
	private final long loadingViewAnimDurationTime = 240;
    /**
     * Cleared while the payment-success page is shown, which stops the back key from moving the
     * WebView back.
     */
    private boolean isBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		
		initWebView();
        String order_no = getIntent().getStringExtra("order_no");
        boolean is_oovip = getIntent().getBooleanExtra("is_oovip", false);

        Log.e("order_no,is_oovip",order_no + "," + is_oovip);
        // With no order number nothing is loaded, and the activity stays open on an empty WebView.
        if (TextUtils.isEmpty(order_no)) {
            Toast.makeText(this, "没有订单号！", Toast.LENGTH_SHORT).show();
        } else {
			String payAddr = String.format(PAY_ADDR, order_no, is_oovip ? "2" : "1");
            Log.e("payAddr", payAddr);

            mWebView.loadUrl(payAddr);
            LogPrinter.i("支付订单:" + payAddr);
        }
	}
	
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.wv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginsEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		settings.setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		
		// Each confirm() call from the page is shown as a native dialog, and the JsResult is
		// answered on every path, including a cancel by back key, so the page's script does not
		// stay waiting.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(PayOrderActivity.this)
						.setTitle("温馨提示")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										result.cancel();
									}
								}).create().show();
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

                // The match uses contains, so the success URL with a query string still hides the
                // back button.
                if (url.contains("https://ok.yeepay.com/paymobile/query/pay/success")) {
                    iv_back.setVisibility(View.GONE);
                    isBack = false;
                } else {
                    iv_back.setVisibility(View.VISIBLE);
                    isBack = true;
                }

				// The check runs on page start, so the activity finishes as soon as this load
				// begins; OrderQueryActivity reloads its list for REQUEST_CODE_PAY whatever the
				// result code is.
				if (url.equals(PAY_FINISH)) {
					setResult(RESULT_OK);
					finish();
				} else {
					loadingViewInto();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingViewOutof();
			}

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });

	}

    /**
     * Slides the loading bar up from below by its own height; the animation is created only once
     * the bar has a measured height, so an early run just makes the bar visible without animating.
     */
    private void loadingViewInto() {
        if(hasLoadingView == false) {
            hasLoadingView = true;

            if(llLoading.getVisibility() != View.VISIBLE) {
                llLoading.setVisibility(View.VISIBLE);
            }

            if(animationTranslateInto == null) {
                if(llLoading.getHeight() != 0) {
                    animationTranslateInto = new TranslateAnimation(0, 0, llLoading.getHeight(), 0);
                }
            }

            if(animationTranslateInto != null) {
                animationTranslateInto.setDuration(loadingViewAnimDurationTime);
                llLoading.startAnimation(animationTranslateInto);
            }
        }
    }

    /**
     * Slides the bar down by its height and keeps it there with fillAfter instead of hiding it; as
     * in loadingViewInto, no animation is created while the height is still zero.
     */
    private void loadingViewOutof() {
        hasLoadingView = false;

        if (animationTranslateOutof == null) {
            if (llLoading.getHeight() != 0) {
                animationTranslateOutof = new TranslateAnimation(0, 0, 0, llLoading.getHeight());
            }
        }

        if (animationTranslateOutof != null) {
            animationTranslateOutof.setDuration(loadingViewAnimDurationTime);
            animationTranslateOutof.setFillAfter(true);
            llLoading.startAnimation(animationTranslateOutof);
        }
    }

    /**
     * The caller gets the result in its onActivityResult under requestCode.
     */
    public static void invokeStartActivity(BaseActivity baseActivity, String orderNO, boolean is_oovip, int requestCode) {
        Intent intent = new Intent(baseActivity, PayOrderActivity.class);
        intent.putExtra("order_no", orderNO);
        intent.putExtra("is_oovip", is_oovip);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    public void backOnclick(View view) {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves within the WebView only while isBack is set; when the page has history but
        // isBack is false, the key is swallowed. Without history the default handling runs, and
        // true is returned in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (isBack) {
                mWebView.goBack();//goBack()表示返回WebView的上一页面
            }
        } else {
            super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
