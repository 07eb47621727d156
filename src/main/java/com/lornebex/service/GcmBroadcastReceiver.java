/*
 * Redirects each received broadcast to the NotificationUpdate service, starts it while holding a
 * wake lock, and reports RESULT_OK.
 */
package com.lornebex.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		System.err.println("notification receiver");
		// The incoming intent keeps its extras; only its target component is replaced.
		ComponentName comp = new ComponentName(context.getPackageName(),
				NotificationUpdate.class.getName());
		
			startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
	
	
	
}
