/*
 * Holds the details of one upcoming trip: trip id and status, pickup and drop places and
 * coordinates, the driver's identity, photo and phone, the taxi number and rating, and the pickup
 * and arrival times. The constructor fills sixteen string fields, and each field has a getter and
 * a setter, so an instance can be edited in place after creation.
 */
package com.lornebex.data;

public class UpcomingData {

	private String TripId;
	private String TravelStatus;
	private String PickLoc;
	private String DropLoc;
	private String Drivername;
	private String DriverId;
	private String Driverimage;
	private String Taxino;
	private String Rating;
	/**
	 * Coordinates are text. A caller placing them on a map must parse them, for example with
	 * Double.parseDouble on a latitude string, and must handle a null or non-numeric value itself.
	 */
	private String Pickuplat;
	private String Pickuplong;
	private String Droplat;
	private String Droplong;
	private String Driverphone;
	/**
	 * Times are kept exactly as received, with no format checks.
	 */
	private String PickupTime;
	private String TimetoReach;

	// Parameterized Constructor

	public UpcomingData(String _TripId, String _TravelStatus,
			String _PickLoc, String _DropLoc, String _Drivername,
			String _DriverId, String _Driverimage, String _Taxino,
			String _Rating, String _Pickuplat, String _Pickuplong,
			String _Droplat, String _Droplong, String _Driverphone,
			String _PickupTime, String _TimetoReach) {

		// Arguments are positional and all Strings, so the caller must follow the parameter order.
		// Swapping, say, pickup and drop latitude compiles but stores each value in the wrong
		// field.
		TripId = _TripId;
		TravelStatus = _TravelStatus;
		PickLoc = _PickLoc;
		DropLoc = _DropLoc;
		Drivername = _Drivername;
		DriverId = _DriverId;
		Driverimage = _Driverimage;
		Taxino = _Taxino;
		Rating = _Rating;
		Pickuplat = _Pickuplat;
		Pickuplong = _Pickuplong;
		Droplat = _Droplat;
		Droplong = _Droplong;
		Driverphone = _Driverphone;
		PickupTime = _PickupTime;
		TimetoReach = _TimetoReach;

	}

	// Getter and Setter methods

	public String getTripId() {
		return TripId;
	}

	/**
	 * Setters replace the value on this object, so every holder of a reference to it, such as a
	 * list, sees the change.
	 */
	public void setTripId(String tripId) {
		this.TripId = tripId;
	}

	public String getTravelStatus() {
		return TravelStatus;
	}

	public void setTravelStatus(String travelStatus) {
		this.TravelStatus = travelStatus;
	}

	public String getPickLoc() {
		return PickLoc;
	}

	public void setPickLoc(String pickloc) {
		this.PickLoc = pickloc;
	}

	public String getDropLoc() {
		return DropLoc;
	}

	public void setDropLoc(String droploc) {
		this.DropLoc = droploc;
	}

	public String getDrivername() {
		return Drivername;
	}

	public void setDrivername(String drivename) {
		this.Drivername = drivename;
	}

	public String getDriverId() {
		return DriverId;
	}

	public void setDriverId(String driverid) {
		this.DriverId = driverid;
	}

	public String getDriverimage() {
		return Driverimage;
	}

	public void setDriverimage(String driverimage) {
		this.Driverimage = driverimage;
	}

	public String getTaxino() {
		return Taxino;
	}

	public void setTaxino(String taxino) {
		this.Taxino = taxino;
	}

	public String getRating() {
		return Rating;
	}

	public void setRating(String value) {
		this.Rating = value;
	}

	
	public String getPickuplat() {
		return Pickuplat;
	}

	public void setPickuplat(String pickuplat) {
		this.Pickuplat = pickuplat;
	}

	
	public String getPickuplong() {
		return Pickuplong;
	}

	public void setPickuplong(String pickuplong) {
		this.Pickuplong = pickuplong;
	}

	
	public String getDroplat() {
		return Droplat;
	}

	public void setDroplat(String droplat) {
		this.Droplat = droplat;
	}

	
	public String getDroplong() {
		return Droplong;
	}

	public void setDroplong(String droplong) {
		this.Droplong = droplong;
	}

	
	public String getDriverphone() {
		return Driverphone;
	}

	public void setDriverphone(String driverphone) {
		this.Driverphone = driverphone;
	}

	public String getPickupTime() {
		return PickupTime;
	}

	public void setPickupTime(String time) {
		this.PickupTime = time;
	}

	public String getTimetoReach() {
		return TimetoReach;
	}

	/**
	 * Like the other setters, this accepts any string, including null.
	 */
	public void setTimetoReach(String timetoreach) {
		this.TimetoReach = timetoreach;
	}

}
