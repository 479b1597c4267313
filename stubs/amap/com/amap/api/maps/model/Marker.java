/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/** A marker on a map: drawn by the MapView at its position, or at fixed pixels. */
public class Marker {
    private final List<Marker> owner;
    private final View mapView;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean draggable;
    private int[] pixels;

    /** Made by AMap.addMarker: owner is the map's marker list, mapView the view that draws it. */
    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        this.owner = owner;
        this.mapView = mapView;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        mapView.invalidate();
    }

    /** Keeps the marker at these view pixels whatever the camera shows. */
    public void setPositionByPixels(int x, int y) {
        pixels = new int[] { x, y };
        mapView.invalidate();
    }

    /** Fixed view pixels, or null when the marker follows its position. */
    public int[] getPixels() {
        return pixels;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.invalidate();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        ((InfoWindowHost) mapView).showInfoWindow(this);
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }

    public void destroy() {
        remove();
    }

    /** The view that draws markers shows their info windows. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }
}
