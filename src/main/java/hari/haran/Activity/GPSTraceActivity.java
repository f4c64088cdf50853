package hari.haran.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.android.gms.maps.model.Marker;

import hari.haran.Fragment.GpsMapFragment;
import hari.haran.Fragment.LocationListFragment;
import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

import java.util.HashMap;

/**
 * GPS trace: stop markers set on the map tab, listed on the list tab. Markers are kept by id;
 * a deleted one stays hidden in the map of markers.
 */
public class GPSTraceActivity extends TabbedActivity implements LocationListFragment.OnMarkerInteractionListener {
    private final HashMap<String, Marker> markers = new HashMap<>();
    private final LocationListFragment listFragment = new LocationListFragment();

    @Override
    protected void addTabs(SectionsPagerAdapter adapter) {
        adapter.addFragment(new GpsMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);
        adapter.addFragment(listFragment, getString(R.string.gps_trace), R.drawable.tab_selector1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.gps_trace);
        // The list takes its snapshot of the visible markers when its view is made, so it is
        // made again each time its tab is shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    getSupportFragmentManager().beginTransaction().detach(listFragment).attach(listFragment).commitNow();
                }
            }
        });
    }

    public HashMap<String, Marker> getMarkers() {
        return markers;
    }

    public void addMarker(String id, Marker marker) {
        markers.put(id, marker);
    }

    public void hideMarker(String id) {
        listFragment.refreshMarkers();
    }

    @Override
    public void onMarkerSelected(Marker marker) {
        viewPager.setCurrentItem(0);
        marker.showInfoWindow();
    }
}
