/*
 * Lists the saved two-dimensional history records read through TwoDimensionalDao, or shows an
 * empty-state layout when there are none. Tapping a row opens TwoDimensionalResultActivity with
 * that record's argument. A long press asks for confirmation and then deletes one record, and the
 * empty button deletes them all. Each delete goes to the database through the dao first and then
 * to the in-memory list that the adapter shares, so the stored data and the screen stay in step
 * before notifyDataSetChanged redraws.
 */
package com.pelbelio.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.TwoDimensionalHistoryAdapter;
import com.pelbelio.ui.bean.TwoDimensionalBean;
import com.pelbelio.utils.TwoDimensionalDao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class TwoDimensionalHistoryActivity extends BaseActivity {
	/**
	 * The dao is built during field initialisation, with this activity as its argument, before
	 * onCreate runs.
	 */
	private TwoDimensionalDao dao = new TwoDimensionalDao(this);
	private TwoDimensionalHistoryAdapter adapter;
	private ListView two_history_list;
	private ArrayList<TwoDimensionalBean> list;
	@ViewInject(R.id.ll_no_two_dimensional_history) private LinearLayout ll_no_two_dimensional_history;
	@ViewInject(R.id.rl_content_two_dimensional_history) private RelativeLayout rl_content_two_dimensional_history;
	/**
	 * Position of the row last long-pressed, which the dialog's confirm handler reads later.
	 */
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimensional_history);
		ViewUtils.inject(this);
		
		// The list view, adapter and listeners are set up only when records exist; with an empty
		// result only the placeholder layout becomes visible.
		list = dao.findAll();
		if(list.size()>0){
			rl_content_two_dimensional_history.setVisibility(View.VISIBLE);
			two_history_list = (ListView) findViewById(R.id.two_history_list);
			adapter = new TwoDimensionalHistoryAdapter(this, list);
			two_history_list.setAdapter(adapter);
			two_history_list.setOnItemClickListener(new OnIntemClickListenerImpl());
			two_history_list.setOnItemLongClickListener(new OnIntemLongClickListenerImpl());
		}else{
			ll_no_two_dimensional_history.setVisibility(View.VISIBLE);
		}
	}
	
	//返回按钮点击事件
	public void backOnclick(View v){
		this.finish();
	}
	
	//清空按钮点击事件
	public void emptyClick(View v){
		// The database is cleared before the shared list, so the adapter ends up showing the same
		// empty state that is stored.
		dao.deledtAll();
		list.clear();
		adapter.notifyDataSetChanged();
		rl_content_two_dimensional_history.setVisibility(View.GONE);
		ll_no_two_dimensional_history.setVisibility(View.VISIBLE);
		Toast.makeText(this, "已清空", Toast.LENGTH_SHORT).show();
	}
	
	//ListView中item点击事件
	private class OnIntemClickListenerImpl implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i("aaaa", list.get(position).id + "   " + list.get(position).time + "   " + list.get(position).argument);
			Intent intent = new Intent(TwoDimensionalHistoryActivity.this, TwoDimensionalResultActivity.class);
			intent.putExtra("content", list.get(position).argument);
			startActivity(intent);
		}
	}
	
	//ListView中item长按事件
	private class OnIntemLongClickListenerImpl implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Kept in a field because the confirm callback runs later, after the dialog has been
			// shown.
			num = position;
			LayoutInflater inflater=getLayoutInflater();
			View layout=inflater.inflate(R.layout.remove_favorites_dialog, (ViewGroup)findViewById(R.id.remove_favorites_dialog));
			//弹出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(TwoDimensionalHistoryActivity.this)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dao is given the record's own id, not the row position.
						Integer delete_id = list.get(num).id;
						dao.delete(delete_id);
						list.remove(num);
						adapter.notifyDataSetChanged();
						// When the last row is removed, this switches to the empty-state layout in
						// the same way emptyClick does.
						if(list.size() == 0){
							rl_content_two_dimensional_history.setVisibility(View.GONE);
							ll_no_two_dimensional_history.setVisibility(View.VISIBLE);
						}
					}
				})
				.setNegativeButton("取消", null)
				.setTitle("删除收藏");
				builder.show();
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}
		
	}
}
