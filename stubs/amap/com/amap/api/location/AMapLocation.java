/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.location;

import android.location.Location;

/** A location fix with the address of the nearest known place. */
public class AMapLocation extends Location {
    private int errorCode;
    private String address;
    private String city;
    private String road;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }
}
