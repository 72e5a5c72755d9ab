/*
 * Reads the device's last known location, GPS first with the network provider as fallback, and
 * runs an asynchronous nearby-place search around it with the AMap POI API. The results are listed
 * in a RecyclerView through a MultiTypeAdapter with a single LocationAdapter delegate. initData
 * wires the list before it checks the location, so the adapter already exists when onPoiSearched
 * fills the shared places list. A tap reaches onItemClick, which puts the place title into a
 * result Intent under the caller's RESULT_KEY extra and finishes.
 */
package net.veldanor.marknow.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import net.veldanor.marknow.R;
import net.veldanor.marknow.base.BaseActivity;
import net.veldanor.marknow.base.adapter.MultiTypeAdapter;
import net.veldanor.marknow.ui.adapter.LocationAdapter;
import net.veldanor.marknow.util.common.ToastUtil;

/**
 * Lists the places near the device's location; the tapped place's name is returned under the key
 * the caller gave. Without a location fix nothing is returned.
 */
public class LocateActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,
        LocationAdapter.OnItemClickListener {
    /**
     * Radius of the circular search bound around the location, passed to SearchBound in that API's
     * unit.
     */
    private static final int SEARCH_RADIUS = 1000;
    /**
     * Backing list shared with the adapter. onPoiSearched refills it in place instead of replacing
     * the reference, so the adapter keeps reading the same list object.
     */
    private List<PoiItem> places = new ArrayList<>();
    private MultiTypeAdapter<PoiItem> adapter;

    /**
     * The key is stored as RESULT_KEY and later used as the extra name of the returned title, so
     * the caller reads the result back under the same key.
     */
    public static Intent newIntent(Context context, String key) {
        Intent intent = new Intent(context, LocateActivity.class);
        intent.putExtra("RESULT_KEY", key);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_locate;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_locate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_locate);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter<>(places);
        LocationAdapter locationAdapter = new LocationAdapter();
        locationAdapter.setOnItemClickListener(this);
        adapter.addDelegates(locationAdapter);
        recyclerView.setAdapter(adapter);

        // Without any cached fix the screen closes right after the toast and sets no result, so
        // the caller gets RESULT_CANCELED with no data.
        Location location = lastKnownLocation();
        if (location == null) {
            ToastUtil.showToast(getString(R.string.tip_no_location), this);
            finish();
            return;
        }
        // Empty keyword and type in the query, so the bound alone decides which places come back;
        // the answer arrives on onPoiSearched.
        PoiSearch search = new PoiSearch(this, new PoiSearch.Query("", ""));
        search.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(location.getLatitude(), location.getLongitude()), SEARCH_RADIUS));
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    // MarkActivity opens this screen only once ACCESS_FINE_LOCATION is granted.
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only when GPS has no cached fix is the network provider asked, and that may return null
        // too.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Clearing before adding means a repeated search shows only its latest results, with no
        // duplicates.
        places.clear();
        places.addAll(result.getPois());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, PoiItem poiItem) {
        Intent data = new Intent();
        data.putExtra(getIntent().getStringExtra("RESULT_KEY"), poiItem.getTitle());
        setResult(RESULT_OK, data);
        finish();
    }
}
