package com.lornebex.data;

/**
 * One completed trip in the history list; d is 1 on the first trip of its day.
 */
public class TripHistoryData {

	private final String date, place, fare, time, tripid;
	/**
	 * Any value other than 1 hides the date row in TripHistoryAdapter.
	 */
	private final int d;

	public TripHistoryData(String date, String place, String fare, String time, int d, String tripid) {
		this.date = date;
		this.place = place;
		this.fare = fare;
		this.time = time;
		this.d = d;
		this.tripid = tripid;
	}

	public String getDate() {
		return date;
	}

	public String getPlace() {
		return place;
	}

	public String getFare() {
		return fare;
	}

	public String getTime() {
		return time;
	}

	public int getD() {
		return d;
	}

	public String getTripid() {
		return tripid;
	}
}
