/*
 * Runs one request in the background. networkTask turns the RequestWrapper's data into JSON,
 * optionally DES-encrypts it, and posts it through CustomerHttpClient.httpPost(byte[]) or loads
 * test data instead. It then decrypts, URL-decodes and parses the reply into a RootBean. Before
 * the work, onPreExecute checks the network and shows a loading dialog whose dismissal cancels the
 * task. Afterwards, onPostExecute validates the bean with checkBean and hands bean.response to the
 * activity. The Constants toggles decide encryption and test data for both directions.
 */
package com.pelbelio.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.RootBean;
import com.pelbelio.utils.Constants;
import com.pelbelio.utils.DESUtil;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.TestDataUtils;
import com.pelbelio.utils.Tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DataRequestTask extends AsyncTask<RequestWrapper, Void, RootBean> {

	private BaseActivity mBaseActivity;

	/**
	 * When true, a successful result leaves the loading dialog and pull-refresh state open for the
	 * activity to end. On failure, both are closed anyway.
	 */
	private boolean dialogKeepOpen = false;
	
	private boolean showLoadingDialog = true;
	
	private Gson gson = new Gson();
	
	/**
	 * Optional parser; when null, networkTask falls back to its built-in Gson parsing.
	 */
	private CustomParser parser;
	
	/**
	 * With this constructor, mBaseActivity stays null, while networkTask can still be called
	 * directly with any Context.
	 */
	public DataRequestTask(CustomParser parser) {
		super();
		this.parser = parser;	
	}

	public DataRequestTask(BaseActivity baseActivity, boolean showLoadingDialog,  boolean dialogKeepOpen, CustomParser parser) {
		super();
		mBaseActivity = baseActivity;
		this.showLoadingDialog = showLoadingDialog;
		this.dialogKeepOpen = dialogKeepOpen;
		this.parser = parser;
		
	}

	@Override
	protected RootBean doInBackground(RequestWrapper... params) {
		// Only the first wrapper is used; any further arguments are ignored.
		RequestWrapper mReqWarpper = params[0];
		return networkTask(mBaseActivity, mReqWarpper);
	}


	public RootBean networkTask(Context ctx, RequestWrapper reqWarpper) {
		RootBean bean = null;	
		LogPrinter.d("reqOperation=" + reqWarpper.mReqData.operation);	
		String reqDataNoEncrypt = reqWarpper.mReqData.bindRequstJson(ctx);		
		LogPrinter.d("reqData=" + reqDataNoEncrypt);		

		
		byte[] reqData = null;
		// A null from encryption makes networkTask return a null bean, which checkBean rejects
		// without showing a dialog.
		if (Constants.DATA_ENCRYPT_TOGGLE) {
			reqData = DESUtil.encryptStr(reqDataNoEncrypt.getBytes());
		} else {
			reqData = reqDataNoEncrypt.getBytes();
		}
		if (reqData == null) {
			LogPrinter.e("DataRequestTask/doInBackground/请求数据为null或加密失败");
			bean = null;
		} else {
			byte[] result = null;
			CustomerHttpClient httpClient = null;
			// An IOException from the request is only printed. result stays null, so the
			// request-failed error bean below is returned.
			try {
				if (Constants.TEST_DATA_TOGGLE) {
					result = TestDataUtils.getTestData(ctx, reqWarpper);
					if (result == null) {
						bean = new RootBean();
						bean.requestError = "模拟数据获取失败！";
						return bean;
					}
				} else {
					httpClient = new CustomerHttpClient();
					result = httpClient.httpPost(reqData);
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			if (result == null) {
				bean = new RootBean();
				bean.requestError = "请求服务器失败";
			} else {
				String resultNoDES = new String(result);
				byte[] decryStr = null;
				if (Constants.DATA_ENCRYPT_TOGGLE) {
					decryStr = DESUtil.decryptStr(result);
				} else {
					decryStr = result;
				}
				if (decryStr == null) {
					LogPrinter.e("DataRequestTask/doInBackground/响应数据解密失败");
					bean = null;
				} else {
					
					String resultData = new String(decryStr);
					try {
					// Both the decrypted text and the raw reply are URL-decoded, but the raw copy
					// is used only for logging.
					resultData = URLDecoder.decode(resultData, "utf-8");
					resultNoDES=URLDecoder.decode(resultNoDES, "utf-8");
					LogPrinter.e("resultDataNoDES="+resultNoDES);
					} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
					
					}
					LogPrinter.d("resultData=" + resultData);
					if(parser != null){
						bean = parser.parse(resultData, reqWarpper);
					}else{
					
					
					JsonObject root = null;
					try {
						// The cast fails when the top level of the reply is not a JSON object.
						// Both that case and malformed JSON produce an error bean instead of an
						// exception.
						root = (JsonObject) new JsonParser().parse(resultData);
					} catch (JsonSyntaxException | ClassCastException e) {
						bean = new RootBean();
						e.printStackTrace();
						bean.requestError = "无法解析响应数据";
						LogPrinter.e(bean.requestError);
						return bean;
					}
					
					
					bean = gson.fromJson(root, RootBean.class);

					// results is parsed a second time into reqWarpper.mResultBeanClass, so each
					// request gets its own result type. The lookup runs only when a response
					// object was present.
					JsonObject obj = bean.response == null ? null : root.getAsJsonObject("response").getAsJsonObject("results");

					if (obj != null) {
						bean.response.results = gson.fromJson(obj,reqWarpper.mResultBeanClass);
					}
					
					
					}
				}

			}
		}
		return bean;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With no network, the task is cancelled, so its result never reaches onPostExecute. The
		// dialog's button exits only while this activity is on top.
		if (!Tools.checkNetworkState(mBaseActivity)) {
			this.cancel(true);
			mBaseActivity.showSimpleDialog(mBaseActivity.getString(R.string.prompt_title),
					mBaseActivity.getString(R.string.prompt_network_problem),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mBaseActivity.isTopActivity) {
								mBaseActivity.exitDispose();
							}
						}
					}, false);
		} else {
			if(showLoadingDialog) {
				mBaseActivity.showLoadingDialog(null, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the loading dialog cancels the task, and onPostExecute then
						// skips all its work because isCancelled is true.
						DataRequestTask.this.cancel(true);					
					}
				});
			}
		}
	}

	@Override
	protected void onPostExecute(RootBean bean) {
		super.onPostExecute(bean);
		if (!mBaseActivity.isFinishing() && !isCancelled()) {
			// 如果请求对话框没有被保持，取消对话框和结束下拉刷新头的刷新状态
			if (!dialogKeepOpen) {
				mBaseActivity.dismissLoadingDialog();
				mBaseActivity.pullRefreshComplete();
			}
			if (checkBean(bean)) {
				mBaseActivity.inflateContentViews(bean.response);
			} else if (dialogKeepOpen) {
				mBaseActivity.dismissLoadingDialog();
				mBaseActivity.pullRefreshComplete();
			}
		}
	}
	
	/**
	 * rootBean的验证
	 * @return true：bean验证通过；false：bean验证没通过
	 */
	public boolean checkBean(RootBean bean) {
		// requestError is checked before response_code, so a local failure message takes
		// precedence. A nonzero response_code shows response_reason, and only code 0 with no error
		// passes.
		boolean result = false;
		if (bean != null) {
			if (bean.requestError != null) {
				mBaseActivity.showSimpleDialog(mBaseActivity.getString(R.string.prompt_title), bean.requestError, null, false);
				LogPrinter.e(bean.requestError);
			} else if (bean.response_code != 0) {
				mBaseActivity.showSimpleDialog(mBaseActivity.getString(R.string.prompt_title), bean.response_reason, null, false);
			}else {
				result = true;
			}
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	public interface CustomParser{
		public RootBean parse(String resultData, RequestWrapper reqWarpper);
	}
	
}
