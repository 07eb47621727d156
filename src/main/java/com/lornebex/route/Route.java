/*
 * Builds a directions request from two points and a language. An AsyncTask fetches and parses the
 * JSON reply off the UI thread and decodes the first route's overview polyline into points. Back
 * on the UI thread, the points are added to the map as one 8-pixel line in the route_line colour.
 * A non-OK status or any exception leaves the map untouched.
 */
package com.lornebex.route;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lornebex.R;
import com.lornebex.util.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the directions service for the driving route between two points and draws it on the map.
 */
public class Route {

	/**
	 * Read from a system property when the class loads. It is public and not final, so tests can
	 * point it at their own server.
	 */
	public static String DIRECTIONS_URL = System.getProperty("lornebex.directions",
			"http://127.0.0.1:8089/maps/api/directions/json?");

	public void drawRoute(final GoogleMap map, Context c, LatLng source, LatLng dest, String language) {
		final String url = DIRECTIONS_URL + "origin=" + source.latitude + "," + source.longitude
				+ "&destination=" + dest.latitude + "," + dest.longitude
				+ "&sensor=false&mode=driving&language=" + language;
		// Resolved on the caller's thread before the task starts, so the background work needs no
		// Context.
		final int color = c.getResources().getColor(R.color.route_line);
		new AsyncTask<Void, Void, List<LatLng>>() {
			@Override
			protected List<LatLng> doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					JSONObject json = new JSONObject(Utility.inputStreamToString(in).toString());
					in.close();
					// For example, a reply whose status is "ZERO_RESULTS" yields null, and nothing
					// is drawn.
					if (!"OK".equals(json.optString("status")))
						return null;
					return decodePoly(json.getJSONArray("routes").getJSONObject(0)
							.getJSONObject("overview_polyline").getString("points"));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<LatLng> points) {
				if (points != null && map != null)
					map.addPolyline(new PolylineOptions().addAll(points).width(8).color(color));
			}
		}.execute();
	}

	// The encoded-polyline format: zig-zag deltas in 5-bit chunks, 1e5 precision.
	private static List<LatLng> decodePoly(String encoded) {
		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					// Each character minus 63 gives 5 data bits plus a continuation bit (0x20).
					// For example, "A@" decodes to deltas +1 and -1, which gives the point
					// (0.00001, -0.00001). Input cut off in the middle of a value makes charAt
					// throw, and doInBackground turns that into null.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
