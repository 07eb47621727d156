// Stand-in for Google Play services maps (not served by any registry): makes marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_CYAN = 180f;
	public static final float HUE_AZURE = 210f;

	public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(); }

	public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(); }
}
