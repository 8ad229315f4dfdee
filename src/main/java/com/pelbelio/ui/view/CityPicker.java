/*
 * Three linked wheels choose a province, a city and an area, and every list is read from
 * RegionDBManager. The province list is read once at construction, and the child regions are read
 * again whenever a parent row changes. onFinishInflate must run before setProvinceID, because
 * initAddress fills the wheels that are found there. The three temp indexes track the row each
 * wheel shows: the province and city listeners reload the lower lists and reset those wheels and
 * indexes to 0, and getAddrBean turns the indexes back into ids and names.
 */
package com.pelbelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.RegionBean;
import com.pelbelio.ui.bean.restapibean.AddressItemBean;
import com.pelbelio.utils.RegionDBManager;

import java.util.List;

// 城市选择wheel

public class CityPicker extends LinearLayout {
	private RegionDBManager regionDB;
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private List<RegionBean> provinces;
	private List<RegionBean> citys;
	private List<RegionBean> areas;
	private static final int REFRESH_VIEW = 1;
	private OnSelectingListener onSelectingListener;
	/**
	 * These are the row indexes that getAddrBean reads. They stay -1, and citys and areas stay
	 * null, until setProvinceID runs, so getAddrBean needs that call first.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;
	private AddressItemBean currentAddrBean = new AddressItemBean();

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					;
				break;
			default:
				break;
			}
		}
	};
	private Context context;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	/**
	 * Stores the caller's bean itself, not a copy, so later getAddrBean calls write the picked
	 * region into that same object.
	 */
	public void setProvinceID(AddressItemBean currentAddr) {
		this.currentAddrBean = currentAddr;
		initAddress();
	}

	private void getaddressinfo() {
		regionDB = new RegionDBManager(context);
		provinces = regionDB.getProvinces();
	}

	private void initAddress() {
		if (currentAddrBean.province_id != null
				&& !TextUtils.isEmpty(currentAddrBean.province_id)) {
			// A linear scan that copies the matching province's name into the bean; the id is
			// rewritten with an equal value.
			for (int i = 0; i < provinces.size(); i++) {
				if (provinces.get(i).region_id
						.equals(currentAddrBean.province_id)) {
					currentAddrBean.province_id = provinces.get(i).region_id;
					currentAddrBean.province = provinces.get(i).region_name;
				}
			}

			// an id not in the lists leaves its wheel on the first row, as setDefault does,
			// and the next wheel lists the regions of the row shown
			tempProvinceIndex = Math.max(getIndexByRegionId(provinces,
					currentAddrBean.province_id), 0);
			citys = regionDB.getChildRegion(provinces.get(tempProvinceIndex).region_id);
			temCityIndex = Math.max(getIndexByRegionId(citys, currentAddrBean.city_id), 0);
			areas = regionDB.getChildRegion(citys.get(temCityIndex).region_id);
			provincePicker.setData(provinces);
			provincePicker
					.setDefault(getIndexByRegionId(provinces,
							currentAddrBean.province_id));

			cityPicker.setData(citys);
			cityPicker.setDefault(getIndexByRegionId(citys,
					currentAddrBean.city_id));

			counyPicker.setData(areas);
			counyPicker.setDefault(getIndexByRegionId(areas,
					currentAddrBean.area_id));

			tempCounyIndex = Math.max(getIndexByRegionId(areas, currentAddrBean.area_id), 0);
		} else {
			currentAddrBean.province_id = "2";
			currentAddrBean.province = "北京";

			// With no province id, a fixed id is used and the first city and area under it are
			// written into the bean. Each child list must hold at least one region, or get(0)
			// throws.
			citys = regionDB.getChildRegion(currentAddrBean.province_id);
			areas = regionDB.getChildRegion(citys.get(0).region_id);
			currentAddrBean.city_id = citys.get(0).region_id;
			currentAddrBean.city = citys.get(0).region_name;
			currentAddrBean.area_id = areas.get(0).region_id;
			currentAddrBean.area = areas.get(0).region_name;
			provincePicker.setData(provinces);
			provincePicker.setDefault(0);
			cityPicker.setData(citys);
			cityPicker.setDefault(0);
			counyPicker.setData(areas);
			counyPicker.setDefault(0);
			tempProvinceIndex = 0;
			temCityIndex = 0;
			tempCounyIndex = 0;
		}
	}

	/**
	 * Returns the index of the first region whose region_id equals the given id, or -1 when none
	 * does; e.g. ids ["5","7"] and "7" give 1. region_id must not be null unless the list is
	 * empty.
	 */
	private int getIndexByRegionId(List<RegionBean> regionBean, String region_id) {
		int j = -1;
		for (int i = 0; i < regionBean.size(); i++) {
			if (region_id.equals(regionBean.get(i).region_id)) {
				j = i;
				break;
			}
		}
		return j;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The wheels exist only after this inflation. The listeners below rely on provinces having
		// already been loaded by the constructor.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// The lower lists reload only when the row really changes. The city and area
				// wheels both drop to row 0, so the area list comes from the first city of the new
				// province.
				if (tempProvinceIndex != id) {
					citys = regionDB.getChildRegion(provinces.get(id).region_id);
					cityPicker.setData(citys);
					cityPicker.setDefault(0);
					temCityIndex = 0;

					areas = regionDB.getChildRegion(citys.get(0).region_id);
					counyPicker.setData(areas);
					counyPicker.setDefault(0);
					tempCounyIndex = 0;

					tempProvinceIndex = id;
				}
				// REFRESH_VIEW is posted on every selection, whether the row changed or not.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void endSelect(int id, String text) {
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// A new city reloads only the area wheel; the province row and its city list stay
				// as they are.
				if (temCityIndex != id) {
					areas = regionDB.getChildRegion(citys.get(id).region_id);
					counyPicker.setData(areas);
					counyPicker.setDefault(0);
					tempCounyIndex = 0;

					temCityIndex = id;
				}
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void endSelect(int id, String text) {
			}
		});

		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// The area wheel has no wheel below it, so only its index is kept.
				tempCounyIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void endSelect(int id, String text) {
			}
		});
	}

	/**
	 * Rebuilds all six fields from the current rows; e.g. rows 0, 2 and 1 give provinces[0],
	 * citys[2] and areas[1]. It returns the very bean given to setProvinceID, now changed.
	 */
	public AddressItemBean getAddrBean() {
		currentAddrBean.province_id = provinces.get(tempProvinceIndex).region_id;
		currentAddrBean.province = provinces.get(tempProvinceIndex).region_name;
		currentAddrBean.city_id = citys.get(temCityIndex).region_id;
		currentAddrBean.city = citys.get(temCityIndex).region_name;

		currentAddrBean.area_id = areas.get(tempCounyIndex).region_id;
		currentAddrBean.area = areas.get(tempCounyIndex).region_name;

		return currentAddrBean;
	}

}
