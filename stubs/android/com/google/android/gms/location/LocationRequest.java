// Stand-in for Play services location (not served by any registry): how often and how precisely to locate.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long mInterval = 60000;
	int mPriority;

	public static LocationRequest create() { return new LocationRequest(); }

	public LocationRequest setInterval(long millis) { mInterval = millis; return this; }

	/**
	 * Ignored here, unlike Play services.
	 */
	public LocationRequest setFastestInterval(long millis) { return this; }

	public LocationRequest setPriority(int priority) { mPriority = priority; return this; }
}
