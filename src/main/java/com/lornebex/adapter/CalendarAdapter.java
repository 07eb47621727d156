/*
 * Builds and draws a 42-cell month grid, marks dates that have events, and tracks one selected
 * date. refreshDays fills the static dayString from the month passed in. getView reads dayString
 * by position, greys days outside the month, highlights the selected date and shows the event
 * marker. refreshDays does not call notifyDataSetChanged, so that is left to whoever calls it.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornebex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * A month grid of six weeks, Sunday first: the previous month's last days, the month, then the
 * next month's first days. dayString holds each cell's date as "yyyy-MM-dd".
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares one grid; a second adapter's refreshDays replaces the dates
	 * the first one draws.
	 */
	public static List<String> dayString = new ArrayList<String>();
	private final LayoutInflater mInflater;
	private final Context mContext;
	/**
	 * Held by reference, so a caller that moves this calendar to another month and calls
	 * refreshDays changes the grid.
	 */
	private final GregorianCalendar month;
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private ArrayList<String> items = new ArrayList<String>();
	private String monthPrefix, selectedDate;
	private View selectedView;

	public CalendarAdapter(Context c, GregorianCalendar monthCalendar) {
		mContext = c;
		month = monthCalendar;
		mInflater = LayoutInflater.from(c);
		// Starts on today's date, so today is highlighted until a cell is tapped.
		selectedDate = df.format(new Date());
		refreshDays();
	}

	// Dates ("yyyy-MM-dd") that have an event get a marker.
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void refreshDays() {
		GregorianCalendar cal = new GregorianCalendar(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		// The "yyyy-MM" part of the month's first day; getView compares each cell's date with it
		// to grey out days from the neighbouring months.
		monthPrefix = df.format(cal.getTime()).substring(0, 7);
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so a month starting on a Wednesday (4)
		// steps back 3 days, and one starting on a Sunday steps back 0.
		cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		dayString.clear();
		// There are always 42 cells, six rows of seven, whatever the month's length; cells after
		// the month's end hold the next month's first days.
		for (int i = 0; i < 42; i++) {
			dayString.add(df.format(cal.getTime()));
			cal.add(Calendar.DATE, 1);
		}
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.calendar_item, null);
			holder = new ViewHolder();
			holder.day = (TextView) v.findViewById(R.id.calendar_dayTxt);
			holder.marker = v.findViewById(R.id.calendar_eventMark);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		String date = dayString.get(position);
		holder.date = date;
		// Parsing the day part drops the leading zero, so "07" shows as 7.
		holder.day.setText(String.valueOf(Integer.parseInt(date.substring(8))));
		holder.day.setTextColor(mContext.getResources().getColor(
				date.startsWith(monthPrefix) ? R.color.black : R.color.calendar_other_month));
		if (date.equals(selectedDate)) {
			v.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_selected));
			// Remembers the drawn selected cell so setSelected can clear its highlight later.
			selectedView = v;
		} else
			v.setBackgroundColor(Color.TRANSPARENT);
		// Matches on the exact "yyyy-MM-dd" text, with a linear search for each cell.
		holder.marker.setVisibility(items.contains(date) ? View.VISIBLE : View.INVISIBLE);
		return v;
	}

	// Marks the tapped cell (and its date) as the selected one.
	public View setSelected(View view) {
		// Expects a view produced by getView, since it reads the date from that view's ViewHolder
		// tag.
		if (selectedView != null)
			selectedView.setBackgroundColor(Color.TRANSPARENT);
		selectedView = view;
		selectedDate = ((ViewHolder) view.getTag()).date;
		view.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_selected));
		return view;
	}

	class ViewHolder {
		TextView day;
		View marker;
		String date;
	}
}
