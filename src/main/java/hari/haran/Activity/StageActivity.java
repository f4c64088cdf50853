/*
 * Shows one stage in two tabs, its detail page for the "StageId" extra and a map, and holds the
 * stage's stops and the selected stop for other code to set and read.
 */
package hari.haran.Activity;

import android.os.Bundle;

import hari.haran.Classes.Station;
import hari.haran.Fragment.BusDetailFragment2;
import hari.haran.Fragment.RouteMapFragment;
import hari.haran.R;
import hari.haran.SectionsPagerAdapter;

import java.util.ArrayList;

/**
 * One stop, railway station or line at a station: its page and the selected stop on the map.
 */
public class StageActivity extends TabbedActivity {
    private ArrayList<Station> stops = new ArrayList<>();
    /**
     * This stays null until setSelectedStop runs.
     */
    private Station selectedStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is the part of StageId before its first '#', so "A#2" gives "A"; an id without
        // '#' is used whole.
        getSupportActionBar().setTitle(getIntent().getStringExtra("StageId").split("#")[0]);
    }

    @Override
    protected void addTabs(SectionsPagerAdapter adapter) {
        adapter.addFragment(new BusDetailFragment2(getIntent().getStringExtra("StageId")), getString(R.string.title_section4), R.drawable.tab_select_stage);
        adapter.addFragment(new RouteMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);
    }

    public void setStops(ArrayList<Station> stops) {
        // The held list is replaced by the given list itself, not a copy.
        this.stops = stops;
    }

    public ArrayList<Station> getStops() {
        return stops;
    }

    public void setSelectedStop(Station selectedStop) {
        this.selectedStop = selectedStop;
    }

    public Station getSelectedStop() {
        return selectedStop;
    }
}
