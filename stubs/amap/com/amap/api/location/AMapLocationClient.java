/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

import org.json.JSONObject;

/**
 * Gives one fix per startLocation(), on the main thread. The position is the system property
 * "amap.location" as "latitude,longitude" (default 39.90403,116.407525); the value "none" gives a
 * fix with error code 12 (no location available). Address and city come from the nearest place.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("amap");
        String setting = System.getProperty("amap.location", "39.90403,116.407525");
        String[] parts = setting.split(",");
        if (parts.length != 2) {
            location.setErrorCode(12);
            return location;
        }
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        JSONObject place = PlaceData.nearest(location.getLatitude(), location.getLongitude());
        if (place != null) {
            location.setAddress(PlaceData.fullAddress(place));
            location.setCity(place.optString("city"));
            location.setRoad(place.optString("road"));
        }
        return location;
    }
}
