/*
 * Adapts the shared TaxiUtil.mCanceltrip list for a ListView, reusing the upcoming-trip row
 * layout. Each row is inflated once, with a ViewHolder stored as the view's tag, and recycled
 * views reuse that holder. The item id is just the row position.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornebex.R;
import com.lornebex.util.TaxiUtil;

public class CanceltripAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Context mContext;

	public CanceltripAdapter(Context cancelTripAct) {
		this.mContext = cancelTripAct;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return TaxiUtil.mCanceltrip.size();
	}

	@Override
	public Object getItem(int arg0) {
		return TaxiUtil.mCanceltrip.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder;
		
		// Visibility is set only when a row is inflated: the arrow is shown, and the status,
		// pickup time and its label are hidden. Recycled rows keep those settings because nothing
		// per item changes them.
		if (view == null) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.upcoming_item, null);

			holder.status = (TextView) view.findViewById(R.id.status);
			holder.arrow = (TextView) view.findViewById(R.id.arrow);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
			holder.drivername = (TextView) view.findViewById(R.id.drivernameTxt);
			holder.pickuploc = (TextView) view.findViewById(R.id.pickuploc);
			holder.droploc = (TextView) view.findViewById(R.id.droploc);
			holder.pickuptime = (TextView) view.findViewById(R.id.pickuptime);
			holder.picktxt = (TextView) view.findViewById(R.id.txtPic);
			holder.pickuptime.setVisibility(View.GONE);
			holder.picktxt.setVisibility(View.GONE);
			view.setTag(holder);
			
		} else

			holder = (ViewHolder) view.getTag();

		// A failure while reading the item is swallowed, so the row is returned with whatever text
		// was set before the failure.
		try {

			holder.drivername.setText(TaxiUtil.mCanceltrip.get(pos).getDrivername());

			String drop = TaxiUtil.mCanceltrip.get(pos).getDroploc();
			holder.droploc.setText(drop);
			holder.droploc.setVisibility(View.VISIBLE);
			holder.pickuploc.setText(TaxiUtil.mCanceltrip.get(pos).getPickuploc());
			
		} catch (Exception se) {
		}
		return view;
	}

	class ViewHolder {
		TextView drivername, droploc, pickuploc, pickuptime, picktxt, status,arrow;

	}
}
