/*
 * Takes one snapshot of the last known location when constructed and never refreshes it. GPS is
 * preferred, with the network provider as the fallback. Without a location both getters return 0,
 * so callers should check canGetLocation first. showSettingsAlert lets the user jump to the
 * device's location settings.
 */
package com.lornebex.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.lornebex.R;

/**
 * The device's last known position, from GPS or else the network provider.
 */
public class GpsLocationTracker {

	private final Context mContext;
	private Location mLocation;

	public GpsLocationTracker(Context context) {
		mContext = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Any exception, such as a SecurityException when location permission is missing, leaves
		// mLocation null, so the tracker reports no location instead of failing.
		try {
			mLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (mLocation == null)
				mLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			mLocation = null;
		}
	}

	public boolean canGetLocation() {
		return mLocation != null;
	}

	public double getLatitude() {
		// 0 is also a real coordinate, so only canGetLocation can tell a missing location apart
		// from (0, 0).
		return mLocation == null ? 0 : mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation == null ? 0 : mLocation.getLongitude();
	}

	// Offers the device's location settings.
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext).setTitle(R.string.gps_alert_title)
				.setMessage(R.string.gps_alert_msg)
				.setPositiveButton(R.string.gps_alert_settings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton(R.string.gps_alert_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
}
