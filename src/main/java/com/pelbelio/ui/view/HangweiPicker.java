/*
 * A single wheel offering four fixed labels, built in the constructors and shown after inflation
 * with the first row selected. The labels pass through HangweicodeUtil.getProvince before they
 * reach the wheel. The wheel and a free string are exposed through getters and setters, and
 * setCurrStr only stores the string.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.utils.HangweicodeUtil;

import java.util.ArrayList;
import java.util.List;

//舱位选择wheel

public class HangweiPicker extends LinearLayout {
	private HangweiScrollerNumberPicker provincePicker;
	private static final int REFRESH_VIEW = 1;
	private HangweicodeUtil citycodeUtil;
	private int tempProvinceIndex = -1;
	private List<String> province_list = new ArrayList<String>();
	private String currStr = "";
	private static ArrayList<String> province_list_code = new ArrayList<String>();


	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	private Context context;

	public HangweiPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	public HangweiPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	private void getaddressinfo() {
		// The order of this list is the wheel's row order, so index 0, which setDefault selects,
		// is the first label.
		province_list = new ArrayList<String>();
		province_list.add("不限");
		province_list.add("经济舱");
		province_list.add("商务舱");
		province_list.add("头等舱");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.hangwei_picker, this);
		citycodeUtil = HangweicodeUtil.getSingleton();
		provincePicker = (HangweiScrollerNumberPicker) findViewById(R.id.province_air_ticket);
		provincePicker
				.setData(citycodeUtil.getProvince(province_list));
		provincePicker.setDefault(0);
	}

	public HangweiScrollerNumberPicker getProvincePicker() {
		return provincePicker;
	}

	/**
	 * Replacing the wheel here does not refill it; the new wheel keeps whatever data it already
	 * holds.
	 */
	public void setProvincePicker(HangweiScrollerNumberPicker provincePicker) {
		this.provincePicker = provincePicker;
	}

	public String getCurrStr() {
		return currStr;
	}

	public void setCurrStr(String currStr) {
		this.currStr = currStr;
	}

}
