/*
 * Shows a journey with changes of bus in two tabs, the buses for the "origin" and "destn" extras
 * first and a map second. It holds the stops of up to three legs for other code to set and read.
 */
package hari.haran.Activity;

import hari.haran.Classes.Station;
import hari.haran.Fragment.BusRouteFragment;
import hari.haran.Fragment.RouteMapFragment;
import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

import java.util.ArrayList;

/**
 * A journey with changes of bus: the buses of each leg and the legs on the map.
 */
public class RouteActivity extends TabbedActivity {
    /**
     * Each leg stays null until its setter runs, and the setters keep the given list itself, so
     * later changes to that list show through the getters.
     */
    private ArrayList<Station> firstLegStops, secondLegStops, thirdLegStops;

    @Override
    protected void addTabs(SectionsPagerAdapter adapter) {
        adapter.addFragment(new BusRouteFragment(getIntent().getStringExtra("origin"), getIntent().getStringExtra("destn")), getString(R.string.title_section1), R.drawable.tab_selector1);
        adapter.addFragment(new RouteMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);
    }

    public void setFirstLegStops(ArrayList<Station> firstLegStops) {
        this.firstLegStops = firstLegStops;
    }

    public void setSecondLegStops(ArrayList<Station> secondLegStops) {
        this.secondLegStops = secondLegStops;
    }

    public void setThirdLegStops(ArrayList<Station> thirdLegStops) {
        this.thirdLegStops = thirdLegStops;
    }

    public ArrayList<Station> getFirstLegStops() {
        return firstLegStops;
    }

    public ArrayList<Station> getSecondLegStops() {
        return secondLegStops;
    }

    public ArrayList<Station> getThirdLegStops() {
        return thirdLegStops;
    }
}
