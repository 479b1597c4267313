/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/** The map of a MapView: camera, markers, my-location and listeners. */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View mapView;
    final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90403, 116.407525), 10, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    OnMarkerClickListener markerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    Location myLocation;

    AMap(View mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The map type is ignored in this stub, which always draws one plain map, unlike AMap, where
     * the type switches the look of the map.
     */
    public void setMapType(int type) {
    }

    /**
     * The style is ignored in this stub, which draws a plain blue dot, while AMap draws the
     * my-location marker with the given style.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationRotateAngle(float angle) {
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning it on asks the location source for fixes; each fix is shown as a dot. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null || enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            locationSource.activate(locationListener);
        } else {
            locationSource.deactivate();
        }
    }

    /** The map view is shown again: it asks the location source for fixes again. */
    void resume() {
        if (myLocationEnabled) {
            locationSource.activate(locationListener);
        }
    }

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = myLocation == null;
            myLocation = location;
            if (first && myLocationType == LOCATION_TYPE_LOCATE) {
                moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, 0, 0)));
            }
            mapView.invalidate();
        }
    };

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position != null ? update.position
                : new CameraPosition(camera.target, update.zoom, camera.tilt, camera.bearing);
        mapView.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** The stand-in does not animate: the move happens once the current message is handled. */
    public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
        // The duration is ignored: this stub jumps straight to the target once the posted message
        // runs, where AMap animates the camera over durationMs.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                moveCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /** Moves the camera centre by a drag of dx, dy pixels (no finish callback until the drag ends). */
    void pan(float dx, float dy, float pixelsPerDegree) {
        LatLng target = new LatLng(camera.target.latitude + dy / pixelsPerDegree,
                camera.target.longitude - dx / pixelsPerDegree);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        mapView.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void panFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }
}
