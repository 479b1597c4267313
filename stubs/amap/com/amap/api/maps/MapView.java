/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * A plain view for a map: a light background with a grid, the markers at their positions around
 * the camera centre, the my-location dot and an info window. Dragging pans the map; a tap on a
 * marker reports it to the marker click listener.
 */
public class MapView extends FrameLayout implements Marker.InfoWindowHost {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindow;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Nothing is created in this stub, since the map already exists with the view, whereas AMap's
     * MapView needs onCreate before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.resume();
    }

    /**
     * Pausing does nothing in this stub, unlike AMap, which pauses map rendering here.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    /** Screen pixels per degree at the camera's zoom level. */
    private float pixelsPerDegree() {
        // Degrees map linearly to pixels on both axes in this stub, unlike AMap's Mercator map; at
        // zoom 10 this gives 256 × 1024 / 360 ≈ 728 pixels per degree.
        return (float) (256 * Math.pow(2, map.getCameraPosition().zoom) / 360);
    }

    private float[] toPixels(LatLng point) {
        LatLng target = map.getCameraPosition().target;
        float scale = pixelsPerDegree();
        return new float[] { getWidth() / 2f + (float) (point.longitude - target.longitude) * scale,
                getHeight() / 2f - (float) (point.latitude - target.latitude) * scale };
    }

    private float[] markerPixels(Marker marker) {
        int[] fixed = marker.getPixels();
        if (fixed != null) {
            return new float[] { fixed[0], fixed[1] };
        }
        return marker.getPosition() == null ? null : toPixels(marker.getPosition());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(236, 234, 226));
        paint.setColor(Color.rgb(214, 211, 200));
        float step = Math.max(getWidth(), 1) / 6f;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        float radius = 12 * getResources().getDisplayMetrics().density;
        for (Marker marker : new ArrayList<Marker>(map.markers)) {
            float[] xy = markerPixels(marker);
            if (xy == null) {
                continue;
            }
            BitmapDescriptor icon = marker.getIcon();
            Bitmap bitmap = icon == null ? null : icon.getBitmap(getContext());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, xy[0] - bitmap.getWidth() / 2f, xy[1] - bitmap.getHeight() / 2f, null);
            } else {
                paint.setColor(Color.HSVToColor(new float[] { icon == null ? 0 : icon.getHue(), 0.8f, 0.9f }));
                canvas.drawCircle(xy[0], xy[1], radius, paint);
            }
        }
        if (map.myLocation != null) {
            float[] xy = toPixels(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.rgb(30, 110, 230));
            canvas.drawCircle(xy[0], xy[1], radius / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            dragged = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            map.pan(event.getX() - lastX, event.getY() - lastY, pixelsPerDegree());
            dragged = true;
            lastX = event.getX();
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            if (dragged) {
                map.panFinished();
            } else {
                clickMarkerAt(event.getX(), event.getY());
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void clickMarkerAt(float x, float y) {
        float touch = 24 * getResources().getDisplayMetrics().density;
        for (Marker marker : new ArrayList<Marker>(map.markers)) {
            float[] xy = markerPixels(marker);
            if (xy != null && Math.abs(xy[0] - x) < touch && Math.abs(xy[1] - y) < touch) {
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
    }

    /** Shows the adapter's window for the marker at the top of the map (or the marker's title). */
    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = map.infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            android.widget.TextView title = new android.widget.TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            window = title;
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }
}
