/*
 * Stand-in for the AMap map/location/search SDK (not the real SDK): only the members the app calls.
 * The device location comes from the system property "amap.location"; places come from the data file
 * named by "amap.places" (see services/core/PlaceData.java).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Place search over the data file: the keyword must occur in the title or address, the city (when
 * given) must match, and with a bound the place must lie within its radius (nearest first). The
 * page asked for is answered on the main thread.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * @param type place categories ("" for all; the stand-in does not filter by them)
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** @param radius metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private PoiResult search() {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject place : PlaceData.all()) {
            boolean keywordOk = place.optString("title").contains(query.keyword)
                    || place.optString("address").contains(query.keyword);
            boolean cityOk = "".equals(query.city) || query.city.equals(place.optString("city"));
            boolean boundOk = bound == null || PlaceData.distance(place, bound.center.getLatitude(),
                    bound.center.getLongitude()) <= bound.radius;
            if (keywordOk && cityOk && boundOk) {
                found.add(place);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(
                            PlaceData.distance(a, bound.center.getLatitude(), bound.center.getLongitude()),
                            PlaceData.distance(b, bound.center.getLatitude(), bound.center.getLongitude()));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
        return new PoiResult(page, pageCount, query);
    }
}
