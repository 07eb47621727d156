// Stand-in for Google Play services maps (not served by any registry): a line drawn on the in-memory map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> mPoints;
	private final float mWidth;
	private final int mColor;

	/** Made by GoogleMap.addPolyline. */
	public Polyline(PolylineOptions options) {
		mPoints = new ArrayList<LatLng>(options.points);
		mWidth = options.width;
		mColor = options.color;
	}

	public List<LatLng> getPoints() { return mPoints; }
}
