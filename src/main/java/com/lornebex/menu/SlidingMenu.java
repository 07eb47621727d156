package com.lornebex.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu laid behind an activity's content, on the left: attachToActivity moves the content
 * into this view above the menu, which setMenu fills from a layout.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * mBehind holds the menu and mAbove the activity's content.
	 */
	private final FrameLayout mBehind, mAbove;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// Added in this order so that mAbove is drawn over mBehind.
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// MenuSlider passes mode 0, the left menu, the only one laid out.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	// The part of the content left visible beside the open menu.
	public void setBehindOffset(int offset) {
		// rightMargin keeps the menu clear of that strip. For example, an offset of 60 px on a 480
		// px wide view leaves the menu 420 px wide.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT);
		lp.rightMargin = offset;
		mBehind.setLayoutParams(lp);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Puts the activity's content above the menu, on the window's background so the closed menu
	 * stays hidden.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The loop always takes index 0. Removing it shifts the rest down, so the children keep
		// their order and the loop ends once content is empty.
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		// A 0 id means the theme gives no window background as a resource (a plain colour value
		// also gives 0), so white is used instead.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		// The id has already been copied out, so the array can be recycled before it is used.
		a.recycle();
		if (background != 0)
			mAbove.setBackgroundResource(background);
		else
			mAbove.setBackgroundColor(Color.WHITE);
		// Added last, once content is empty, so this view becomes content's only child.
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		// A previous menu is cleared first, so calling setMenu again replaces the menu rather than
		// stacking a second one.
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}
}
