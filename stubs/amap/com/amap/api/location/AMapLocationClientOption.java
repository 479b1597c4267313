/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }
}
