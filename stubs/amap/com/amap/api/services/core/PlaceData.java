/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.services.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The places that geocode, place search and location answer from: a JSON array in the file named
 * by the system property "amap.places" (default stubs/amap/places.json), each item
 * {"title","province","city","road","address","latitude","longitude"}.
 */
public class PlaceData {

    public static List<JSONObject> all() {
        List<JSONObject> places = new ArrayList<JSONObject>();
        try {
            File file = new File(System.getProperty("amap.places", "stubs/amap/places.json"));
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                places.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }

    /** The place nearest to the point, or null when there is none. */
    public static JSONObject nearest(double latitude, double longitude) {
        JSONObject nearest = null;
        for (JSONObject place : all()) {
            if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** Province, city and address joined, as a formatted address. */
    public static String fullAddress(JSONObject place) {
        return place.optString("province") + place.optString("city") + place.optString("address");
    }

    /** Distance in metres from the place to the point. */
    public static double distance(JSONObject place, double latitude, double longitude) {
        double dLat = Math.toRadians(place.optDouble("latitude") - latitude);
        double dLon = Math.toRadians(place.optDouble("longitude") - longitude) * Math.cos(Math.toRadians(latitude));
        return Math.sqrt(dLat * dLat + dLon * dLon) * 6371000;
    }
}
