/*
 * Adapts the shared TaxiUtil.mFavouritelist for a ListView, showing each saved place's text in a
 * row with a right arrow. getView recycles rows through a ViewHolder tag and chooses each row's
 * background by position, with a special case for a one-item list. Errors while filling a row are
 * logged rather than thrown.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.FavouritesAct;
import com.lornebex.R;
import com.lornebex.util.TaxiUtil;

public class FavouriteAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Context context;

	/**
	 * Takes FavouritesAct specifically, though only its Context role is used.
	 */
	public FavouriteAdapter(FavouritesAct favouritesAct) {

		this.context = favouritesAct;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return TaxiUtil.mFavouritelist.size();
	}

	@Override
	public Object getItem(int arg0) {

		return TaxiUtil.mFavouritelist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final ViewHolder mHolder;
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.favourite_item, null);
			mHolder = new ViewHolder();
			mHolder.Place = (TextView) convertView.findViewById(R.id.placeTxt);
			mHolder.img_lineup = (ImageView) convertView.findViewById(R.id.img_lineup);
			mHolder.img_linebottom = (ImageView) convertView.findViewById(R.id.img_linebottom);
			mHolder.Place.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			mHolder.linear = (LinearLayout) convertView.findViewById(R.id.favlinear);
			convertView.setTag(mHolder);
		} else

			mHolder = (ViewHolder) convertView.getTag();

		try {
			// Position 0 is checked before the last position, so for one item the top drawable is
			// applied first and then replaced with edt_bg below. With four items, positions 0 to 3
			// get top, centre, centre and bottom.
			if (position == 0) {
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg_top);
			} else if (position == (TaxiUtil.mFavouritelist.size() - 1)) {
				mHolder.linear
						.setBackgroundResource(R.drawable.edt_bg_btm);
			} else {
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg_cntr);
			}
			mHolder.Place.setText(TaxiUtil.mFavouritelist.get(position).getPlace());
			
			if (TaxiUtil.mFavouritelist.size() == 1) {
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg);
			} 
		} catch (Exception e) {
			Log.d("tag","error:"+e.getMessage());
		}
		return convertView;
	}

	class ViewHolder {
		public LinearLayout linear;
		public ImageView img_linebottom;
		public TextView Place;
		public ImageView img_lineup;

	}
}
