// Stand-in for Google Play services maps (not served by any registry): a marker image, a drawable or a hued default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() { }
}
