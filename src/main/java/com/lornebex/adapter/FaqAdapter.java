/*
 * Adapts the shared TaxiUtil.mFaqdata list for a ListView, showing each entry's title in the
 * favourite row layout with a right arrow. Each row's background is picked from its position: a
 * single-item, top, bottom or centre drawable. Rows are recycled through a ViewHolder tag, and the
 * item id is the position.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.R;
import com.lornebex.util.TaxiUtil;

public class FaqAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Context context;

	
	public FaqAdapter(Context mCtx) {
		this.context = mCtx;
		mInflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {

		return TaxiUtil.mFaqdata.size();
	}

	public Object getItem(int arg0) {

		return TaxiUtil.mFaqdata.get(arg0);
	}

	public long getItemId(int arg0) {

		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder mHolder;
		// A view is inflated once and its holder kept in the tag; the right-arrow drawable is set
		// only then, since it never changes per item.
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
			// The single-item check comes first so a one-entry list gets its own shape. Otherwise,
			// with three entries, positions 0, 1 and 2 get top, centre and bottom, and with two
			// entries only top and bottom are used.
			if(TaxiUtil.mFaqdata.size() == 1) {
				
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg_single);
			} else if (position == 0) {
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg_top);
			
			} else if (position == (TaxiUtil.mFaqdata.size() - 1)) {
				
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg_btm);
			}else {
				mHolder.linear.setBackgroundResource(R.drawable.edt_bg_cntr);
			}
			mHolder.Place.setText(TaxiUtil.mFaqdata.get(position).getTitle());
		} catch (Exception e) {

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
