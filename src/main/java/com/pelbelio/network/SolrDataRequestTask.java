/*
 * Runs a product search off the UI thread and hands the parsed result to the calling BaseActivity.
 * onPreExecute first checks connectivity: with no network it cancels the task and shows a prompt
 * dialog, otherwise it may show a loading dialog whose dismissal cancels the task. doInBackground
 * passes the first wrapper to networkTask, which sends the search GET, reports failures through
 * toasts posted to the UI thread, and maps the JSON into ProductListBaseBean. onPostExecute acts
 * only while the activity is alive and the task is not cancelled.
 */
package com.pelbelio.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.ResultDataBean;
import com.pelbelio.ui.bean.productlist.GoodsIdBean;
import com.pelbelio.ui.bean.productlist.ProductListBaseBean;
import com.pelbelio.utils.Tools;

import java.io.IOException;

public class SolrDataRequestTask extends AsyncTask<RequestWrapper, Void, ProductListBaseBean>{
	private BaseActivity mBaseActivity;
	/**
	 * When true, a successful result leaves the loading dialog and pull-refresh state open; they
	 * are closed here only when the bean is null.
	 */
	private boolean dialogKeepOpen = false;
	private boolean showLoadingDialog = true;
	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public SolrDataRequestTask(BaseActivity context, boolean showLoadingDialog, boolean dialogKeepOpen) {
		this.mBaseActivity = context;
		this.showLoadingDialog = showLoadingDialog;
		this.dialogKeepOpen = dialogKeepOpen;
	}

	@Override
	protected ProductListBaseBean doInBackground(RequestWrapper... params) {
		// Only the first wrapper is used, so execute must be given at least one.
		RequestWrapper requestWrapper = params[0];
		return networkTask(mBaseActivity, requestWrapper);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled(ProductListBaseBean result) {
		super.onCancelled(result);
	}

	public ProductListBaseBean networkTask(Context context, RequestWrapper requestWrapper) {
		ProductListBaseBean rootBean = null;
		// Kept when the request throws IOException, so the null check below runs on this default
		// instance.
		ResultDataBean resultDataBean = new ResultDataBean();
		try {
			resultDataBean = new CustomerHttpClient().httpSolrGet(requestWrapper.solrcontent, "http://api.mall.example:8983/solr/collection1/select?");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (resultDataBean.resultData == null) {
			// Toasts must be shown on the UI thread
			mBaseActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mBaseActivity, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			JsonObject rootObj;
			try {
				// The cast fails with ClassCastException when the top-level JSON is an array or a
				// primitive; that case is caught with the syntax errors below.
				rootObj = (JsonObject) new JsonParser().parse(resultDataBean.resultData);
			} catch (JsonSyntaxException | ClassCastException e) {
				e.printStackTrace();
				mBaseActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mBaseActivity, "无法解析数据", Toast.LENGTH_LONG).show();
					}
				});
				// Returns null, so onPostExecute treats the request as failed.
				return rootBean;
			}
			rootBean = gson.fromJson(rootObj, ProductListBaseBean.class);

			if (rootBean.grouped != null) {
				// The nested goods_id object is mapped a second time into GoodsIdBean and written
				// over the field the first pass filled.
				JsonObject resultObj = rootObj.getAsJsonObject("grouped").getAsJsonObject("goods_id");
				rootBean.grouped.goods_id = gson.fromJson(resultObj, GoodsIdBean.class);
			}
		}
		return rootBean;
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!Tools.checkNetworkState(mBaseActivity)) {
            // Marks the task cancelled so onPostExecute drops any result; the dialog below
            // explains why.
            cancel(true);
            mBaseActivity.showSimpleDialog(
                    mBaseActivity.getString(R.string.prompt_title),
                    mBaseActivity.getString(R.string.prompt_network_problem),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, true);
        } else if (showLoadingDialog) {
            // Cancelling the loading dialog with the back key cancels the task so its result is
            // dropped.
            mBaseActivity.showLoadingDialog(null, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

	@Override
	protected void onPostExecute(ProductListBaseBean bean) {
		super.onPostExecute(bean);
		// Skips all UI work once the activity is closing or the loading dialog was dismissed,
		// since that dismissal called cancel.
		if (!mBaseActivity.isFinishing() && !isCancelled()) {
			Log.e("dialogKeepOpen", "dialogKeepOpen" + dialogKeepOpen);
			if (!dialogKeepOpen) {
				mBaseActivity.dismissLoadingDialog();
				mBaseActivity.pullRefreshComplete();
			}
			if (checkBean(bean)) {
				mBaseActivity.inflateContentViews(bean);
			} else if (dialogKeepOpen) {
				mBaseActivity.dismissLoadingDialog();
				mBaseActivity.pullRefreshComplete();
			}
		}
	}
	
	/**
	 * Returns whether the request produced a bean.
	 */
	public boolean checkBean(ProductListBaseBean bean) {
		if (bean == null) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
