/*
 * Stand-in for AMap's search SDK (com.amap.api:search), whose place search needs AMap's servers,
 * which can't be reached here. Written for this app from its callers: a point on the earth.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
