/*
 * Lets the user filter a brand list passed in by the caller and returns the typed text. The brand
 * list comes from the "categories" extra and goes straight to the adapter. A search key press with
 * non-blank text, or the all action, ends with RESULT_OK and the trimmed text as "searchname".
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.BrandSearchAdapter;
import com.pelbelio.ui.bean.restapibean.BrandCategoriesBean;
import com.pelbelio.ui.view.EditTextWithDelete;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class BrandSearchActivity extends BaseActivity implements TextView.OnEditorActionListener{

	@ViewInject(R.id.et_brand_search)
	private EditTextWithDelete et_brand_search;
	@ViewInject(R.id.lv_brand_search)
	private ListView lv_brand_search;
	
	private List<BrandCategoriesBean> categories_list;
	private BrandSearchAdapter brandSearchAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_search);
		// Must follow setContentView so the annotated views can be found; until then both fields
		// are null.
		ViewUtils.inject(this);
		categories_list =(List<BrandCategoriesBean>) getIntent().getSerializableExtra("categories");		
		
		et_brand_search.setOnEditorActionListener(this);
		initData();
	}

    private void initData(){
    	brandSearchAdapter=new BrandSearchAdapter(this, categories_list);
    	lv_brand_search.setAdapter(brandSearchAdapter);
    }
	
	public void cancelOnClick(View view){
		this.finish();
	}
	
	/**
	 * Returns the trimmed text even when it is empty.
	 */
	public void allOnClick(View view){
		Intent intent=new Intent();
		intent.putExtra("searchname",et_brand_search.getText().toString().trim());
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			// Blank text keeps the screen open; the key press is still consumed below.
			if(!et_brand_search.getText().toString().trim().equals("")){
				DismissInput();
				Intent intent=new Intent();
				intent.putExtra("searchname",et_brand_search.getText().toString().trim());
				setResult(RESULT_OK, intent);
				this.finish();
			}
		}
		// Returns true for every action, so the keyboard's default handling never runs.
		return true;
	}
	
	
	
}
