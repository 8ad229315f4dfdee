/*
 * Shows the signed-in user's saved delivery addresses and lets the user delete one, mark one as
 * default, edit one or add one. requestNetWork fetches the list, inflateContentViews dispatches
 * replies by operation name, and addList rebuilds every row from address_list, resolving each
 * region path into names through RegionDBManager. The field location remembers which row a delete,
 * default change or edit concerns, so the later reply or activity result acts on the same index.
 * When started with "from" set to "confirm", leaving returns the default address, or null, with
 * result code 100.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelbelio.ui.bean.restapibean.BrandAttributesBean;
import com.pelbelio.ui.bean.restapibean.BrandRelationshipsBean;
import com.pelbelio.ui.bean.restapibean.HomeBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.utils.RegionDBManager;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已有地址列表界面
 * 
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_address_item_relativelayout)
	private RelativeLayout relativelayout;
	private String addr_id;

	@ViewInject(R.id.ll_address_item_layout)
	private LinearLayout address_item;

	@ViewInject(R.id.ivBtn_address_item_back)
	private ImageView ivBtn_address_item_back;

	@ViewInject(R.id.btn_address_add_address)
	private Button new_address;

	/**
	 * Request codes for the add and edit screens; onActivityResult tells the two results apart by
	 * these values.
	 */
	public static final int REQUEST_CODE_ADD = 100;
	public static final int REQUEST_CODE_EDIT = 200;

	/**
	 * Replaced by each consignee_addr reply; row tags and location are indices into this list.
	 */
	private List<AddressItemBean> address_list;
	/**
	 * Region tables reloaded by region for the row being built and read straight after by
	 * initRegion, so they hold data for only one row at a time.
	 */
	private RegionDBManager regionDB;
	private List<RegionBean> provinces;
	private List<RegionBean> citys;
	private List<RegionBean> areas;

	/**
	 * Index of the row the last delete, default change or edit targeted; replies and activity
	 * results read it back.
	 */
	private int location;

	/**
	 * Checkbox of the current default row, kept disabled so the default cannot be unchecked
	 * directly; it is re-enabled when another row becomes the default.
	 */
	private CheckBox cb_selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.address_item);
		ViewUtils.inject(this);

		addr_id = getIntent().getStringExtra("addr_id");

		// 新建地址点击事件
		new_address.setOnClickListener(this);
		// 返回按钮点击事件
		ivBtn_address_item_back.setOnClickListener(this);

		// The list is fetched on every creation; rows appear only once the consignee_addr reply
		// arrives.
		requestNetWork();
	}

	/**
	 * Builds a GET for the user's address collection. The user key in the path is chosen in order:
	 * the login name when it is not empty, else the stored mobile number, else the email, where
	 * each of the last two counts as absent when it equals the string "false".
	 */
	public void requestNetWork() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("user_name", UserInfoStorageManager.instance()
				.getLoginName(AddressActivity.this));
		maps.put("password", UserInfoStorageManager.instance()
				.getLoginPassword(AddressActivity.this));

		BaseReqData baseReq = new BaseReqData("consignee_addr", maps, false);
		// Stays null when none of the three identifiers is present.
		RequestWrapper rWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(
				AddressActivity.this).equals("")) {
			// Overwrites the user_name put above with the identifier chosen for the path.
			maps.put("user_name", UserInfoStorageManager.instance()
					.getLoginName(AddressActivity.this));
			rWrapper = new RequestWrapper(baseReq, HomeBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(
							AddressActivity.this) + "/addresses",
					ReqOperations.GET_ACTION, "consignee_addr", null);

		} else if (!UserInfoStorageManager.instance().getMobileNumber(
				AddressActivity.this).equals("false")) {
			maps.put("user_name", UserInfoStorageManager.instance()
					.getMobileNumber(AddressActivity.this));
			rWrapper = new RequestWrapper(baseReq, HomeBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(
							AddressActivity.this) + "/addresses",
					ReqOperations.GET_ACTION, "consignee_addr", null);
		} else if (!UserInfoStorageManager.instance().getEmail(
				AddressActivity.this).equals("false")) {
			maps.put("user_name", UserInfoStorageManager.instance()
					.getEmail(AddressActivity.this));
			rWrapper = new RequestWrapper(baseReq, HomeBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(
							AddressActivity.this) + "/addresses",
					ReqOperations.GET_ACTION, "consignee_addr", null);
		}
		requestNetwork(rWrapper, true);
	}

	/**
	 * 删除地址
	 */
	private void deleAddress(int position) {
		// Remembered so the delete_address reply removes this same row from address_list.
		location = position;

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("password", UserInfoStorageManager.instance()
				.getLoginPassword(AddressActivity.this));

		BaseReqData baseReq = new BaseReqData("delete_favorites", maps, false);

		RequestWrapper rWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(
				AddressActivity.this).equals("")) {
			maps.put("user_name", UserInfoStorageManager.instance()
					.getLoginName(AddressActivity.this));
			// The URL ends with the id of the row at position, so position must index address_list
			// as it was when the rows were last built.
			rWrapper = new RequestWrapper(baseReq, BrandAttributesBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(
							AddressActivity.this) + "/addresses/"
					+ address_list.get(position).id,
					ReqOperations.DELETE_ACTION, "delete_address",
					BrandRelationshipsBean.class);
		} else if (!UserInfoStorageManager.instance().getMobileNumber(
				AddressActivity.this).equals("false")) {

			maps.put("user_name", UserInfoStorageManager.instance()
					.getMobileNumber(AddressActivity.this));

			rWrapper = new RequestWrapper(baseReq, BrandAttributesBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(
							AddressActivity.this) + "/addresses/"
					+ address_list.get(position).id,
					ReqOperations.DELETE_ACTION, "delete_address",
					BrandRelationshipsBean.class);
		} else if (!UserInfoStorageManager.instance().getEmail(
				AddressActivity.this).equals("false")) {
			maps.put("user_name", UserInfoStorageManager.instance()
					.getEmail(AddressActivity.this));
			rWrapper = new RequestWrapper(baseReq, BrandAttributesBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(
							AddressActivity.this) + "/addresses/"
					+ address_list.get(position).id, ReqOperations.DELETE_ACTION,
					"delete_address", BrandRelationshipsBean.class);
		}

		requestNetwork(rWrapper, true);
	}

	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		// Dispatches on bean.operation, the tag given to each RequestWrapper: consignee_addr
		// replaces the list, delete_address drops the remembered row locally without refetching,
		// and add_change_consignee_addr makes the remembered row the only default. A null bean, or
		// one carrying errors, only shows a failure toast.
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors != null) {
				Toast.makeText(AddressActivity.this, "服务器请求失败~",
						Toast.LENGTH_LONG).show();
			} else {
				if (bean.operation.equals("consignee_addr")) {
					// A reply without a list leaves the previous rows on screen.
					if (bean.address_list != null) {
						address_list = bean.address_list;
						addList();
					}
				} else if (bean.operation.equals("delete_address")) {
					Toast.makeText(AddressActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					// Removing shifts every later index down by one; addList then re-tags all rows
					// so the tags match the new positions.
					address_list.remove(location);
					addList();
				} else if (bean.operation.equals("add_change_consignee_addr")) {
					Toast.makeText(AddressActivity.this, "设置成功",
							Toast.LENGTH_SHORT).show();
					for (int i = 0; i < address_list.size(); i++) {
						// Example: with three addresses and location 1, is_check becomes 0, 1, 0.
						address_list.get(i).is_check = i == location ? 1 : 0;
					}
					// Only in the confirm flow is the new default handed back at once with result
					// code 100 and the screen closed; otherwise the user stays on the list.
					if (getIntent().getStringExtra("from") != null) {
						if (getIntent().getStringExtra("from").equals(
								"confirm")) {
							Intent intent = new Intent();
							intent.putExtra("addr_info",
									address_list.get(location));
							setResult(100, intent);
							finish();
						}
					}
				}
			}

		} else {
			Toast.makeText(AddressActivity.this, "服务器请求失败~",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Clears the container and inflates one row per address. The delete icon, the content area and
	 * the checkbox of each row are tagged with the row index i, and the click handlers read that
	 * tag back to find their address.
	 */
	private void addList() {
		address_item.removeAllViews();
		for (int i = 0; i < address_list.size(); i++) {
			View child = getLayoutInflater().inflate(
					R.layout.address_child_item, null);

			TextView name = (TextView) child
					.findViewById(R.id.tv_address_child_name);
			TextView phonenumb = (TextView) child
					.findViewById(R.id.tv_address_child_phonenumb);
			TextView address = (TextView) child
					.findViewById(R.id.tv_address_child_address);
			TextView default_address = (TextView) child
					.findViewById(R.id.tv_address_child_default_address);
			address_item.addView(child, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			CheckBox child_checkbox = (CheckBox) child
					.findViewById(R.id.cb_address_child_checkbox);
			LinearLayout ll_content_address_child_item = (LinearLayout) child
					.findViewById(R.id.ll_content_address_child_item);
			ImageView iv_delete = (ImageView) child
					.findViewById(R.id.img_shoppingcart_sideslip_item_delete);

			iv_delete.setTag(i);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();

					deleAddress(pos);
				}
			});

			ll_content_address_child_item.setTag(i);
			child_checkbox.setTag(i);
			// 点击跳转到编辑界面
			ll_content_address_child_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();

					editBtnOnClick(position);
				}
			});
			// 点击设置为默认地址
			child_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {

								// Walks every row and unchecks any other row still labelled as
								// default, so at most one row shows the default label.
								int cuont = address_item.getChildCount();
								// This local index shadows the field of the same name; saveAddress
								// copies it into the field.
								int location = (Integer) buttonView.getTag();

								for (int j = 0; j < cuont; j++) {
									LinearLayout ll_item = (LinearLayout) address_item
											.getChildAt(j);
									CheckBox child_checkboxs = (CheckBox) ll_item
											.findViewById(R.id.cb_address_child_checkbox);
									TextView default_addresss = (TextView) ll_item
											.findViewById(R.id.tv_address_child_default_address);
									if (child_checkboxs.isChecked()) {
										if (default_addresss.getText()
												.toString().equals("默认地址")) {
											child_checkboxs.setChecked(false);
											default_addresss.setText("设为默认地址");
										}
									}
								}

								default_address.setText("默认地址");

								// Disabling the new default's checkbox stops it from being
								// unchecked; the previous default's checkbox is re-enabled so it
								// can be chosen again.
								child_checkbox.setEnabled(false);

								if (child_checkbox != cb_selected) {
									if (cb_selected != null) {
										cb_selected.setEnabled(true);
									}
									cb_selected = child_checkbox;
								}

								// The labels above change at once, but is_check in address_list
								// changes only when the add_change_consignee_addr reply arrives.
								saveAddress(location);
							}

						}
					});

			name.setText(address_list.get(i).rec_name);
			phonenumb.setText(address_list.get(i).mobile);

			// Must run before region, because it fills the province, city and area ids that region
			// and initRegion look up.
			regions(i);
			String ad = region(i);

			// Example: province, city and area names A, B and C with street S give the text ABCS,
			// with no separators.
			address.setText(ad + address_list.get(i).street);

			// Non-default rows get an unchecked box and the set-as-default label; the default row
			// keeps the label text as inflated.
			if (address_list.get(i).is_check != 1) {
				child_checkbox.setChecked(false);
				default_address.setText("设为默认地址");
			}

			// The default row's checkbox becomes cb_selected and is disabled, matching what the
			// checked-change handler does on a user click.
			if (address_list.get(i).is_check == 1) {
				cb_selected = child_checkbox;
				cb_selected.setEnabled(false);
			}
		}
	}

	/**
	 * Marks the address at position as default with a PATCH whose body holds only default = 1. It
	 * uses the same identifier order as requestNetWork, but sends neither user_name nor password
	 * in the body.
	 */
	private void saveAddress(int position) {
		location = position;

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("default", 1);

		BaseReqData baseReq = new BaseReqData("add_change_consignee_addr", maps,
				false);

		RequestWrapper rWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(
				AddressActivity.this).equals("")) {
			rWrapper = new RequestWrapper(baseReq, LoginRestApiBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(
							AddressActivity.this) + "/addresses/"
					+ address_list.get(position).id,
					ReqOperations.PATCH_ACTION, "add_change_consignee_addr",
					null);
		} else if (!UserInfoStorageManager.instance().getMobileNumber(
				AddressActivity.this).equals("false")) {
			rWrapper = new RequestWrapper(baseReq, LoginRestApiBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(
							AddressActivity.this) + "/addresses/"
					+ address_list.get(position).id,
					ReqOperations.PATCH_ACTION, "add_change_consignee_addr",
					null);
		} else if (!UserInfoStorageManager.instance().getEmail(
				AddressActivity.this).equals("false")) {
			rWrapper = new RequestWrapper(baseReq, LoginRestApiBean.class, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(
							AddressActivity.this) + "/addresses/"
					+ address_list.get(position).id,
					ReqOperations.PATCH_ACTION, "add_change_consignee_addr",
					null);
		}

		requestNetwork(rWrapper, true);

	}

	/**
	 * Splits the stored region path on "/" into province, city and area ids, in that order. The
	 * limit of -1 keeps empty trailing parts, so "11/22/" yields an area id of "" and still gives
	 * a three-element array.
	 */
	private void regions(int i) {
		String[] r = address_list.get(i).region.split("/", -1);
		address_list.get(i).province_id = r[0];
		address_list.get(i).city_id = r[1];
		address_list.get(i).area_id = r[2];
	}

	/**
	 * Opens a RegionDBManager and reloads the province list for each row. It then loads the cities
	 * under the row's province id and the areas under its city id into the shared fields that
	 * initRegion reads.
	 */
	private String region(int position) {
		regionDB = new RegionDBManager(AddressActivity.this);

		provinces = regionDB.getProvinces();

		for (int i = 0; i < provinces.size(); i++) {
			// On a match the name is copied onto the address; the id assignment writes back the
			// same value.
			if (provinces.get(i).region_id.equals(address_list.get(position).province_id)) {
				address_list.get(position).province_id = provinces.get(i).region_id;
				address_list.get(position).province = provinces.get(i).region_name;
			}
		}

		citys = regionDB.getChildRegion(address_list.get(position).province_id);
		areas = regionDB.getChildRegion(address_list.get(position).city_id);
		return initRegion(position);
	}

	/**
	 * 拼接省市区名称
	 */
	private String initRegion(int postion) {
		StringBuffer sb = new StringBuffer();

		// Nothing is appended unless the province id is found, giving an empty string. City and
		// area are looked up independently, so an unknown city id still lets a known area name be
		// appended.
		if (getIndexByRegionId(provinces, address_list.get(postion).province_id) >= 0) {
			address_list.get(postion).province = provinces
					.get(getIndexByRegionId(provinces,
							address_list.get(postion).province_id)).region_name;

			sb.append(provinces.get(
					getIndexByRegionId(provinces,
							address_list.get(postion).province_id)).region_name);

			if (getIndexByRegionId(citys, address_list.get(postion).city_id) >= 0) {
				address_list.get(postion).city = citys
						.get(getIndexByRegionId(citys,
								address_list.get(postion).city_id)).region_name;
				sb.append(citys.get(
						getIndexByRegionId(citys, address_list.get(postion).city_id)).region_name);
			}

			if (getIndexByRegionId(areas, address_list.get(postion).area_id) >= 0) {
				address_list.get(postion).area = areas
						.get(getIndexByRegionId(areas,
								address_list.get(postion).area_id)).region_name;
				sb.append(areas.get(
						getIndexByRegionId(areas, address_list.get(postion).area_id)).region_name);
			}
		}

		return sb.toString();
	}

	/**
	 * 通过regionId获取在地域数据源中的角标
	 */
	private int getIndexByRegionId(List<RegionBean> regionBeans,
			String region_id) {
		int i;
		// Linear search that returns the first match. region_id is the receiver of equals, so it
		// must not be null, while entries may have a null id.
		for (i = 0; i < regionBeans.size(); i++) {
			if (region_id.equals(regionBeans.get(i).region_id)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from NewAddressActivity. A successful add always refetches the list. A
		// successful edit of the default row in the confirm flow returns the row at location with
		// result code 100 instead of refetching, and any other successful edit refetches. Other
		// result codes do nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD) {
			Toast.makeText(AddressActivity.this, "新建地址成功", Toast.LENGTH_SHORT).show();
			requestNetWork();
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
			Toast.makeText(AddressActivity.this, "修改地址成功", Toast.LENGTH_SHORT).show();

			if (address_list.get(location).is_check == 1) {
				if (getIntent().getStringExtra("from") != null
						&& getIntent().getStringExtra("from").equals("confirm")) {
					Intent intent = new Intent();
					intent.putExtra("addr_info",
							address_list.get(location));
					setResult(100, intent);
					finish();
				} else {
					requestNetWork();
				}
			} else {
				requestNetWork();
			}
		}
	}

	/**
	 * 编辑按钮的点击事件
	 * 
	 * @param position
	 */
	public void editBtnOnClick(int position) {
		// Remembered so onActivityResult can check whether the edited row was the default.
		location = position;

		Intent intent = new Intent(AddressActivity.this,
				NewAddressActivity.class);
		intent.putExtra("type", "edit");
		// The whole AddressItemBean is passed as an extra, so it must be Serializable or
		// Parcelable.
		intent.putExtra("addr_info", address_list.get(position));
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	/**
	 * 跳转到新建地址界面
	 */
	public void addAddrOnClick() {
		Intent intent = new Intent(AddressActivity.this,
				NewAddressActivity.class);
		intent.putExtra("type", "add");
		startActivityForResult(intent, REQUEST_CODE_ADD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回事件
		case R.id.ivBtn_address_item_back:
			// Same exit rules as onBackPressed. In the confirm flow, the first row with is_check
			// equal to 1 is returned with result code 100, or null when the list is missing or has
			// no default. Any other start simply closes the screen.
			if (getIntent().getStringExtra("from") != null) {
				if (getIntent().getStringExtra("from").equals("confirm")) {

					if (address_list != null) {
						boolean isCheck = false;
						for (int i = 0; i < address_list.size(); i++) {
							if (address_list.get(i).is_check == 1) {
								isCheck = true;

								Intent intent = new Intent();
								intent.putExtra("addr_info",
										address_list.get(i));
								setResult(100, intent);
								finish();
								// Stops at the first default so only one result is set and finish
								// runs once.
								break;
							}
						}
						if (!isCheck) {

							AddressItemBean currentAddrInfo = null;

							Intent intent = new Intent();
							intent.putExtra("addr_info", currentAddrInfo);
							setResult(100, intent);
							finish();
						}
					} else {
						AddressItemBean currentAddrInfo = null;

						Intent intent = new Intent();
						intent.putExtra("addr_info", currentAddrInfo);
						setResult(100, intent);
						finish();
					}

				} else {
					finish();
				}
			} else {
				finish();
			}

			break;

		// 新建地址点击事件
		case R.id.btn_address_add_address:
			addAddrOnClick();
			break;
		}
	}

	/**
	 * 按返回键
	 */
	@Override
	public void onBackPressed() {

		// Mirrors the back-button case in onClick, so both ways out give the confirm flow the same
		// result.
		if (getIntent().getStringExtra("from") != null) {
			if (getIntent().getStringExtra("from").equals("confirm")) {

				if (address_list != null) {
					boolean isCheck = false;
					for (int i = 0; i < address_list.size(); i++) {
						if (address_list.get(i).is_check == 1) {
							isCheck = true;

							Intent intent = new Intent();
							intent.putExtra("addr_info", address_list.get(i));
							setResult(100, intent);
							finish();
							break;
						}
					}
					if (!isCheck) {

						AddressItemBean currentAddrInfo = null;

						Intent intent = new Intent();
						intent.putExtra("addr_info", currentAddrInfo);
						setResult(100, intent);
						finish();
					}
				} else {
					AddressItemBean currentAddrInfo = null;

					Intent intent = new Intent();
					intent.putExtra("addr_info", currentAddrInfo);
					setResult(100, intent);
					finish();
				}

			} else {
				finish();
			}
		} else {
			finish();
		}

	}

}
