/*
 * Base class for these fragments. It provides two empty inflateContentViews hooks that subclasses
 * may override to receive a parsed REST result or a plain response. It also provides
 * getBaseActivity, which casts the host activity to BaseActivity.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;

import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;

@SuppressLint("NewApi") public class BaseFragment extends Fragment {

	public void inflateContentViews(BaseRestApiResultBean baseRestApiResultBean) {
	}

	public void inflateContentViews(ResponseBean responseBean) {
	}
	
    /**
     * Throws instead of returning null. This includes the case where the fragment is detached,
     * because getActivity then returns null and instanceof is false.
     */
    public BaseActivity getBaseActivity(){
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        } else {
            throw new RuntimeException("Current activity is not BaseActivity! Please call getActivity().");
        }
    }
}
