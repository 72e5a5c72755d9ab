/*
 * Stand-in for AMap's search SDK (com.amap.api:search), whose place search needs AMap's servers,
 * which can't be reached here. Written for this app from its callers: the places a search found.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
