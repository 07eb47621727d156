/*
 * Adapts the shared TaxiUtil.mUpcomingdata list, which UpComingTripAct fills, into rows that show
 * a status label, driver name, pickup and drop locations and a reformatted pickup time. Rows are
 * recycled through a ViewHolder tag. getCount logs the list size on each call.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornebex.R;
import com.lornebex.util.TaxiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpcomingAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;

	public UpcomingAdapter(Context upComingTripAct) {
		this.mContext = upComingTripAct;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		Log.d("tag", "size: " + TaxiUtil.mUpcomingdata.size());
		return TaxiUtil.mUpcomingdata.size();
	}

	public Object getItem(int arg0) {
		return TaxiUtil.mUpcomingdata.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder;
		
		if (view == null) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.upcoming_item, null);

			holder.drivername = (TextView) view.findViewById(R.id.drivernameTxt);
			holder.droploc = (TextView) view.findViewById(R.id.droploc);
			holder.pickuploc = (TextView) view.findViewById(R.id.pickuploc);
			holder.pickuptime = (TextView) view.findViewById(R.id.pickuptime);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.arrow = (TextView) view.findViewById(R.id.arrow);
			// The arrow is hidden when the row is inflated; this adapter never shows it.
			holder.arrow.setVisibility(View.GONE);
			view.setTag(holder);
			
		} else

			holder = (ViewHolder) view.getTag();

		try {

			String status = TaxiUtil.mUpcomingdata.get(pos).getTravelStatus();
			
			// Travel statuses 9, 2 and 3 map to the Upcoming, Ongoing and Arrived labels; any
			// other value sets no text here, though the background below is applied in every case.
			if(status.equals("9")){
				holder.status.setText("Upcoming Trip");
			}else if(status.equals("2")){
				holder.status.setText("Ongoing Trip");
			}else if(status.equals("3")){
				holder.status.setText("Arrived Trip");
			}
			holder.status.setBackgroundResource(R.drawable.trip_farebg);
			holder.drivername.setText(TaxiUtil.mUpcomingdata.get(pos).getDrivername());

			String drop = TaxiUtil.mUpcomingdata.get(pos).getDropLoc();
			String pickuploc = TaxiUtil.mUpcomingdata.get(pos).getPickLoc();
			
			// Locations pass through Html.fromHtml, so markup or entities in the server strings
			// are rendered rather than shown literally.
			holder.pickuploc.setText(Html.fromHtml(pickuploc));
			holder.droploc.setText(Html.fromHtml(drop));

			// date formatter
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Server times arrive as yyyy-MM-dd HH:mm:ss and are shown as dd-MM-yyyy HH:mm:ss,
			// which swaps the year and day positions and keeps the clock part.
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			String inputdate = "" + TaxiUtil.mUpcomingdata.get(pos).getPickupTime();
			// A parse failure is caught here, leaving the pickup-time text unchanged and printing
			// the error; the outer catch only logs failures from the earlier steps.
			try {
				System.out.println("TIME TIME1..TIME 1" + inputdate);
				Date formatedDate = inputFormat.parse(inputdate);
				System.out.println("TIME TIME1..TIME 2");
				holder.pickuptime.setText("" + outputFormat.format(formatedDate));
				System.out.println("TIME TIME1..TIME 3" + holder.pickuptime.getText().toString());
			} catch (Exception e) {
				System.out.println("TIME TIMER.." + e.toString());
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e("tsdfs", "error msg:" + e.toString());
		}
		return view;
	}

	class ViewHolder {
		TextView drivername, droploc, pickuploc, pickuptime, arrow,status;
	}
}
