/*
 * Hosts one bus route in two tabs, its details for the "BusNo" extra first and a map second, and
 * keeps the route's stops in a list that other code fills through addBusStops and reads through
 * getBusStops.
 */
package hari.haran.Activity;

import hari.haran.Classes.Station;
import hari.haran.Fragment.BusDetailFragment;
import hari.haran.Fragment.RouteMapFragment;
import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

import java.util.ArrayList;

/**
 * One bus route: its details (timetables, stages) and its stops on the map.
 */
public class BusActivity extends TabbedActivity {
    /**
     * This list is never replaced or cleared, so each addBusStops call appends after the stops
     * already held.
     */
    private final ArrayList<Station> busStops = new ArrayList<>();

    @Override
    protected void addTabs(SectionsPagerAdapter adapter) {
        adapter.addFragment(new BusDetailFragment(getIntent().getStringExtra("BusNo")), getString(R.string.title_section3), R.drawable.tab_bus_selector);
        adapter.addFragment(new RouteMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);
    }

    public void addBusStops(ArrayList<Station> stops) {
        busStops.addAll(stops);
    }

    public ArrayList<Station> getBusStops() {
        return busStops;
    }
}
