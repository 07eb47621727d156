package com.lornebex.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * Wraps the map and tells whether a finger is down on it, so a camera change made by dragging
 * is not reverse-geocoded until the finger is lifted.
 */
public class MapWrapperLayout extends RelativeLayout {

	/**
	 * The flag is static so that ismMapIsTouched needs no reference to a layout. Every
	 * MapWrapperLayout alive shares this one flag.
	 */
	private static boolean mMapIsTouched;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// SearchLocationAct hands over its map; touches are seen in dispatchTouchEvent without it.
	public void init(GoogleMap map, int bottomOffsetPixels) {
	}

	public static boolean ismMapIsTouched() {
		return mMapIsTouched;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The action is masked, so a second finger's pointer-down or pointer-up leaves the flag
		// alone. Only the last finger's UP, or a CANCEL, clears it.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMapIsTouched = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMapIsTouched = false;
			break;
		}
		// The event is never consumed here, so the map still gets every touch.
		return super.dispatchTouchEvent(ev);
	}
}
