// Stand-in for Google Play services (not served by any registry): the outcome of a services check or connection.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
