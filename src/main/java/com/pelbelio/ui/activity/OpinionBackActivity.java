/*
 * Feedback form: the user enters a contact and a message, and on submit both are checked and sent
 * to the server together with device and account data. The server reply comes back through
 * inflateContentViews, which closes the screen on success or shows an error dialog. The service
 * button instead opens a dialog for contacting customer service.
 */
package com.pelbelio.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.PromptDialog;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class OpinionBackActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.ivBtn_opinionback_back)
	private ImageButton opinionback_back;
	@ViewInject(R.id.btn_opinionback_service)
	private Button service;
	
	@ViewInject(R.id.btn_opinionback_submit)
	private Button submit;
	private PromptDialog promptDialog;
	private MyDialogMessage mSimpleAlertDialog;
	
	@ViewInject(R.id.et_opinionback_item_account)
	private EditText et_opinionback_item_account;
	@ViewInject(R.id.et_opinionback_item_content)
	private EditText et_opinionback_item_content;
	
	@ViewInject(R.id.ll_content_opinionback_item)
	private LinearLayout ll_content_opinionback_item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinionback_item);
		ViewUtils.inject(this);
		opinionback_back.setOnClickListener(this);
		service.setOnClickListener(this);
		submit.setOnClickListener(this);
		ll_content_opinionback_item.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_content_opinionback_item:
			// Making the container focusable lets it take focus away from the text fields when it
			// is tapped, before DismissInput is called.
			ll_content_opinionback_item.setFocusable(true);
			ll_content_opinionback_item.setFocusableInTouchMode(true);
			DismissInput();
			break;
		case R.id.ivBtn_opinionback_back:
			finish();
			break;
		case R.id.btn_opinionback_submit:
			// Both fields must be non-empty, and the trimmed contact must pass either the
			// mobile-number check or the email check before anything is sent.
			if(et_opinionback_item_account.getText().toString().isEmpty() || et_opinionback_item_content.getText().toString().isEmpty()){
				Toast.makeText(OpinionBackActivity.this, "反馈信息不完整！",
						Toast.LENGTH_SHORT).show();
			}else if(Tools.isMobilePhoneNumberValid(et_opinionback_item_account.getText().toString().trim())){
				feedBackData();
			}else if(Tools.isEmail(et_opinionback_item_account.getText().toString().trim())){
				feedBackData();
			}else{
				Toast.makeText(OpinionBackActivity.this, "联系方式不对！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_opinionback_service:
			promptDialog = new PromptDialog(OpinionBackActivity.this,R.style.add_dialog,PromptDialog.CONNECT_SERVIE,null,R.drawable.connect_service,null);
			promptDialog.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors == null) {
				// Only a reply tagged "feedback" with no errors shows the success toast and
				// closes; a null reply does nothing at all.
				if (bean.operation.equals("feedback")) {
					Toast.makeText(OpinionBackActivity.this, "反馈成功！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// Touching outside does not close this error dialog.
				mSimpleAlertDialog = new MyDialogMessage(
						OpinionBackActivity.this, R.style.add_dialog,
						"服务器请求失败",false);
				mSimpleAlertDialog.setCanceledOnTouchOutside(false);
				mSimpleAlertDialog.show();
			}
		}
	}
	/**
	 * Builds the request body from the form, the platform name, the app version name and the
	 * device model, and posts it under the "feedback" operation tag that inflateContentViews
	 * checks for.
	 */
	public void feedBackData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("contact", et_opinionback_item_account.getText().toString().trim());
		map.put("platform", "Android");
		String versionName=  Tools.getVersionName(OpinionBackActivity.this);
		map.put("version", versionName);
		String model = Build.MODEL; 
		map.put("model", model);
		map.put("details", et_opinionback_item_content.getText().toString().trim());
		// Seconds since the epoch, not milliseconds; for example 1700000000123 ms becomes
		// 1700000000.
		long time = System.currentTimeMillis()/1000;
		map.put("time",time);
		// Same account order as the address screen: login name, then mobile number, then email,
		// skipping the stored "false" marker; when none is present the "account" key is left out.
		if(!UserInfoStorageManager.instance().getLoginName(this).equals("")){
			map.put("account", UserInfoStorageManager.instance().getLoginName(this));
		}else if(!UserInfoStorageManager.instance().getMobileNumber(this).equals("false")){
			map.put("account", UserInfoStorageManager.instance().getMobileNumber(this));
		}else if(!(UserInfoStorageManager.instance().getEmail(this).equals("false"))){
			map.put("account",  UserInfoStorageManager.instance().getEmail(this));
		}

		BaseReqData reqData = null;
		reqData = new BaseReqData("feedback", map, false);
		// No result class is given, unlike the address requests.
		RequestWrapper requesWrapper = new RequestWrapper(
				reqData,
				null,
				"http://api.shop.example:8001/" +"feedback",
				ReqOperations.POST_ACTION,
				"feedback",null);
		requestNetwork(requesWrapper, true);
	}
	
}
