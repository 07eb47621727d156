/*
 * Turns a caller-supplied list of favourite drivers, held by reference, into rows showing the full
 * name, the taxi number and a star image. Rows are recycled through a ViewHolder, so getView only
 * rebinds the text and the image.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.R;
import com.lornebex.data.FavouritesDriversData;

import java.util.ArrayList;

/**
 * Favourite drivers: name, taxi number and the rating as stars.
 */
public class FavouriteDriversAdapter extends BaseAdapter {

	/**
	 * Indexed by the rating value: "3" picks the fourth entry and "0" the first, so the order of
	 * this array, not the drawable names, decides which image a rating shows.
	 */
	private static final int[] STARS = { R.drawable.star6, R.drawable.star1, R.drawable.star2,
			R.drawable.star3, R.drawable.star4, R.drawable.star5 };
	private final LayoutInflater mInflater;
	private final ArrayList<FavouritesDriversData> mList;

	public FavouriteDriversAdapter(Context ctx, ArrayList<FavouritesDriversData> list) {
		mInflater = LayoutInflater.from(ctx);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.favourite_driver_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.drivernameTxt);
			holder.taxino = (TextView) view.findViewById(R.id.taxinoTxt);
			holder.rating = (ImageView) view.findViewById(R.id.ratingImg);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		FavouritesDriversData data = mList.get(pos);
		// First and last name are joined with one space, so an empty last name leaves a trailing
		// space.
		holder.name.setText(data.getName() + " " + data.getLastname());
		holder.taxino.setText(data.getTaxi_no());
		// The server sends the rating as whole stars, "0" to "5".
		holder.rating.setImageResource(STARS[Integer.parseInt(data.getRating())]);
		return view;
	}

	class ViewHolder {
		TextView name, taxino;
		ImageView rating;
	}
}
