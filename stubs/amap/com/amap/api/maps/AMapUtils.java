/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
    /** Navigation needs the map app, which the stand-in device never has. */
    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        throw new AMapException("map app not installed");
    }

    /** Opens the map app's download page. */
    public static void getLatestAMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.amap.com/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
