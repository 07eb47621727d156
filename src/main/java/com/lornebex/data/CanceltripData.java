/*
 * Holds the driver name, pickup and drop locations and trip id of one trip as plain strings, set
 * by the constructor and changeable later through setters.
 */
package com.lornebex.data;

public class CanceltripData {

	private String Drivername;
	private String Pickuploc;
	private String Droploc;
	private String TripId;

	// Parameterized Constructor

	public CanceltripData(
			String _Drivername, String _Pickuploc,
			String _Droploc, String _TripId) {
	

		// Arguments are stored as given, with no null or empty checks; the trip id is the last
		// constructor argument.
		Drivername = _Drivername;
		Pickuploc = _Pickuploc;
		Droploc = _Droploc;

		TripId = _TripId;
	}

	// Getter and Setter methods

	public String getTripId() {
		return TripId;
	}

	public void setTripId(String tripId) {
		this.TripId = tripId;
	}

	
	public String getDrivername() {
		return Drivername;
	}

	public void setDrivername(String drivername) {
		this.Drivername = drivername;
	}

	public String getPickuploc() {
		return Pickuploc;
	}

	public void setPickuploc(String pickuploc) {
		this.Pickuploc = pickuploc;
	}

	public String getDroploc() {
		return Droploc;
	}

	public void setDroploc(String droploc) {
		this.Droploc = droploc;
	}
}
