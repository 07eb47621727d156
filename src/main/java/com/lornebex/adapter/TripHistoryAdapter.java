/*
 * Binds each TripHistoryData in the shared TaxiUtil.mTripHistorylist to a triphistory_item row.
 * The list is read afresh on every call, so the count, the items and the rows follow whatever the
 * list holds at that moment. Rows are recycled through a ViewHolder kept in the view's tag, and
 * each fare is prefixed with the saved "Currency" session value.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornebex.R;
import com.lornebex.data.TripHistoryData;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

/**
 * Completed trips over TaxiUtil.mTripHistorylist; the day's date is shown above its first trip
 * (d == 1).
 */
public class TripHistoryAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Context mContext;

	public TripHistoryAdapter(Context ctx) {
		this.mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return TaxiUtil.mTripHistorylist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return TaxiUtil.mTripHistorylist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.triphistory_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.dateTxt);
			holder.place = (TextView) view.findViewById(R.id.placeTxt);
			holder.fare = (TextView) view.findViewById(R.id.fareTxt);
			holder.time = (TextView) view.findViewById(R.id.timeTxt);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		TripHistoryData data = TaxiUtil.mTripHistorylist.get(pos);
		holder.date.setText(data.getDate());
		// Both states must be set, because a recycled row may still show the date of another trip;
		// for example, d == 1 shows the date and any other value hides it.
		holder.date.setVisibility(data.getD() == 1 ? View.VISIBLE : View.GONE);
		holder.place.setText(data.getPlace());
		// When no currency was ever saved, getSession returns "", so the text begins with a space,
		// e.g. " 20.00".
		holder.fare.setText(SessionSave.getSession("Currency", mContext) + " " + data.getFare());
		holder.time.setText(data.getTime());
		return view;
	}

	class ViewHolder {
		TextView date, place, fare, time;
	}
}
