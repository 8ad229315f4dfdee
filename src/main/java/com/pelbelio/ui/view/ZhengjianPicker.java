/*
 * Compound view that, once inflated, fills itself from the hangwei_picker layout and sets up one
 * scrolling picker offering three fixed document-type labels. The constructors build province_list
 * first; onFinishInflate then passes that list through HangweicodeUtil.getProvince to the picker
 * and selects the first entry. The list must therefore exist before inflation finishes.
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

public class ZhengjianPicker extends LinearLayout {

    private static final int REFRESH_VIEW = 0x001;
    private HangweicodeUtil citycodeUtil;
    private HangweiScrollerNumberPicker provincePicker;
    private int tempProvinceIndex = -1;
    private static ArrayList<String> province_list_code = new ArrayList<String>();
    private Context context;
    private List<String> province_list = new ArrayList<String>();

    private String currStr = "";

    public ZhengjianPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    public ZhengjianPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    /**
     * Replaces the list on every call, so the picker always shows exactly these three labels in
     * this order. Index 0 is the default that onFinishInflate selects.
     */
    private void getaddressinfo() {
        province_list = new ArrayList<String>();
        province_list.add("身份证");
        province_list.add("护照");
        province_list.add("其他");

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why findViewById below can find the picker.
        LayoutInflater.from(getContext()).inflate(R.layout.hangwei_picker,
                this);
        citycodeUtil = HangweicodeUtil.getSingleton();

        provincePicker = (HangweiScrollerNumberPicker) findViewById(R.id.province_air_ticket);
        provincePicker.setData(citycodeUtil.getProvince(province_list));
        provincePicker.setDefault(0);

    }

    /**
     * Returns null until onFinishInflate has run, because that is the only place the picker is
     * looked up.
     */
    public HangweiScrollerNumberPicker getProvincePicker() {
        return provincePicker;
    }

    public void setProvincePicker(HangweiScrollerNumberPicker provincePicker) {
        this.provincePicker = provincePicker;
    }

    public String getCurrStr() {
        return currStr;
    }

    public void setCurrStr(String currStr) {
        this.currStr = currStr;
    }

    public interface OnSelectingListener {
        public void selected(boolean selected);
    }

}
