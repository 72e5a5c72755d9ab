/*
 * Stand-in for AMap's search SDK (com.amap.api:search), whose place search needs AMap's servers,
 * which can't be reached here. Written for this app from its callers: it searches the small list
 * of named places in places.tsv beside this class for those within a radius of a point, nearest
 * first, and hands them to the listener on the main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    /** AMap's code for a search that succeeded. */
    public static final int SUCCESS = 1000;
    private static final double EARTH_RADIUS_METERS = 6371000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);
    }

    /** Places whose name holds the keyword; an empty keyword takes every place. */
    public static class Query {
        private final String keyword;

        /**
         * The category argument is dropped in this stub, whereas AMap's Query also narrows the
         * search to places of that type.
         */
        public Query(String keyword, String category) {
            this.keyword = keyword;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // This stub always reports SUCCESS and lets a failed file read throw on
                        // its worker thread; AMap instead passes a failed search to the listener
                        // with an error code.
                        listener.onPoiSearched(result, SUCCESS);
                    }
                });
            }
        }).start();
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // name, address, latitude, longitude
                String[] fields = line.split("\t");
                if (fields.length < 4 || !fields[0].contains(query.keyword)) {
                    continue;
                }
                LatLonPoint point = new LatLonPoint(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
                if (distance(bound.center, point) <= bound.radiusInMeters) {
                    found.add(new PoiItem(fields[0], fields[1], point));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
            }
        });
        return found;
    }

    /** Great-circle distance in meters (haversine). */
    static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
    }
}
