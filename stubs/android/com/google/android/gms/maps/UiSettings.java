// Stand-in for Google Play services maps (not served by any registry): the map's control settings, kept in memory.
package com.google.android.gms.maps;

public class UiSettings {
	private boolean mZoomControls = true, mGestures = true;

	public void setZoomControlsEnabled(boolean enabled) { mZoomControls = enabled; }

	public void setAllGesturesEnabled(boolean enabled) { mGestures = enabled; }
}
