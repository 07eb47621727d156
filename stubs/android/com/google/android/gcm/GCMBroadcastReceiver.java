// Stand-in for the GCM client library (not served by any registry): passes a push on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// a copy: the host hands the same broadcast intent to the app's own receiver too
		context.startService(GCMRegistrar.toService(context, new Intent(intent)));
	}
}
