/*
 * Supplies the cells of a seven-column month grid: getCount adds week leading blank cells to the
 * month's day count, and getView turns each later position into a day number, greys days before
 * today and marks the single day given by b_year, b_month and b_day.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyAdapter extends BaseAdapter
{//数据适配器
	private SimpleDateFormat sdf = new SimpleDateFormat("");
	private Context context;
	/**
	 * Number of days in month, set by the constructor; it stays 0 if the reduced month is still
	 * outside 1 to 12.
	 */
	private int day;
	private int month;
	/**
	 * Count of blank cells placed before day 1.
	 */
	private int week;
	private int today;
	private int year;
	private int b_day,b_month,b_year;

	/**
	 * m above 12 is reduced by 12 once, so 13 becomes 1. The day count comes from m, and from y
	 * for February.
	 */
	public MyAdapter(Context c, int y, int m, int w, int t, int b_y, int b_m, int b_d)
	{
		if(m>12)
		{
			m-=12;
		}
		if(m==1||m==3||m==5||m==7||m==8||m==10||m==12)
		{
			day=31;
		}
		if(m==4||m==6||m==9||m==11)
		{
			day=30;
		}
		// February's length follows the leap rule applied to the shown year y: divisible by 4 but
		// not by 100, or by 400. For example, 2000 gives 29 and 1900 gives 28.
		if(m==2)
		{
			if(((y % 4 == 0) && (y % 100 != 0)) || y % 400 == 0)
			{
				day=29;
			}
			else
			{
				day=28;
			}
		}
		month = m;
		year = y;
		week = w;
		today = t;
		context = c;
		this.b_day=b_d;
		this.b_month=b_m;
		this.b_year=b_y;
	}



	@Override
	public int getCount()
	{
		// Blank lead cells plus days: week 3 and a 30-day month give 33 cells.
		return day + week;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item_day, null);
			vh =new ViewHolder();
			vh.tv = (TextView) convertView.findViewById(R.id.tv_hao);
			vh.rl_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
			vh.tv_bg=(TextView)convertView.findViewById(R.id.tv_bg);
			convertView.setTag(vh);
		} else
		{
			vh=(ViewHolder)convertView.getTag();
		}
		// Each cell is a seventh of the screen width wide and a tenth of it tall, so seven cells
		// fill one row.
		vh.rl_item.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 7,
																						ScreenUtils.getScreenWidth(context) / 10));
		if (position < week)
		{
			vh.tv.setText("");
		} else
		{
			// Maps position to day number: with week 3, position 3 becomes day 1 and position 32
			// becomes day 30.
			int hao = position + 1 - week;
			vh.tv.setText(hao + "");
			java.util.Date dd = new Date(year, month - 1, hao-1);
			// The tag holds, as a string, the weekday number that Date.getDay returns for the Date
			// built on the line above.
			vh.tv.setTag((dd.getDay())+"");
			if(month==b_month && hao==b_day && year==b_year)
			{
				vh.tv_bg.setBackgroundResource(R.drawable.calendar_default_bg);
			}
			// The left side equals hao, so only days numbered below today are greyed and made
			// unclickable.
			if ((position - week + 1) < today)
			{
				vh.tv.setTextColor(Color.GRAY);
				convertView.setClickable(false);
			}
		}
		return convertView;
	}
	private class ViewHolder
	    {
		RelativeLayout rl_item;
		TextView tv;
		TextView tv_bg;
	    }
}
