// Stand-in for Google Play services maps (not served by any registry): what a new marker looks like.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }

	public MarkerOptions title(String title) { this.title = title; return this; }

	public MarkerOptions icon(BitmapDescriptor icon) { return this; }

	public MarkerOptions draggable(boolean draggable) { return this; }
}
