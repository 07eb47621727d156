// Stand-in for Play services location (not served by any registry): a location client over the framework's
// LocationManager; connecting succeeds at once (reported on the main looper).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	private final LocationManager mManager;
	private GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected;

	private final Runnable mOnConnect = () -> {
		mConnected = true;
		mCallbacks.onConnected(null);
	};

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		// failedListener is ignored: connecting never fails here, unlike Play services.
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mCallbacks = callbacks;
	}

	public void connect() { mHandler.post(mOnConnect); }

	public boolean isConnected() { return mConnected; }

	public void disconnect() {
		mHandler.removeCallbacks(mOnConnect);
		mConnected = false;
	}

	/** The last known location, GPS else network; null when there is none. */
	public Location getLastLocation() {
		Location location = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/** High accuracy listens to GPS, anything else to the network provider. */
	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		// No connect() is needed here, unlike Play services, which throws IllegalStateException
		// while not connected.
		android.location.LocationListener forward = listener::onLocationChanged;
		removeLocationUpdates(listener);
		mListeners.put(listener, forward);
		String provider = request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		mManager.requestLocationUpdates(provider, request.mInterval, 0, forward, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = mListeners.remove(listener);
		if (forward != null) mManager.removeUpdates(forward);
	}
}
