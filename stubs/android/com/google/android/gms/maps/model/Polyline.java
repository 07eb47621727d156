// Stand-in for Google Play services maps (not served by any registry): a line drawn on the in-memory map.
package com.google.android.gms.maps.model;

public final class Polyline {
	/** Made by GoogleMap.addPolyline. */
	public Polyline() { }
}
