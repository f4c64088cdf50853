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
    private ArrayList<Station> stops, outboundStops, inboundStops;

    @Override
    protected void addTabs(SectionsPagerAdapter adapter) {
        adapter.addFragment(new BusRouteFragment(getIntent().getStringExtra("origin"), getIntent().getStringExtra("destn")), getString(R.string.title_section1), R.drawable.tab_selector1);
        adapter.addFragment(new RouteMapFragment(), getString(R.string.map_fragment), R.drawable.tab_select_stage);
    }

    public void addStops(ArrayList<Station> stops) {
        this.stops = stops;
    }

    public void setOutboundStops(ArrayList<Station> outboundStops) {
        this.outboundStops = outboundStops;
    }

    public void setInboundStops(ArrayList<Station> inboundStops) {
        this.inboundStops = inboundStops;
    }

    public ArrayList<Station> getStops() {
        return stops;
    }

    public ArrayList<Station> getOutboundStops() {
        return outboundStops;
    }

    public ArrayList<Station> getInboundStops() {
        return inboundStops;
    }
}
