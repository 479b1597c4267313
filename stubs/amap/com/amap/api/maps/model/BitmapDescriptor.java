/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A marker image: a bitmap, a drawable resource, or a plain dot of a hue. */
public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The image, or null for a plain dot. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}
