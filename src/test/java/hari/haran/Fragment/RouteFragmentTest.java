/*
 * Robolectric tests drive the route planner tab of MainActivity. Picking the from and to stops
 * from search suggestions makes the fragment compute plans, which a TransitRouteAdapter shows.
 * Tapping a plan starts BusActivity, MessagesActivity, TrainActivity or RouteActivity, with the
 * plan encoded in string extras. open sets the controller, activity and fragment fields that pick,
 * plans and tapPlan read, so it must run first. Other tests pick the from stop on a map dialog,
 * reject equal ends, and finish held work after the screen is destroyed. One test binds a single
 * card to several routes in turn.
 */
package hari.haran.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.MessagesActivity;
import hari.haran.Activity.RouteActivity;
import hari.haran.Activity.TrainActivity;
import hari.haran.Classes.Route;
import hari.haran.Classes.RouteStop;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Wait;
import hari.haran.adapter.TransitRouteAdapter;

@RunWith(RobolectricTestRunner.class)
public class RouteFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RouteFragment fragment;

    /** MainActivity on its Route tab (tab 2). */
    private void open() {
        // Tab 2 is selected, and the loop keeps the last RouteFragment found, so fragment stays
        // null if the tab was never added.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        Wait.until(() -> activity.findViewById(R.id.custombar_text) != null);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteFragment) {
                fragment = (RouteFragment) f;
            }
        }
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Types into a field and taps the suggestion showing the stop's name. */
    private void pick(int field, int listId, String name) {
        ((TextView) view(field)).setText(name.substring(0, 3));
        // The first three letters filter the suggestions, then the rows are scanned for an exact
        // name, since stops can share a prefix: "Guindy R.S" and "Guindy RS" both start with
        // "Gui". A name shorter than three characters would make substring throw.
        RecyclerView list = (RecyclerView) view(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((TextView) Wait.row(list, i).findViewById(R.id.search_item_venue_name)).getText().toString().equals(name)) {
                Wait.tapRow(list, i);
                return;
            }
        }
        // The test fails here when no suggestion matches the name exactly.
        throw new AssertionError("no suggestion " + name);
    }

    private TransitRouteAdapter plan(String from, String to) {
        open();
        pick(R.id.custombar_text, R.id.editext_from_scrollableview, from);
        // Picking the to stop while the from stop is set starts the search, and plans then waits
        // for its result.
        pick(R.id.to_custombar_text, R.id.editext_to_scrollableview, to);
        return plans();
    }

    private TransitRouteAdapter plans() {
        RecyclerView routes = (RecyclerView) view(R.id.routefrag_scrollableview);
        // Until the search ends, the list holds no TransitRouteAdapter, so the wait is on the
        // adapter's type.
        Wait.until(() -> routes.getAdapter() instanceof TransitRouteAdapter);
        return (TransitRouteAdapter) routes.getAdapter();
    }

    private Intent tapPlan(int position) {
        Wait.tapRow((RecyclerView) view(R.id.routefrag_scrollableview), position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void directBusesThenCabThenBusPlusTrain() {
        TransitRouteAdapter plans = plan("Tambaram", "Guindy R.S");
        // The four plans come in the order the test name gives: two direct buses, a cab, then bus
        // plus train.
        assertEquals(4, plans.getItemCount());

        Intent bus = tapPlan(0);
        assertEquals(BusActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("21G", bus.getStringExtra("BusNo"));
        assertEquals("70", tapPlan(1).getStringExtra("BusNo"));

        Intent cab = tapPlan(2);
        assertEquals(MessagesActivity.class.getName(), cab.getComponent().getClassName());
        assertEquals(20, cab.getIntExtra("type", 0));
        // The cab plan uses type 20 and carries both ends joined by "#" in "BusNo".
        assertEquals("Tambaram#Guindy R.S", cab.getStringExtra("BusNo"));

        Intent train = tapPlan(3);
        // The bus plus train plan packs the kind of plan, the boarding and alighting stations and
        // the train number into "TrainNo", joined by "#".
        assertEquals("BusTrainRoute#Tambaram RS#Guindy RS#40700", train.getStringExtra("TrainNo"));
        TrainActivity trainActivity = Robolectric.buildActivity(TrainActivity.class, train).setup().get();
        String legs = Wait.page((WebView) trainActivity.findViewById(R.id.webview));
        // The train page must list the boarding station before the alighting one.
        assertTrue(legs, legs.indexOf("Tambaram RS") < legs.indexOf("Guindy RS"));
    }

    @Test
    public void planWithAChangeOpensRouteActivityWithBothLegs() throws Exception {
        TransitRouteAdapter plans = plan("Central", "Velachery");
        assertTrue(((TextView) Wait.row((RecyclerView) view(R.id.routefrag_scrollableview), 0).findViewById(R.id.main_text_wrapper))
                .getText().toString().startsWith("CENTRAL to SAIDAPET\n21G"));

        Intent intent = tapPlan(0);
        // origin and destn each hold one leg as "from#to", and the change stop SAIDAPET ends the
        // first leg and starts the second.
        assertEquals("CENTRAL#SAIDAPET", intent.getStringExtra("origin"));
        assertEquals("SAIDAPET#VELACHERY", intent.getStringExtra("destn"));
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        assertTrue(Wait.page((WebView) route.findViewById(R.id.webview)).contains("Anna Salai TVS"));
        assertEquals(3, route.getFirstLegStops().size());
        assertEquals(3, route.getSecondLegStops().size());

        ((ViewPager) route.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Switching tabs adds the map fragment, so more than one fragment means it is present.
        Wait.until(() -> route.getSupportFragmentManager().getFragments().size() > 1);
        for (Fragment f : route.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteMapFragment) {
                // The map draws one polyline per leg, giving two.
                assertEquals(2, ((List) Wait.field(((RouteMapFragment) f).map, "polylines")).size());
            }
        }
    }

    @Test
    public void stopPickedOnTheMapFillsFromAndSearches() throws Exception {
        open();
        pick(R.id.to_custombar_text, R.id.editext_to_scrollableview, "Tambaram");
        // The permission and a simulated fix near Guindy let the map dialog list nearby stops,
        // with "Guindy R.S" as its first marker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.009);
        here.setLongitude(80.212);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        view(R.id.custombar_return_wrapper).performClick();
        // The dialog is a fragment tagged "Location", and its map field can be set after the
        // fragment appears, so the test waits for both.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("Location") != null);
        MapDialogFragment dialog = (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Location");
        Wait.until(() -> dialog.map != null);
        Marker guindy = ((List<Marker>) Wait.field(dialog.map, "markers")).get(0);
        assertEquals("Guindy R.S", guindy.getTitle());
        // Clicking a marker relabels the dismiss button "Get It", and clicking that button hands
        // the stop back to the from field.
        dialog.map.clickMarker(guindy);
        assertEquals("Get It", dialog.dismissButton.getText().toString());
        dialog.dismissButton.performClick();

        assertEquals("Guindy R.S", ((TextView) view(R.id.custombar_text)).getText().toString());
        // Once the from stop is filled, the from suggestion panel hides and the search runs with
        // the stop already picked for to, so the first plan is 21G.
        assertEquals(View.GONE, view(R.id.edittext_from).getVisibility());
        assertEquals("21G", ((hari.haran.Classes.TrainInfo) plans().getItem(0)).getName());
    }

    @Test
    public void sameStopAsFromAndToGivesTheMessage() {
        open();
        pick(R.id.custombar_text, R.id.editext_from_scrollableview, "Central");
        pick(R.id.to_custombar_text, R.id.editext_to_scrollableview, "Central");
        // Equal ends give a toast and no search, so the plans list gets no adapter.
        assertEquals(activity.getString(R.string.same_from_to), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) view(R.id.routefrag_scrollableview)).getAdapter());
    }

    @Test
    public void searchLeftRunningWhenTheScreenIsClosedStillEnds() {
        open();
        pick(R.id.custombar_text, R.id.editext_from_scrollableview, "Tambaram");
        // Holding starts only after the from stop is picked, so the only task captured is the
        // search begun by the to pick.
        List<Runnable> queued = Wait.holdBackground();
        pick(R.id.to_custombar_text, R.id.editext_to_scrollableview, "Guindy R.S");
        // The list is kept before the screen is destroyed, because the held search still fills it
        // afterwards.
        RecyclerView routes = (RecyclerView) view(R.id.routefrag_scrollableview);
        controller.pause().stop().destroy();

        Wait.runHeld(queued);
        Wait.until(() -> routes.getAdapter() instanceof TransitRouteAdapter);
        // The search still yields the same four plans as in the first test.
        assertEquals(4, routes.getAdapter().getItemCount());
    }

    @Test
    public void routePageLeftLoadingStillEnds() {
        List<Runnable> queued = Wait.holdBackground();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("origin", "CENTRAL#SAIDAPET").putExtra("destn", "SAIDAPET#VELACHERY");
        // RouteActivity is destroyed before its held page building runs, and the kept web view
        // must still receive the page.
        ActivityController<RouteActivity> route = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        WebView page = (WebView) route.get().findViewById(R.id.webview);
        route.pause().stop().destroy();

        Wait.runHeld(queued);
        assertTrue(Wait.page(page).contains("Anna Salai TVS"));
    }

    @Test
    public void cardReusedAfterALongerRouteMessageShowsTheNextRouteWhole() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> stations = new ArrayList<>(Arrays.asList("Tambaram RS", "Guindy RS"));
        ArrayList<RouteStop> legs = new ArrayList<>(Arrays.asList(new RouteStop("Tambaram RS", "Guindy RS", "Beach - Tambaram", 40700)));
        // The first two routes differ only in their first argument, and the third has no stations.
        // Binding all three to one holder shows whether each bind resets what the previous bind
        // set.
        TransitRouteAdapter adapter = new TransitRouteAdapter(context, Arrays.asList(
                new Route(99, 0, "Tambaram", "Guindy R.S", stations, legs),
                new Route(0, 0, "Tambaram", "Guindy R.S", stations, legs),
                new Route(0, 0, "Central", "Velachery", new ArrayList<String>(), legs)));
        RecyclerView.ViewHolder card = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(0));

        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        // After route 1 is bound over route 0, the train and header views are visible, and the
        // train header joins the leg's stations: "Tambaram RS to Guindy RS".
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.rd_wrapper).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.train_header).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.to_bus_header).getVisibility());
        assertEquals("Tambaram RS to Guindy RS", ((TextView) card.itemView.findViewById(R.id.train_header)).getText().toString());

        // A route without stations still has its own ends shown, not the last card's.
        adapter.bindViewHolder(card, 2);
        // The expected headers leave the missing station text empty on either side of "to".
        assertEquals("Central to ", ((TextView) card.itemView.findViewById(R.id.from_bus_header)).getText().toString());
        assertEquals(" to Velachery", ((TextView) card.itemView.findViewById(R.id.to_bus_header)).getText().toString());
    }
}
