/*
 * Lets the user create or edit a delivery address: the form is filled from the intent in edit
 * mode, a popup region picker sets province, city and area, and the submit button validates every
 * field and then sends it to the server. All form and picker results gather in currentAddrBean,
 * which both the checks and the request builders read. The "type" extra picks POST to the user's
 * address list (new) or PATCH on one address id (edit). The server reply comes back through
 * inflateContentViews, which closes the screen with RESULT_OK when the save succeeded.
 */
package com.pelbelio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.RegionBean;
import com.pelbelio.ui.bean.restapibean.AddressItemBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.view.CityPicker;
import com.pelbelio.ui.view.ScrollerNumberPicker;
import com.pelbelio.utils.RegionDBManager;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAddressActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.ll_set_address_new_address)
	private LinearLayout ll_set_address_new_address;
	@ViewInject(R.id.btn_address_new_address)
	private Button btn_address_new_address;
	@ViewInject(R.id.tv_address_regional)
	private TextView tv_address_regional;
	@ViewInject(R.id.et_address_receiver)
	private EditText et_address_receiver;
	@ViewInject(R.id.et_address_address)
	private EditText et_address_address;
	@ViewInject(R.id.et_address_postcode)
	private EditText et_address_postcode;
	@ViewInject(R.id.et_address_telephone)
	private EditText et_address_telephone;
	@ViewInject(R.id.tv_title_new_address)
	private TextView tv_title_new_address;
	//电话区号和号码
	@ViewInject(R.id.et_address_areacode)
	private EditText et_address_areacode;
	@ViewInject(R.id.et_address_phone)
	private EditText et_address_phone;
	/**
	 * Built anew by makePopopWindow on every region-row click; it stays null until then, and the
	 * close and finish handlers only run while it is showing.
	 */
	private PopupWindow pop;
	private View parent;
	private View popopwindow;
	private ScrollerNumberPicker province;
	private ScrollerNumberPicker city;
	private ScrollerNumberPicker couny;
	private CityPicker citypicker;
	private TextView tv_address_popop_close;
	private TextView tv_address_popop_finish;
	/**
	 * Region lists from RegionDBManager; citys and areas are loaded only by initAddress, so in
	 * new-address mode they stay null.
	 */
	private List<RegionBean> provinces;
	private List<RegionBean> citys;
	private List<RegionBean> areas;
	private RegionDBManager regionDB;
	/**
	 * Intent extra; only the value "edit" switches to edit mode, and anything else, including a
	 * missing extra, means a new address.
	 */
	private String type;
	/**
	 * Working copy of the address; the picker's choice, the edit-mode intent data and the form
	 * text are all written here before a request is built from it.
	 */
	private AddressItemBean currentAddrBean = new AddressItemBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address);
		// Injection must happen before initData and initListener, which use the injected views;
		// initData must also run before initListener because it finds the popup's close and finish
		// views.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	/**
	 * The popup's text views are registered here once, although the PopupWindow wrapping them is
	 * created later.
	 */
	private void initListener() {
		ll_set_address_new_address.setOnClickListener(this);
		tv_address_popop_close.setOnClickListener(this);
		tv_address_popop_finish.setOnClickListener(this);
		btn_address_new_address.setOnClickListener(this);
	}

	private void initData() {
		popopwindow = getLayoutInflater().inflate(R.layout.address_popopwindow,
				null);
		tv_address_popop_close = (TextView) popopwindow
				.findViewById(R.id.tv_address_popop_close);
		tv_address_popop_finish = (TextView) popopwindow
				.findViewById(R.id.tv_address_popop_finish);
		
		citypicker = (CityPicker) popopwindow.findViewById(R.id.citypicker);
		regionDB = new RegionDBManager(NewAddressActivity.this);
		provinces = regionDB.getProvinces();
		// The region list is loaded before the mode check because initAddress and initRegion both
		// search it.
		type = getIntent().getStringExtra("type");

		// Edit mode replaces the default bean with the one passed in "addr_info" and fills every
		// field from it.
		if (!TextUtils.isEmpty(type) && type.equals("edit")) {
			tv_title_new_address.setText("修改地址");
			currentAddrBean = (AddressItemBean) getIntent().getSerializableExtra(
					"addr_info");
			initAddress();
			
			// initAddress must run first, since initRegion looks up city and area names in the
			// lists it loads.
			String address = initRegion();
			citypicker.setProvinceID(currentAddrBean);
			tv_address_regional.setText(address);
			et_address_receiver.setText(currentAddrBean.rec_name);
			et_address_address.setText(currentAddrBean.street);
			et_address_postcode.setText(currentAddrBean.postalcode);
			et_address_telephone.setText(currentAddrBean.mobile);
			if (!TextUtils.isEmpty(currentAddrBean.telephone)) {
				
				// A stored telephone such as "010-1234567" is split back into area code "010" and
				// number "1234567", the reverse of the join done on submit; a value without a dash
				// goes entirely into the number field.
				if (currentAddrBean.telephone.contains("-")) {
					
					String[] phone_no = currentAddrBean.telephone.split("-");
					if (phone_no != null && phone_no.length >= 2) {
						et_address_areacode.setText(phone_no[0]);
						et_address_phone.setText(phone_no[1]);
					}
				} else {
					et_address_phone.setText(currentAddrBean.telephone);
				}
			}
		} else {
			citypicker.setProvinceID(currentAddrBean);
		}
	}

	/**
	 * Finds the province whose id matches the bean and copies its name into the bean, then loads
	 * the child regions of the bean's province and city ids.
	 */
	private void initAddress() {
		for (int i = 0; i < provinces.size(); i++) {

			if (provinces.get(i).region_id.equals(currentAddrBean.province_id)) {
				currentAddrBean.province_id = provinces.get(i).region_id;
				currentAddrBean.province = provinces.get(i).region_name;
			}
		}
		citys = regionDB.getChildRegion(currentAddrBean.province_id);
		areas = regionDB.getChildRegion(currentAddrBean.city_id);
	}

	/**
	 * Joins province, city and area names with no separator, for example names "A", "B", "C" give
	 * "ABC". City and area are added only if found, and nothing is added at all if the province id
	 * is not in the list.
	 */
	private String initRegion() {

		StringBuffer sb = new StringBuffer();
		if (getIndexByRegionId(provinces, currentAddrBean.province_id) >= 0) {
			sb.append(provinces.get(
					getIndexByRegionId(provinces, currentAddrBean.province_id)).region_name);
			if (getIndexByRegionId(citys, currentAddrBean.city_id) >= 0) {
				sb.append(citys.get(
						getIndexByRegionId(citys, currentAddrBean.city_id)).region_name);
			}
			if (getIndexByRegionId(areas, currentAddrBean.area_id) >= 0) {
				sb.append(areas.get(
						getIndexByRegionId(areas, currentAddrBean.area_id)).region_name);
			}

		}
		return sb.toString();
	}
	
	/**
	 * Linear search that returns the first position whose region_id equals the given id, or -1
	 * when none matches or the list is empty.
	 */
	private int getIndexByRegionId(List<RegionBean> regionBeans, String region_id) {
		
		int index = -1;
		for (int i=0; i < regionBeans.size(); i++) {
			
			if (region_id.equals(regionBeans.get(i).region_id)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Shows the full-screen region picker over the window's decor view and slides its background
	 * in from below.
	 */
	public void makePopopWindow() {
		
		parent = this.getWindow().getDecorView();

		pop = new PopupWindow(popopwindow, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		RelativeLayout background = (RelativeLayout) popopwindow
				.findViewById(R.id.rl_address_popopwindow);
		AnimationSet animationSet = new AnimationSet(true);
		// Moves from 600 pixels below its place to its place in 200 ms; the overshoot interpolator
		// makes it pass the end point slightly and settle back.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 600, TranslateAnimation.ABSOLUTE,
				0);
		translateAnimation.setDuration(200);
		OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
		translateAnimation.setInterpolator(overshootInterpolator);
		animationSet.addAnimation(translateAnimation);
		background.startAnimation(animationSet);
		pop.showAtLocation(parent, Gravity.LEFT | Gravity.FILL, 0, 0);
	}

	public void backOnClick(View view) {
		// 点击Activity关闭界面
		this.finish();
	}

	/**
	 * Called with the server reply; only a reply tagged "add_change_consignee_addr" with no errors
	 * closes the screen, while a null reply or one with errors shows a failure toast and keeps the
	 * form open.
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);

		if (bean != null) {
			if (bean.errors == null) {
				if (bean.operation.equals("add_change_consignee_addr")) {
					
					setResult(Activity.RESULT_OK);
					NewAddressActivity.this.finish();
				}
			} else {
				Toast.makeText(NewAddressActivity.this, "服务器请求失败~",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(NewAddressActivity.this, "服务器请求失败~",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// return
		case R.id.imv_new_address_back:
			this.finish();
			break;
		// The keyboard is hidden first so it does not cover the picker popup.
		case R.id.ll_set_address_new_address:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_address_receiver.getWindowToken(), 0);

			makePopopWindow();
			break;
		case R.id.btn_address_new_address:
			// Validation runs in form order; each failed check shows a toast and breaks out of the
			// switch, so nothing is sent until every check passes.
			currentAddrBean.rec_name = et_address_receiver.getText().toString(); 
			if (TextUtils.isEmpty(currentAddrBean.rec_name)) {

				Toast.makeText(NewAddressActivity.this, "请输入收货人",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The city and area are demanded only when the loaded child list has entries, so a
			// region with no cities or no areas can be saved with those ids empty.
			if (currentAddrBean.province_id.equals("")) {

				Toast.makeText(NewAddressActivity.this, "请选择省", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (currentAddrBean.city_id.equals("")) {

				if (citys != null && citys.size() > 0) {
					Toast.makeText(NewAddressActivity.this, "请选择市",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					currentAddrBean.city_id = "";
					currentAddrBean.city = "";
				}
			}
			if (currentAddrBean.area_id.equals("")) {
				if (areas != null && areas.size() > 0) {
					Toast.makeText(NewAddressActivity.this, "请选择区", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					currentAddrBean.area_id = "";
					currentAddrBean.area = "";
				}
			}
			//详细地址
			currentAddrBean.street = et_address_address.getText().toString().trim();
			if (TextUtils.isEmpty(currentAddrBean.street)) {
				
				Toast.makeText(NewAddressActivity.this, "请输入详细地址",
						Toast.LENGTH_SHORT).show();
				break;
			}
			currentAddrBean.postalcode = et_address_postcode.getText().toString().trim();
			// A postcode is optional, but when given it must be at least 6 characters; "1234" is
			// rejected, an empty field passes.
			if (!TextUtils.isEmpty(currentAddrBean.postalcode) && currentAddrBean.postalcode.length() < 6) {

				Toast.makeText(NewAddressActivity.this, "邮编有误",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			currentAddrBean.mobile = et_address_telephone.getText().toString().trim();
			if (TextUtils.isEmpty(currentAddrBean.mobile)) {

				Toast.makeText(NewAddressActivity.this, "请输入手机号码",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!Tools.isMobilePhoneNumberValid(currentAddrBean.mobile)) {
				
				Toast.makeText(NewAddressActivity.this, "手机号码有误",
						Toast.LENGTH_SHORT).show();
				break;
			}
			String phone_area = et_address_areacode.getText().toString().trim();
			String phone = et_address_phone.getText().toString().trim();
			// The landline is optional; leaving both parts blank clears it, and if either part is
			// filled then both must meet the length rules.
			if (TextUtils.isEmpty(phone_area) && TextUtils.isEmpty(phone)) {
				
				currentAddrBean.telephone = "";
			}else {
				// Area code needs 3 or more characters and number 7 or more; "010" and "1234567"
				// are stored as "010-1234567".
				if (phone_area.length() < 3 || phone.length() < 7) {

					Toast.makeText(NewAddressActivity.this, "电话号码有误",
							Toast.LENGTH_SHORT).show();
					break;
				}else {
					currentAddrBean.telephone = phone_area + "-" + phone;
				}
			}
			// The same mode check as in initData picks PATCH on the existing id or POST of a new
			// address.
			if (!TextUtils.isEmpty(type) && type.equals("edit")) {
				saveAddress();
			} else {
				addAddress();
			}

			break;
		case R.id.tv_address_popop_close:
			pop.dismiss();
			break;
		// Copies all six picker values into the bean and shows them joined without separators, the
		// same format initRegion produces.
		case R.id.tv_address_popop_finish:
			
			currentAddrBean.province_id = citypicker.getAddrBean().province_id;
			currentAddrBean.province = citypicker.getAddrBean().province;
			currentAddrBean.city_id = citypicker.getAddrBean().city_id;
			currentAddrBean.city = citypicker.getAddrBean().city;
			currentAddrBean.area_id = citypicker.getAddrBean().area_id;
			currentAddrBean.area = citypicker.getAddrBean().area;
			
			tv_address_regional.setText(currentAddrBean.province + currentAddrBean.city
					+ currentAddrBean.area);
			pop.dismiss();
			
			break;
		default:
			break;
		}
	}

	// 添加地址
	private void addAddress() {
		
		// The region goes as "province/city/area" ids, so an empty area gives a trailing slash,
		// for example "11/1101/".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recipient", currentAddrBean.rec_name);
		map.put("region", currentAddrBean.province_id + "/" + currentAddrBean.city_id + "/"
				+ currentAddrBean.area_id);
		map.put("street", currentAddrBean.street);
		map.put("postalcode", currentAddrBean.postalcode);
		map.put("telephone", currentAddrBean.telephone);
		map.put("mobile", currentAddrBean.mobile);
		// New addresses are always sent as not default.
		map.put("default", 0);
		map.put("notes", "");
		map.put("email", "");

		BaseReqData reqData = null;
		reqData = new BaseReqData("add_change_consignee_addr", map, false);

		RequestWrapper requesWrapper = null;
		String currentUserName = UserInfoStorageManager.instance()
				.getLoginName(this);
		// The account segment of the path is the login name when one is stored, otherwise the
		// mobile number, otherwise the email; the storage manager returns "false" for a missing
		// mobile number or email. If none is present, requesWrapper stays null.
		if (!currentUserName.equals("")) {
			requesWrapper = new RequestWrapper(reqData,
					LoginRestApiBean.class, "http://api.shop.example:8001/"
							+ "users/"
							+ UserInfoStorageManager.instance().getLoginName(this)
							+ "/addresses",
					ReqOperations.POST_ACTION, "add_change_consignee_addr", null);
		} else {
			String currentMobileNumber = UserInfoStorageManager.instance()
					.getMobileNumber(this);
			if (!currentMobileNumber.equals("false")) {
				requesWrapper = new RequestWrapper(reqData,
						LoginRestApiBean.class, "http://api.shop.example:8001/"
								+ "users/"
								+ UserInfoStorageManager.instance()
										.getMobileNumber(this) + "/addresses",
						ReqOperations.POST_ACTION, "add_change_consignee_addr", null);
			} else if (!UserInfoStorageManager.instance().getEmail(this)
					.equals("false")) {
				requesWrapper = new RequestWrapper(reqData,
						LoginRestApiBean.class, "http://api.shop.example:8001/"
								+ "users/"
								+ UserInfoStorageManager.instance().getEmail(
										this) + "/addresses",
						ReqOperations.POST_ACTION, "add_change_consignee_addr", null);
			}
		}
		requestNetwork(requesWrapper, true);
	}

	// 修改地址
	private void saveAddress() {
		
		// Same body as addAddress, except that the default flag keeps the edited address's
		// is_check value.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("recipient", currentAddrBean.rec_name);
		map.put("region", currentAddrBean.province_id + "/" + currentAddrBean.city_id + "/"
				+ currentAddrBean.area_id);
		map.put("street", currentAddrBean.street);
		map.put("postalcode", currentAddrBean.postalcode);
		map.put("telephone", currentAddrBean.telephone);
		map.put("mobile", currentAddrBean.mobile);
		map.put("default", currentAddrBean.is_check);
		map.put("notes", "");
		map.put("email", "");

		BaseReqData reqData = null;
		reqData = new BaseReqData("add_change_consignee_addr", map, false);

		RequestWrapper requesWrapper = null;

		String currentUserName = UserInfoStorageManager.instance()
				.getLoginName(this);
		
		if (!currentUserName.equals("")) {

			// Same account order as in addAddress, with the address id appended to the path and
			// the PATCH verb in place of POST.
			requesWrapper = new RequestWrapper(reqData,
					LoginRestApiBean.class, "http://api.shop.example:8001/"
							+ "users/"
							+ UserInfoStorageManager.instance().getLoginName(this)
							+ "/addresses/" + currentAddrBean.id,
					ReqOperations.PATCH_ACTION, "add_change_consignee_addr", null);

		} else {

			String currentMobileNumber = UserInfoStorageManager.instance()
					.getMobileNumber(this);
			if (!currentMobileNumber.equals("false")) {

				requesWrapper = new RequestWrapper(reqData,
						LoginRestApiBean.class, "http://api.shop.example:8001/"
								+ "users/"
								+ UserInfoStorageManager.instance()
										.getMobileNumber(this) + "/addresses/"
								+ currentAddrBean.id, ReqOperations.PATCH_ACTION,
						"add_change_consignee_addr", null);

			} else if (!UserInfoStorageManager.instance().getEmail(this)
					.equals("false")) {

				requesWrapper = new RequestWrapper(reqData,
						LoginRestApiBean.class, "http://api.shop.example:8001/"
								+ "users/"
								+ UserInfoStorageManager.instance().getEmail(
										this) + "/addresses/"
								+ currentAddrBean.id, ReqOperations.PATCH_ACTION,
						"add_change_consignee_addr", null);

			}
		}
		requestNetwork(requesWrapper, true);
	}

}
