// Stand-in for Google Play services maps (not served by any registry): a map without a renderer that keeps its
// markers, polylines, camera, my-location layer and listeners in memory.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener { void onMapClick(LatLng point); }
	public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}
	public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
	public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0));
	private boolean mMyLocationEnabled;
	// There is no touch surface: the click, long-click and marker-click listeners are ignored. Test hooks:
	// getMarkers and getPolylines show what is drawn, dragMarker drags as a finger would.
	private OnMarkerDragListener mMarkerDrag;
	private OnCameraChangeListener mCameraChange;
	private OnMyLocationChangeListener mMyLocationChange;

	GoogleMap(Context context) {
		mContext = context.getApplicationContext();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		// options are ignored: the polyline keeps none of the points, unlike the real map's, whose
		// getPoints returns them.
		Polyline polyline = new Polyline();
		mPolylines.add(polyline);
		return polyline;
	}

	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	public List<Marker> getMarkers() { return mMarkers; }

	public List<Polyline> getPolylines() { return mPolylines; }

	/** Sets the camera; as on a drawn map, the camera-change listener hears of the move once the main looper runs. */
	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = update.position;
		mCamera = position;
		mHandler.post(() -> {
			if (mCameraChange != null) mCameraChange.onCameraChange(position);
		});
	}

	public CameraPosition getCameraPosition() { return mCamera; }

	public void setMapType(int type) { }

	public UiSettings getUiSettings() { return mUiSettings; }

	/** Enabling the layer reports the last known location (if any) to the my-location listener once the main looper runs. */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		// Reported once only, unlike the real layer, which reports each new location to the
		// listener.
		if (enabled) mHandler.post(() -> {
			Location location = getMyLocation();
			if (location != null && mMyLocationChange != null) mMyLocationChange.onMyLocationChange(location);
		});
	}

	/** The device's last known location (GPS, else network) while the layer is on; null when there is none. */
	public Location getMyLocation() {
		if (!mMyLocationEnabled) return null;
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void setOnMapClickListener(OnMapClickListener listener) { }

	public void setOnMapLongClickListener(OnMapLongClickListener listener) { }

	public void setOnMarkerClickListener(OnMarkerClickListener listener) { }

	public void setOnMarkerDragListener(OnMarkerDragListener listener) { mMarkerDrag = listener; }

	/** Drags the marker to where, as a finger would: the drag listener (if any) hears start, move and end. */
	public void dragMarker(Marker marker, LatLng where) {
		if (mMarkerDrag != null) mMarkerDrag.onMarkerDragStart(marker);
		marker.setPosition(where);
		if (mMarkerDrag != null) {
			mMarkerDrag.onMarkerDrag(marker);
			mMarkerDrag.onMarkerDragEnd(marker);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) { mCameraChange = listener; }

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { mMyLocationChange = listener; }
}
