/*
 * Robolectric tests drive MainActivity's bus tab. Typing in the search bar filters routes into a
 * results list. Tapping a result loads that bus and its stages into a second list, and tapping its
 * rows starts StageActivity or BusActivity. The type buttons and a location-based route pick feed
 * the same loading path. The @Before method builds the activity and caches the search field and
 * stage list for the helpers and tests. holdBackground captures a fetch so the activity can be
 * destroyed before the fetch runs.
 */
package hari.haran.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.StageActivity;
import hari.haran.Classes.TrainInfo;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Wait;
import hari.haran.adapter.BusRouteAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusNoFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditText search;
    private RecyclerView busList;

    @Before
    public void openBusTab() {
        // The fields are cached only after the search bar can be found, so the helpers never work
        // on null views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Wait.until(() -> activity.findViewById(R.id.custombar_text) != null);
        search = (EditText) activity.findViewById(R.id.custombar_text);
        busList = (RecyclerView) activity.findViewById(R.id.busfrag_scrollableview);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) Wait.row(list, position).findViewById(R.id.search_item_venue_name)).getText().toString();
    }

    private Object loaded(int position) {
        // A tapped bus fills busList's adapter later, so the wait requires a non-empty adapter
        // before reading. Item 0 is the bus itself, which the tests cast to TrainInfo.
        Wait.until(() -> busList.getAdapter() != null && busList.getAdapter().getItemCount() > 0);
        return ((BusRouteAdapter) busList.getAdapter()).getItem(position);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void typedNumberLeadsToTheBusPageAndItsStages() {
        search.setText("21");
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.dummyfrag_scrollableview);
        // "21" matches only one route, 21G.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("21G", name(results, 0));

        Wait.tapRow(results, 0);
        assertEquals("21G", ((TrainInfo) loaded(0)).getName());
        // There are seven rows: the bus at position 0, then its stages, with "Central" at row 2.
        assertEquals(7, busList.getAdapter().getItemCount());
        // The empty-result panel must be hidden once a bus is shown.
        assertEquals(View.GONE, visibility(R.id.dummyfrag_bg));

        Wait.tapRow(busList, 2);
        // Each getNextStartedActivity call consumes the recorded start, so the next call returns
        // the start from the following tap.
        Intent stage = shadowOf(activity).getNextStartedActivity();
        assertEquals(StageActivity.class.getName(), stage.getComponent().getClassName());
        assertEquals("Central", stage.getStringExtra("StageId"));

        Wait.tapRow(busList, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("21G", page.getStringExtra("BusNo"));
        // The started intent is fed back to build BusActivity with the same "BusNo".
        BusActivity bus = Robolectric.buildActivity(BusActivity.class, page).setup().get();
        String html = Wait.page((WebView) bus.findViewById(R.id.webview));
        assertTrue(html.contains("Broadway to Tambaram"));
        // These cells are matched against exact markup, including the inline style, so the page's
        // table markup must stay as it is.
        assertTrue(html.contains("AC Volvo</td><td style=\"text-align:center\">2<"));
        assertTrue(html.contains("Night Service</td><td style=\"text-align:center\">1<"));
        assertTrue(html.contains("Every 15 mts approx."));
        assertTrue(html.contains("1 hrs. 15 mts. approx."));
        assertTrue(html.contains("<h3 align=center>Time Table</h3><p align=center><b>First Bus : </b>04:00<b> Last Bus : </b>22:30</p>"));
        assertTrue(html.contains("Night Service Time Table</h3><p align=center><b>First Bus : </b>23:30"));
        assertTrue(html.contains("main_bus_station2.png"));
        assertTrue(html.contains(">Tambaram</td></tr></table><body></html>"));
    }

    @Test
    public void leavingWhileABusIsFetchedDoesNotCrash() {
        List<Runnable> queued = Wait.holdBackground();
        search.setText("21");
        Wait.tapRow((RecyclerView) activity.findViewById(R.id.dummyfrag_scrollableview), 0);
        // Exactly one task is held: the fetch for the tapped 21G.
        assertEquals(1, queued.size());
        // the user backs out before the fetch has run
        controller.pause().stop().destroy();
        // The held fetch runs after the activity is destroyed, and the test passes as long as this
        // completes without an exception.
        Wait.runHeld(queued);
    }

    @Test
    public void typeButtonListsThatTypesBuses() {
        // The AC type button shows a separate list of that type's buses in fr_radiorecyclerview:
        // 21G, then A1.
        activity.findViewById(R.id.radio_ac).performClick();
        RecyclerView radio = (RecyclerView) activity.findViewById(R.id.radiorecyclerview);
        assertEquals(View.VISIBLE, visibility(R.id.fr_radiorecyclerview));
        assertEquals(2, radio.getAdapter().getItemCount());
        assertEquals("21G", name(radio, 0));
        assertEquals("A1", name(radio, 1));

        // Tapping A1 loads it as a search hit would and hides the type list.
        Wait.tapRow(radio, 1);
        assertEquals("A1", ((TrainInfo) loaded(0)).getName());
        assertEquals(View.GONE, visibility(R.id.fr_radiorecyclerview));
        // setText re-runs the filter; its empty panel must not cover the bus
        assertEquals(View.GONE, visibility(R.id.dummyfrag_bg));
    }

    @Test
    public void numberMatchingNothingListsNoBus() {
        search.setText("99");
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.dummyfrag_scrollableview);
        // When nothing matches, the panel shows, the results adapter exists but is empty, and
        // busList never gets an adapter.
        assertEquals(View.VISIBLE, visibility(R.id.dummyfrag_bg));
        assertEquals(0, results.getAdapter().getItemCount());
        assertNull(busList.getAdapter());
    }

    @Test
    public void locationPickIsSearchedAsBusNumber() {
        // Granting the permission and setting a last known GPS fix lets the location button find
        // nearby routes without a real provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location guindy = new Location(LocationManager.GPS_PROVIDER);
        guindy.setLatitude(13.0093);
        guindy.setLongitude(80.2121);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, guindy);

        activity.findViewById(R.id.custombar_return_wrapper).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView routes = dialog.getListView();
        // The dialog lists three nearby routes, with "5A" at index 1.
        assertEquals(3, routes.getAdapter().getCount());
        assertEquals("5A", routes.getAdapter().getItem(1));

        shadowOf(routes).performItemClick(1);
        // The picked route is written into the search bar with a trailing space. That text is then
        // searched as a bus number, so 5A loads directly.
        assertEquals("5A ", search.getText().toString());
        assertEquals("5A", ((TrainInfo) loaded(0)).getName());
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, visibility(R.id.dummyfrag_bg));
    }
}
