// Stand-in for Google Play services maps (not served by any registry): what a new polyline looks like.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
	public PolylineOptions addAll(Iterable<LatLng> points) { return this; }

	public PolylineOptions width(float width) { return this; }

	public PolylineOptions color(int color) { return this; }
}
