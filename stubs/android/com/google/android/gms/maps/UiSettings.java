// Stand-in for Google Play services maps (not served by any registry): the map's control settings; with no
// renderer there is nothing for them to change.
package com.google.android.gms.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) { }

	public void setAllGesturesEnabled(boolean enabled) { }
}
