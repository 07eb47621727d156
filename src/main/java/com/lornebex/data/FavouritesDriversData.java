/*
 * Holds one favourite-driver record as thirteen strings: ids linking passenger and driver, the
 * driver's names and pictures, status fields, rating and taxi details. Values are fixed by the
 * constructor and only read afterwards, because the class offers getters but no setters.
 */
package com.lornebex.data;

public class FavouritesDriversData {

    private String id;
    private String passenger_id;
    private String driver_id;
    private String name;
    private String lastname;
    private String photo;
    private String profile_picture;
    private String status;
    private String shift_status;
    /**
     * Availability and rating stay as raw text; the caller must read any true/false or numeric
     * value from them and handle null.
     */
    private String is_free;
    private String rating;
    private String taxi_no;
    private String taxi_id;

    public FavouritesDriversData(String id, String passenger_id, String driver_id, String name,
                      String lastname, String photo, String profile_picture, String status,
                      String shift_status, String is_free, String rating, String taxi_no,
                      String taxi_id) {
        // Each argument goes to the field of the same name. All thirteen are Strings, so passing
        // two in the wrong order still compiles, and callers must follow the declared order
        // exactly.
        this.id=id;
        this.passenger_id=passenger_id;
        this.driver_id=driver_id;
        this.name=name;
        this.lastname=lastname;
        this.photo=photo;
        this.profile_picture=profile_picture;
        this.status=status;
        this.shift_status=shift_status;
        this.is_free=is_free;
        this.rating=rating;
        this.taxi_no=taxi_no;
        this.taxi_id=taxi_id;
    }

    public String getId() {
        return id;
    }

    public String getPassenger_id() {
        return passenger_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public String getStatus() {
        return status;
    }

    public String getShift_status() {
        return shift_status;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getRating() {
        return rating;
    }

    public String getTaxi_no() {
        return taxi_no;
    }

    public String getTaxi_id() {
        return taxi_id;
    }
}
