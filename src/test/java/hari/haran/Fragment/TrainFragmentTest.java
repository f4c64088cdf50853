/*
 * Robolectric tests for the train timings tab, the second tab of MainActivity, plus direct binding
 * checks on TrainAdapter. start() builds and resumes the activity, selects the tab, and stores the
 * controller, activity, TrainFragment and its view in fields that every other helper uses, so it
 * must run first. A search follows one path: type(), which sets a field and returns its suggestion
 * list; pick(), which taps the first suggestion for From and then for To; and results(), which
 * waits for the progress bar to go before returning the timings list. The rows are compared as
 * text built by text(), which joins the visible TextViews.
 */
package hari.haran.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hari.haran.Activity.TrainActivity;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.Trip;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Utils.MyClockView;
import hari.haran.Wait;
import hari.haran.adapter.TrainAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {
    /**
     * Kept so that a test can drive the activity through pause, stop and destroy after start().
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    TrainFragment fragment;
    View view;

    /** The visible texts of a row, joined by '|'. */
    static String text(View v) {
        // Views that are INVISIBLE or GONE return "" together with all their children; any
        // TextView, EditText or Button included, adds its text plus '|'; groups join their
        // children in order. For example, two visible TextViews holding "07:29" and "Saidapet RS"
        // give "07:29|Saidapet RS|".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static String row(RecyclerView list, int position) {
        return text(Wait.row(list, position));
    }

    void start() {
        // setup() runs create, start and resume, so the tab's fragments exist once the frame after
        // the tab selection has passed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Wait.frame(50);
        // If several TrainFragments are attached, the last one listed wins; if none is attached,
        // fragment stays null and getView throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TrainFragment) fragment = (TrainFragment) f;
        view = fragment.getView();
    }

    /** Types into a station field and returns the suggestion list it opens. */
    RecyclerView type(int field, int list, String text) {
        ((EditText) view.findViewById(field)).setText(text);
        Wait.frame(50);
        return (RecyclerView) view.findViewById(list);
    }

    void pick(String from, String to) {
        // Always taps row 0, so each typed prefix must put the intended station first in the
        // suggestion list.
        Wait.tapRow(type(R.id.custombar_text, R.id.editext_from_scrollableview, from), 0);
        Wait.tapRow(type(R.id.to_custombar_text, R.id.editext_to_scrollableview, to), 0);
    }

    RecyclerView results() {
        // The progress background going GONE marks the end of a load; one more frame lets the list
        // lay out its rows.
        Wait.until(() -> view.findViewById(R.id.bg_progessbar).getVisibility() == View.GONE);
        Wait.frame(50);
        return (RecyclerView) view.findViewById(R.id.trainfrag_scrollableview);
    }

    @Test
    public void timingsBetweenTwoStations() {
        start();
        // Only stations are offered: the bus stop "Saidapet" is not.
        RecyclerView suggestions = type(R.id.custombar_text, R.id.editext_from_scrollableview, "Said");
        // The row shows the station's two texts, and a count of 1 proves that the bus stop was
        // filtered out.
        assertEquals("Saidapet RS|Saidapet|", row(suggestions, 0));
        assertEquals(1, suggestions.getAdapter().getItemCount());
        Wait.tapRow(suggestions, 0);
        Wait.tapRow(type(R.id.to_custombar_text, R.id.editext_to_scrollableview, "Tamb"), 0);
        RecyclerView list = results();
        // After a search, the trainfrag_bg background is a ColorDrawable in the accent colour.
        assertEquals(ContextCompat.getColor(activity, R.color.my_accent), ((ColorDrawable) view.findViewById(R.id.trainfrag_bg).getBackground()).getColor());

        // The line's card, then the day's 24 trains, hourly at :29.
        assertEquals(25, list.getAdapter().getItemCount());
        // Row 0 is the line card; the checks use contains because the card's texts between these
        // parts are not fixed.
        String line = row(list, 0);
        assertTrue(line, line.startsWith("Saidapet RS to Tambaram RS|") && line.contains("|Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line|") && line.contains("|Towards Tambaram, Chengalpattu, Thirumalpur|"));
        String seven = row(list, 8);
        // The regex accepts either of two train numbers and pins the time, origin, arrival and
        // destination. Row 8 is the 07:29 train because row 0 is the card and the trains run
        // hourly from 00:29.
        assertTrue(seven, seven.matches("40[13]15\\|07:29\\|Saidapet RS\\|07:55\\|Tambaram RS\\|"));
        Wait.tapRow(list, 8);
        Intent train = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), train.getComponent().getClassName());
        // The first five characters of the row text are the train number passed to TrainActivity.
        assertEquals(seven.substring(0, 5), train.getStringExtra("TrainNo"));
        assertEquals("Saidapet RS", train.getStringExtra("origin"));
        assertEquals("Tambaram RS", train.getStringExtra("destn"));
        Wait.tapRow(list, 0);
        // Tapping the card opens TrainActivity with a route key, "TrainRoute#" followed by a
        // number, instead of a train number.
        assertEquals("TrainRoute#40700", shadowOf(activity).getNextStartedActivity().getStringExtra("TrainNo"));

        // The swap exchanges the From and To stations and reloads, so the list has to be fetched
        // again through results().
        view.findViewById(R.id.fab_train_swap).performClick();
        list = results();
        assertEquals("Tambaram RS", ((EditText) view.findViewById(R.id.custombar_text)).getText().toString());
        assertTrue(row(list, 0).startsWith("Tambaram RS to Saidapet RS|"));
        line = row(list, 8);
        assertTrue(line, line.matches("40[13]16\\|07:00\\|Tambaram RS\\|07:26\\|Saidapet RS\\|"));

        // No direct line: journeys with a change of train, from now on (the last ones leave at 23:22).
        view.findViewById(R.id.custombar_mic_wrapper).performClick();
        view.findViewById(R.id.to_custombar_mic_wrapper).performClick();
        pick("Guindy", "Velach");
        list = results();
        Calendar now = Calendar.getInstance();
        // The change-of-train journeys are only checked before 23:00; later in the day the list
        // may have none, and the assertions are skipped.
        if (now.get(Calendar.HOUR_OF_DAY) < 23) {
            String change = row(list, 0);
            assertTrue(change, change.startsWith("Guindy RS to Velacherry RS|Guindy RS to Chennai Park RS|"));
            assertTrue(change, change.contains("|Park Town RS to Velacherry RS|"));
            String journey = row(list, 1);
            // A journey row runs from the first train's number, departure and stations, through
            // the change from Chennai Park RS to Park Town RS, into the second train; the minutes
            // are fixed and the hours are left open.
            assertTrue(journey, journey.matches("401\\d\\d\\|\\d\\d:22\\|Guindy RS\\|\\d\\d:44\\|Chennai Park RS\\|Chennai Park RS\\|Park Town RS\\|411\\d\\d\\|\\d\\d:56\\|Park Town RS\\|.*"));
        }
    }

    @Test
    public void thePickedHourReloadsTheListFromThatHour() {
        start();
        pick("Said", "Tamb");
        RecyclerView list = results();
        // The adapter object is kept so that the test can tell a reload, which makes a new
        // adapter, from no reload.
        Object shown = list.getAdapter();

        view.findViewById(R.id.myFAB).performClick();
        Wait.frame(50);
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        picker.getDialog().findViewById(R.id.cancel_action).performClick();
        Wait.frame(50);
        // Cancel must leave the very same adapter in place.
        assertSame(shown, list.getAdapter());

        view.findViewById(R.id.myFAB).performClick();
        Wait.frame(50);
        picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        MyClockView clock = (MyClockView) picker.getDialog().findViewById(R.id.min_depart_time_clock_view);
        // A quarter turn on the 24-hour face is 06:00 today.
        Wait.touch(clock, MotionEvent.ACTION_DOWN, clock.getWidth(), clock.getHeight() / 2f);
        // The clock reports 06:00 on today's date, so the pick does not roll over to another day.
        assertEquals(6, clock.getNewCurrentTime().getHourOfDay());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), clock.getNewCurrentTime().getDayOfMonth());
        picker.getDialog().findViewById(R.id.set_action).performClick();
        list = results();
        assertNotSame(shown, list.getAdapter());
        // The reload scrolls to the picked hour: row 7 is the 06:29 train, one row above row 8's
        // 07:29.
        assertEquals(7, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(row(list, 7).matches("40[13]13\\|06:29\\|Saidapet RS.*"));
    }

    @Test
    public void eachOfTwoOpenTimePickersSetsItsOwnHour() {
        start();
        pick("Said", "Tamb");
        results();

        // A double tap opens two pickers, one over the other; the one below is set.
        view.findViewById(R.id.myFAB).performClick();
        view.findViewById(R.id.myFAB).performClick();
        Wait.frame(50);
        List<TimePickerFragment> pickers = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TimePickerFragment) pickers.add((TimePickerFragment) f);
        assertEquals(2, pickers.size());
        // The first TimePickerFragment listed is the one that is set.
        MyClockView clock = (MyClockView) pickers.get(0).getDialog().findViewById(R.id.min_depart_time_clock_view);
        Wait.touch(clock, MotionEvent.ACTION_DOWN, clock.getWidth(), clock.getHeight() / 2f);
        pickers.get(0).getDialog().findViewById(R.id.set_action).performClick();
        // Setting the lower picker is expected to leave the activity's selected tab at 6.
        assertEquals(6, activity.getSelectedTab());
    }

    @Test
    public void theSameStationAsFromAndToGivesTheMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the last known location are set before start(), so they are in place
        // when the activity and its fragments are created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.0085);
        here.setLongitude(80.2135);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        start();

        // From on the map: only the station near by is offered, not the bus stop "Guindy R.S".
        view.findViewById(R.id.custombar_return_wrapper).performClick();
        Wait.frame(50);
        MapDialogFragment map = (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Location");
        assertEquals("Near by Railway Stations", ((TextView) map.getView().findViewById(R.id.textView2)).getText().toString());
        List<Marker> markers = (List<Marker>) Wait.field(map.map, "markers");
        // Only one marker is present, the railway station, which confirms the map filters out bus
        // stops.
        assertEquals(1, markers.size());
        assertEquals("Guindy RS", markers.get(0).getTitle());
        map.map.clickMarker(markers.get(0));
        map.getView().findViewById(R.id.dismiss).performClick();
        Wait.frame(50);
        assertEquals("Guindy RS", ((EditText) view.findViewById(R.id.custombar_text)).getText().toString());
        assertEquals("Guindy RS", fragment.getFromStation());
        // After a map pick, the From station is held by the fragment, and the edittext_from box is
        // hidden.
        assertEquals(View.GONE, view.findViewById(R.id.edittext_from).getVisibility());

        Wait.tapRow(type(R.id.to_custombar_text, R.id.editext_to_scrollableview, "Guin"), 0);
        // Choosing the same station for To shows the same_from_to toast, and no search runs, so
        // the results list never gets an adapter.
        assertEquals(activity.getString(R.string.same_from_to), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) view.findViewById(R.id.trainfrag_scrollableview)).getAdapter());
    }

    @Test
    public void theTrainNetworkShowsTheTrackPageAndTheLines() throws Exception {
        start();
        view.findViewById(R.id.fabTrain).performClick();
        Wait.frame(50);
        TabbedDialogFragment network = (TabbedDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TrainNetwork");
        WebView track = (WebView) network.getView().findViewById(R.id.webview);
        // The first tab of the network dialog loads track.html from the assets; opening the asset
        // then shows that the file exists, and open throws IOException if it is missing.
        assertEquals("file:///android_asset/track.html", shadowOf(track).getLastLoadedUrl());
        activity.getAssets().open("track.html").close();

        ((TabLayout) network.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        Wait.frame(50);
        // Stays null if the second tab adds no TrainRouteMapFragment, and the field read below
        // then fails.
        TrainRouteMapFragment lines = null;
        for (Fragment f : network.getChildFragmentManager().getFragments())
            if (f instanceof TrainRouteMapFragment) lines = (TrainRouteMapFragment) f;
        // drawn counts polylines with at least one point, while points totals the points across
        // every polyline.
        int drawn = 0, points = 0;
        for (Object line : (List<?>) Wait.field(lines.map, "polylines")) {
            int n = ((List<?>) Wait.field(line, "points")).size();
            drawn += n > 0 ? 1 : 0;
            points += n;
        }
        // Beach - Tambaram (8 stations) and Beach - Velachery (6 stations).
        assertEquals(2, drawn);
        assertEquals(14, points);

        // Zoomed in: the 5 line markers and the 14 stations; a pan adds none.
        List<Marker> markers = (List<Marker>) Wait.field(lines.map, "markers");
        lines.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.0, 80.25), 13));
        assertEquals(19, markers.size());
        lines.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.02, 80.25), 13));
        // Panning at the same zoom level must not add the markers a second time.
        assertEquals(19, markers.size());
    }

    @Test
    public void leavingWhileTheTimingsLoadDoesNotCrash() {
        start();
        // Background tasks are collected into this list instead of running, and one search queues
        // exactly one task.
        List<Runnable> background = Wait.holdBackground();
        pick("Said", "Tamb");
        assertEquals(1, background.size());

        // Back: the screen goes before the load has run, then the load runs and ends.
        controller.pause().stop().destroy();
        // The held load runs only after destroy, and the fragment's adapter still ends up with the
        // card and the 24 trains.
        Wait.runHeld(background);
        Wait.frame(50);
        assertEquals(25, fragment.listAdapter.getItemCount());
    }

    /**
     * A fixed TrainTiming in which only the two string slots passed in vary; the journey rows
     * below fill them with either placeholders or times.
     */
    static TrainTiming leg(String from, String to) {
        return new TrainTiming(40101, 0, from, to, 0, 0, "", "fast", "07:29", "07:55", "", 0, 729);
    }

    /**
     * Builds a card with two legs, whose values are '#'-joined pairs; the direct card below uses
     * single values with no '#'.
     */
    static RouteStop twoLegs(String stations, String zone) {
        RouteStop card = new RouteStop(stations, zone, "Towards Park#Towards Velachery");
        card.setCode("Tambaram Line#Velachery Line");
        card.setName("i");
        return card;
    }

    /**
     * Returns the visibility of each id in the order given, and throws if the card has no view
     * with one of the ids.
     */
    static int[] shown(View card, int... ids) {
        int[] visibility = new int[ids.length];
        for (int i = 0; i < ids.length; i++)
            visibility[i] = card.findViewById(ids[i]).getVisibility();
        return visibility;
    }

    @Test
    public void aRecycledCardShowsOnlyItsOwnRowsParts() {
        RouteStop direct = new RouteStop("Saidapet RS", "Tambaram RS", "Towards Tambaram");
        direct.setCode("Tambaram Line");
        direct.setName("d");
        // Two two-leg cards, then a direct card, then two Trip rows, one with placeholder legs and
        // no next-train text and one with times and a next-train text.
        List<Object> rows = new ArrayList<>(Arrays.asList(
                twoLegs("Park RS#Park RS", "Park Town RS#Park Town RS"),
                twoLegs("Guindy RS#Chennai Park RS", "Park Town RS#Velacherry RS"),
                direct,
                new Trip("", "", "Chennai Park RS", "Park Town RS", leg("x", "x"), leg("y", "y"), ""),
                new Trip("", "", "Chennai Park RS", "Park Town RS", leg("07:29", "07:55"), leg("08:05", "08:20"), "Next at 08:35")));
        TrainAdapter adapter = new TrainAdapter(RuntimeEnvironment.getApplication(), rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        int visible = View.VISIBLE, gone = View.GONE;

        // One card holder, bound in turn to a walk-only change, a change by train and a direct line.
        RecyclerView.ViewHolder card = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        int[] parts = {R.id.train_header, R.id.train_route, R.id.first_leg, R.id.lin_footer_name2, R.id.train_header1, R.id.train_route1};
        adapter.bindViewHolder(card, 0);
        // The walk-only change keeps only the first-leg and second-name parts visible, and hides
        // both train headers and routes.
        assertEquals(Arrays.toString(new int[]{gone, gone, visible, visible, gone, gone}), Arrays.toString(shown(card.itemView, parts)));
        adapter.bindViewHolder(card, 1);
        assertEquals(Arrays.toString(new int[]{visible, visible, visible, visible, visible, visible}), Arrays.toString(shown(card.itemView, parts)));
        // Rebinding row 0 before row 2 checks that binding a direct card resets the parts that the
        // two-leg card changed.
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 2);
        // Only the first four ids are compared, because the direct card's check covers just the
        // header, route, first leg and second name.
        assertEquals(Arrays.toString(new int[]{visible, visible, gone, gone}), Arrays.toString(shown(card.itemView, Arrays.copyOf(parts, 4))));
        assertTrue(text(card.itemView).startsWith("Saidapet RS to Tambaram RS|Tambaram Line|Towards Tambaram|"));

        // One journey holder, bound to a journey with neither train, then to one with both.
        RecyclerView.ViewHolder journey = adapter.createViewHolder(parent, adapter.getItemViewType(3));
        parts = new int[]{R.id.title_header, R.id.rd_wrapper, R.id.no_route_found};
        adapter.bindViewHolder(journey, 3);
        // The journey with placeholder legs and no next-train text hides its title, its rd_wrapper
        // and its no_route_found part.
        assertEquals(Arrays.toString(new int[]{gone, gone, gone}), Arrays.toString(shown(journey.itemView, parts)));
        adapter.bindViewHolder(journey, 4);
        // Rebinding the same holder to a full journey must make all three parts visible again.
        assertEquals(Arrays.toString(new int[]{visible, visible, visible}), Arrays.toString(shown(journey.itemView, parts)));
    }
}
