/*
 * Shows a pinyin-sorted list of cities read from the bundled airport.xml asset and returns the
 * tapped city to the caller. Loading runs through the handler: message 0 shows the progress dialog
 * and starts a thread that waits 1.5 s, then sends message 1. Message 1 parses the asset, removes
 * repeated cities, sorts the names and sets the adapter, then sends message 2 to close the dialog.
 * The side bar jumps to the first city under the touched letter. onResume reads the sw and
 * sw_airport extras, which onItemClick puts into the result.
 */
package com.pelbelio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.AirportBaseAdapter;
import com.pelbelio.ui.bean.Airport;
import com.pelbelio.ui.view.LoadingProgressDialog;
import com.pelbelio.ui.view.SideBar;
import com.pelbelio.utils.PinyinComparator;
import com.pelbelio.utils.PinyinUtils;
import com.pelbelio.utils.XMLContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AirportActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

	private Context context = AirportActivity.this;
	private AirportBaseAdapter mAdapter;
	private StickyListHeadersListView mStickyList;
	private TextView show;
	private SideBar sideBar;
	private LoadingProgressDialog progressDialog;
	private ArrayList<Airport> dateList;

	  /**
	   * Sorted city names given to the adapter and searched by alphaIndexer; it stays null until
	   * load_list runs, so letter touches before then leave the list where it is.
	   */
	  private ArrayList<String> dataString;

	private String[] data;
	/**
	 * Created with the activity on the main thread, so each message is handled there, in the order
	 * 0, 1, 2 that the load sends them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog.show();
				initThread();
			} else if (msg.what == 1) {
				load_list();
			} else if (msg.what == 2) {
				progressDialog.dismiss();
			}
		}
	};
	/**
	 * Trip mode from the starting intent's "sw" extra, 0 when absent; onItemClick maps 1 and 2 to
	 * the "oneway_return" extra and adds nothing for any other value.
	 */
	private int sw=0;
	/**
	 * Read from the "sw_airport" extra and returned unchanged in the result.
	 */
	private int sw_airport=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport);
		findById(); 
		setListener();
		progressDialog = new LoadingProgressDialog(this, "正在加载中", R.anim.loading);
		handler.sendEmptyMessage(0);
	}

	private void initThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The thread only waits; the list is built on the main thread when message 1
					// arrives, because load_list touches views.
					Thread.sleep(1500);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void load_list() {
		try {
			InputStream inputStream = this.getResources().getAssets().open("airport.xml");
			dateList = (ArrayList<Airport>) readXML(inputStream);
			// drop entries whose city already appears earlier in the list
			for (int i = 0; i < dateList.size(); i++) {
				for (int j = i + 1; j < dateList.size(); j++) {
					if (dateList.get(j).getCity().equals(dateList.get(i).getCity())) {
						dateList.remove(j);
						// Stepping j back rechecks the element that slid into slot j; for cities
						// A, B, A, A with i = 0, index 2 is removed, the new index 2 is checked
						// and removed too, leaving A, B.
						j--;
					}
				}
			}
			data = new String[dateList.size()];
			for(int i = 0; i < dateList.size(); i++){
				data[i] = dateList.get(i).getCity();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// PinyinComparator orders the names by their pinyin, so rows line up with the side bar's
		// letters.
		Arrays.sort(data, new PinyinComparator());
		 dataString = new ArrayList<String>(); 
		 for(int i = 0; i < data.length; i ++){
			 dataString.add(data[i]);
		 }
		 mAdapter = new AirportBaseAdapter(AirportActivity.this, dataString);
		 mStickyList.setAdapter(mAdapter);
		handler.sendEmptyMessage(2);
	}


	private void findById() {
		show = (TextView) findViewById(R.id.show);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		mStickyList = (StickyListHeadersListView) findViewById(R.id.list);
	}

	private void setListener() {
		sideBar.setOnTouchingLetterChangedListener(this);
		mStickyList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView tv = (TextView) view.findViewById(R.id.tv_airport_item);
		Intent goQuery=new Intent(this,AirTicketQueryActivity.class);
		if(sw==1){
			goQuery.putExtra("oneway_return", 1);      //单程
		}else if(sw==2){                              //往返
			goQuery.putExtra("oneway_return", 2);
		}
		goQuery.putExtra("airport", tv.getText().toString());
		goQuery.putExtra("sw_airport", sw_airport);
		// Result code 3 carries the tapped row's text as "airport", plus sw_airport and, for sw 1
		// or 2, oneway_return.
		setResult(3, goQuery);
		this.finish();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (("").equals(s) || s == null) {

		} else {
			show.setVisibility(View.VISIBLE);
			show.setText(s);
			// Hides the letter overlay 1500 ms after this touch.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					show.setVisibility(View.GONE);
				}
			}, 1500);

			int position = alphaIndexer(s);
			// alphaIndexer also returns 0 when no city matches, so only positive indexes move the
			// list.
			if (position > 0) {
					mStickyList.setSelection(position);
			}
		}
	}

	/**
	 * Linear scan for the first name whose PinyinUtils alpha string starts with s; for s "B" and
	 * rows whose alphas begin A, A, B the result is 2. Blank names are skipped.
	 */
	public int alphaIndexer(String s) {
		int position = 0;
		if(dataString != null){
			for (int i = 0; i < dataString.size(); i++) {
				String ss = dataString.get(i).toString().trim();
				if (("").equals(ss) || ss == null) {
	
				} else {
					String pinyin = PinyinUtils.getInstance().getAlpha(ss);
					if (pinyin.startsWith(s)) {
						position = i;
						break;
					}
				}
			}
		}
		return position;
	}

	/**
	 * Parses with SAX through XMLContent; any parse or I/O failure is printed and null is
	 * returned, and the stream is closed only after a successful parse.
	 */
	public static List<Airport> readXML(InputStream inStream) {
		List<Airport> airports = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			XMLContent handler = new XMLContent();
			saxParser.parse(inStream, handler);
			inStream.close();
			airports = handler.getAirports();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return airports;
	}
	
	
	
	public void backOnclick(View v){
		this.finish();
	}
	
	
	private void bindInit() {
		Intent intent = getIntent();
		// onResume runs after onCreate and before any row can be tapped, so both fields are set
		// before onItemClick reads them.
		sw = intent.getIntExtra("sw", 0);
		sw_airport = intent.getIntExtra("sw_airport", 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bindInit();
	}
	
}
