/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Animation frames: the stand-in shows the first frame. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        if (icons != null && !icons.isEmpty()) {
            this.icon = icons.get(0);
        }
        return this;
    }

    /** Frame period of an animated marker, in ms (not animated in the stand-in). */
    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Anchor of the image; the stand-in always centres it on the position. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
