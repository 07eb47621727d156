// Stand-in for Crashlytics (not served by any registry): a reported exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "Logged exception", throwable);
	}
}
