// Stand-in for Google Play services maps (not served by any registry): a marker on the in-memory map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> mMap;
	private final String mTitle;
	private LatLng mPosition;

	/** Made by GoogleMap.addMarker; map is the list of markers it belongs to. */
	public Marker(MarkerOptions options, List<Marker> map) {
		mMap = map;
		mPosition = options.position;
		mTitle = options.title;
	}

	public LatLng getPosition() { return mPosition; }

	/** Where a drag leaves the marker. */
	public void setPosition(LatLng position) { mPosition = position; }

	public String getTitle() { return mTitle; }

	public void remove() { mMap.remove(this); }
}
