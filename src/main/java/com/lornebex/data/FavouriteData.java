/*
 * Holds one favourite trip as an immutable set of strings, coordinates included. The d_ fields
 * describe the drop point and the plain ones the pickup. Nothing is parsed, so callers must
 * convert lat and lng themselves.
 */
package com.lornebex.data;

/**
 * One favourite trip: pickup place and position, drop place and position, and a comment.
 */
public class FavouriteData {

	private final String id, place, lat, lng, d_place, d_lat, d_long, comments;

	public FavouriteData(String id, String place, String lat, String lng, String d_place, String d_lat,
			String d_long, String comments) {
		this.id = id;
		this.place = place;
		this.lat = lat;
		this.lng = lng;
		this.d_place = d_place;
		this.d_lat = d_lat;
		this.d_long = d_long;
		this.comments = comments;
	}

	public String getId() {
		return id;
	}

	public String getPlace() {
		return place;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getD_place() {
		return d_place;
	}

	public String getD_lat() {
		return d_lat;
	}

	public String getD_long() {
		return d_long;
	}

	public String getComments() {
		return comments;
	}
}
