/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.services.core;

import org.json.JSONObject;

/** A place found by a search. */
public class PoiItem {
    private final JSONObject place;

    public PoiItem(JSONObject place) {
        this.place = place;
    }

    public String getTitle() {
        return place.optString("title");
    }

    /** The street address within the city. */
    public String getSnippet() {
        return place.optString("address");
    }

    public String getProvinceName() {
        return place.optString("province");
    }

    public String getCityName() {
        return place.optString("city");
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.optDouble("latitude"), place.optDouble("longitude"));
    }
}
