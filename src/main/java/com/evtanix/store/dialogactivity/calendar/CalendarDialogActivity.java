/*
 * Shows a month calendar as a dialog-styled activity, lets the user page between months with two
 * arrow images, and returns the tapped day to the caller. onCreate binds the views, then the
 * listeners, then the data. The calendar's date-changed callback keeps the year-month header in
 * step while paging. The click callback stores the picked date, sets a result chosen by the
 * caller's activityFlag extra, and finishes.
 */
package com.evtanix.store.dialogactivity.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;

import java.util.ArrayList;
import java.util.List;

public class CalendarDialogActivity extends BaseXs1hActivity{
	/**
	 * Selected day as year-month-day separated by dashes; it is null until a day is tapped.
	 */
	private String date = null;
	private MyCalendar mCalendar;
	private TextView day_message;
	private ImageView left_img, right_img;
	private String activityFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from it;
		// initEvent then needs those views already bound.
		setContentView(R.layout.activity_calendar_dialog);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		left_img = findViewById(R.id.left_img);
		day_message = findViewById(R.id.day_message);
		right_img = findViewById(R.id.right_img);
		mCalendar = findViewById(R.id.mMyCalendar);
	}

	@Override
	protected void initEvent() {
		left_img.setOnClickListener(viewClick);
		right_img.setOnClickListener(viewClick);
		mCalendar.setOnCalendarClickListener(calendatClick);
		mCalendar.setOnCalendarDateChangedListener(changeClick);
	}

	@Override
	protected void initData() {
		day_message.setText(mCalendar.getCalendarYear() + "-" + mCalendar.getCalendarMonth());
		if (date != null){
			// Splits on the first and last dash, so "2014-03-05" gives year 2014 and month 3,
			// since parseInt drops the leading zero.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			day_message.setText(years + "-" + month);
			mCalendar.showCalendar(years, month);
			mCalendar.setCalendarDayBgColor(date, getResources().getColor(R.color.color_black));
		}
		List<String> list = new ArrayList<String>();
		list.add("2016-07-07");
		list.add("2017-07-08");
		mCalendar.addMarks(list, 0);
	}

	View.OnClickListener viewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_img:
				mCalendar.lastMonth();
				break;
			case R.id.right_img:
				mCalendar.nextMonth();
				break;
			}
		}
	};
	
	MyCalendar.OnCalendarClickListener calendatClick = new MyCalendar.OnCalendarClickListener() {
		@Override
		public void onCalendarClick(int row, int col, String dateFormat) {
			// parses the month part of the picked date; the value itself is not used
			Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,dateFormat.lastIndexOf("-")));
			mCalendar.removeAllBgColor();
			date = dateFormat;//最后返回@如2014-03-05
			activityFlag = getIntent().getStringExtra("activityFlag");
			Intent intent = new Intent();
			// Only these two caller tags set a result: 11 for one and 22 for the other, each
			// carrying the date in the "calendar" extra. Any other or missing tag finishes with no
			// result set, so the caller receives RESULT_CANCELED.
			if ("FinishOrderActivity".equals(activityFlag)) {
				intent.putExtra("calendar", date);
				setResult(11, intent);
			}
			if ("MoneyListActivity".equals(activityFlag)) {
				intent.putExtra("calendar", date);
				setResult(22, intent);
			}
			finish();
		}
	};

	MyCalendar.OnCalendarDateChangedListener changeClick = new MyCalendar.OnCalendarDateChangedListener() {
		@Override
		public void onCalendarDateChanged(int year, int month) {
			// Keeps the header in year-month form with the month unpadded, e.g. 2014-3.
			day_message.setText(year + "-" + month);
		}
	};
}
