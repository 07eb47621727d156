// Stand-in for the GCM client library (not served by any registry): registers on this device alone, issuing a
// local registration id that it keeps in SharedPreferences and hands to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";

	/** Every device can use the local stand-in: nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when the manifest does not declare the app's GCMIntentService. */
	public static void checkManifest(Context context) {
		ComponentName service = toService(context, new Intent()).getComponent();
		try {
			// Only the service is checked here, unlike GCM, which checks the declared permission
			// and receivers.
			context.getPackageManager().getServiceInfo(service, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service not declared in the manifest: " + service.getClassName());
		}
	}

	/** The stored registration id, "" until registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String id = "local-" + UUID.randomUUID();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, id).commit();
		context.startService(toService(context, new Intent(ACTION_REGISTRATION)).putExtra(EXTRA_REGISTRATION_ID, id));
	}

	/** Addresses intent to the app's <package>.GCMIntentService. */
	static Intent toService(Context context, Intent intent) {
		return intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
	}
}
