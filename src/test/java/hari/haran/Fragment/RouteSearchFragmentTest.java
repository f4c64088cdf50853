/*
 * Robolectric tests for the stage search page of MainActivity, reached as the fourth page of its
 * ViewPager. Each test picks one stop in a different way: a typed suggestion, the preset station
 * list behind radio_rs, or a marker on the map dialog. Each pick ends in the
 * routefrag_scrollableview list, whose StageListAdapter holds a TrainDetails header at row 0
 * followed by route or line rows. Tapping those rows starts StageActivity or BusActivity with an
 * id extra. Every test must call openStageTab first, because the helpers read the activity field
 * it sets.
 */
package hari.haran.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.StageActivity;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainTiming;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Wait;
import hari.haran.adapter.StageListAdapter;
import hari.haran.adapter.StopListAdapter;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchFragmentTest {
    /**
     * Null until openStageTab runs, so results() and tapResult() fail with a NullPointerException
     * if they are called first.
     */
    private MainActivity activity;

    private void openStageTab() {
        // Page index 3 is set with smooth scrolling off, and the wait on radio_rs confirms that
        // the page's view has been built before any field is touched.
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        Wait.until(() -> activity.findViewById(R.id.radio_rs) != null);
    }

    /**
     * Linear scan that returns the first row whose stop name matches exactly and case-sensitively,
     * so "Guindy R.S" and "Guindy RS" are different stops; a missing name fails the test with an
     * AssertionError that names the stop.
     */
    private static int stopRow(RecyclerView list, String name) {
        StopListAdapter adapter = (StopListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getStop(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Waits for the results adapter, lets one more frame pass, then checks that the dummyfrag_bg
     * overlay is GONE, which confirms that the search closed its suggestion view before returning
     * the adapter.
     */
    private StageListAdapter results() {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.routefrag_scrollableview);
        Wait.until(() -> list.getAdapter() != null);
        Wait.frame(100);
        assertEquals(View.GONE, activity.findViewById(R.id.dummyfrag_bg).getVisibility());
        return (StageListAdapter) list.getAdapter();
    }

    /**
     * Returns the next intent the activity started; if the tap starts nothing this is null, and
     * the caller's getComponent() throws.
     */
    private Intent tapResult(int position) {
        Wait.tapRow((RecyclerView) activity.findViewById(R.id.routefrag_scrollableview), position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void typedStopGivesItsBusRoutesWhichOpenTheirScreens() {
        openStageTab();
        ((EditText) activity.findViewById(R.id.custombar_text)).setText("guin");
        RecyclerView suggestions = (RecyclerView) activity.findViewById(R.id.dummyfrag_scrollableview);
        Wait.frame(100);
        // The lower-case prefix "guin" must still list "Guindy R.S" among the suggestions, or
        // stopRow fails.
        Wait.tapRow(suggestions, stopRow(suggestions, "Guindy R.S"));

        StageListAdapter routes = results();
        // Four rows: the header plus one row per route, matching the header's route count of 3.
        assertEquals(4, routes.getItemCount());
        TrainDetails stop = (TrainDetails) routes.getItem(0);
        assertEquals("Guindy R.S", stop.getName());
        assertEquals(3, stop.getRouteCount());
        // The names are joined with a trailing space each, so the expected string ends in a space
        // and also fixes the route order.
        String names = "";
        for (int i = 1; i < 4; i++) {
            names += ((TrainInfo) routes.getItem(i)).getName() + " ";
        }
        assertEquals("21G 5A 70 ", names);

        Intent page = tapResult(0);
        assertEquals(StageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Guindy R.S", page.getStringExtra("StageId"));
        // Row 2 is the second route, "5A", so the BusNo extra carries the route name while a
        // header tap carries the stop name as StageId.
        Intent bus = tapResult(2);
        assertEquals(BusActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("5A", bus.getStringExtra("BusNo"));
    }

    @Test
    public void stationFromThePresetListGivesItsLinesWithWeekdayAndSundayCounts() {
        openStageTab();
        // Switches to the preset station list, where the station is spelled "Guindy RS" without
        // dots, unlike the bus stop.
        activity.findViewById(R.id.radio_rs).performClick();
        Wait.frame(100);
        RecyclerView presets = (RecyclerView) activity.findViewById(R.id.radiorecyclerview);
        Wait.tapRow(presets, stopRow(presets, "Guindy RS"));

        StageListAdapter lines = results();
        // A header plus two TrainTiming lines, one ending at MSB and one at TBM.
        assertEquals(3, lines.getItemCount());
        assertEquals(991, ((TrainDetails) lines.getItem(0)).getRouteCount());
        TrainTiming toBeach = (TrainTiming) lines.getItem(1);
        assertEquals("MSB", toBeach.getTerminus());
        assertEquals(24024, toBeach.getDayOffset());
        assertEquals("TBM", ((TrainTiming) lines.getItem(2)).getTerminus());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.routefrag_scrollableview);
        // The rendered row joins the weekday and Sunday service counts into the destn text.
        assertEquals("24 Weekday Services 24 Sunday Services", ((TextView) Wait.row(list, 1).findViewById(R.id.destn)).getText().toString());

        Intent line = tapResult(1);
        assertEquals(StageActivity.class.getName(), line.getComponent().getClassName());
        // A line's StageId is a '#'-joined key rather than the bare stop name used for a bus stop.
        assertEquals("Guindy#MSB_TML#MSB", line.getStringExtra("StageId"));
    }

    @Test
    public void stopPickedOnTheMapIsSearched() throws Exception {
        openStageTab();
        // The permission and the GPS last known location are set before the map is opened, so the
        // dialog has a position when it is built.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.009);
        here.setLongitude(80.212);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.custombar_return_wrapper).performClick();
        Wait.frame(100);
        MapDialogFragment dialog = (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Location");

        // Wait.field reads the map's "markers" field; every marker titled "Guindy R.S" is clicked,
        // so duplicates would all be clicked.
        for (Marker marker : (List<Marker>) Wait.field(dialog.map, "markers")) {
            if (marker.getTitle().equals("Guindy R.S")) {
                dialog.map.clickMarker(marker);
            }
        }
        // Dismissing the dialog hands the chosen title back to the search bar, and results() then
        // waits for the search to complete.
        dialog.getDialog().findViewById(R.id.dismiss).performClick();

        StageListAdapter routes = results();
        assertEquals("Guindy R.S", ((EditText) activity.findViewById(R.id.custombar_text)).getText().toString());
        assertEquals("Guindy R.S", ((TrainDetails) routes.getItem(0)).getName());
        assertEquals(3, ((TrainDetails) routes.getItem(0)).getRouteCount());
    }
}
