/*
 * Shows TaxiUtil.mCreditcardlist as a grouped list. It reads the shared list on every call instead
 * of keeping a copy, so changes to that list appear once the adapter is told the data changed.
 * Each row gets a right arrow and a background chosen by its place in the list.
 */
package com.lornebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.R;
import com.lornebex.util.TaxiUtil;

/**
 * Card list adapter over TaxiUtil.mCreditcardlist: each card's masked number, then the "Add New
 * Card" row that PaymentOptionsAct appends last.
 */
public class CreditCardAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Context mContext;

	public CreditCardAdapter(Context ctx) {
		this.mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return TaxiUtil.mCreditcardlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return TaxiUtil.mCreditcardlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.creditcard_item, null);
			holder = new ViewHolder();
			holder.linear = (LinearLayout) convertView.findViewById(R.id.cardlinear);
			holder.card = (TextView) convertView.findViewById(R.id.cardTxt);
			// Set only when the row is first inflated, since recycled rows keep the arrow.
			holder.card.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Chooses the shape for the row's ends: a single row gets the one-piece shape; with three
		// rows, position 0 gets the top, position 2 the bottom and position 1 the centre.
		int size = TaxiUtil.mCreditcardlist.size();
		if (size == 1)
			holder.linear.setBackgroundResource(R.drawable.edt_bg_single);
		else if (position == 0)
			holder.linear.setBackgroundResource(R.drawable.edt_bg_top);
		else if (position == size - 1)
			holder.linear.setBackgroundResource(R.drawable.edt_bg_btm);
		else
			holder.linear.setBackgroundResource(R.drawable.edt_bg_cntr);
		holder.card.setText(TaxiUtil.mCreditcardlist.get(position).getCard());
		return convertView;
	}

	class ViewHolder {
		LinearLayout linear;
		TextView card;
	}
}
