/*
 * Robolectric tests open StageActivity with a "StageId" extra and check three things: the HTML it
 * builds, the stop it selects, and the markers its map tab draws. Three id forms are exercised: a
 * bus stage name, a railway station name, and a "#"-joined line key. Each form gives a differently
 * shaped page, for example "align=center" against "align='center'" headings. The activity field is
 * set by open and read by mapMarkers and the asserts, so open must run first in every test.
 */
package hari.haran.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hari.haran.Fragment.RouteMapFragment;
import hari.haran.R;
import hari.haran.Wait;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {
    private StageActivity activity;

    // opens the page as the Stage tab does and returns the HTML its web view shows
    private String open(String stageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StageActivity.class).putExtra("StageId", stageId);
        activity = Robolectric.buildActivity(StageActivity.class, intent).setup().get();
        String html = Wait.page((WebView) activity.findViewById(R.id.webview));
        // The progress background must already be gone once the page HTML is available.
        assertEquals(View.GONE, activity.findViewById(R.id.bg_progessbar).getVisibility());
        return html;
    }

    // shows the map tab and returns the titles of its markers
    private String mapMarkers() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Even a non-smooth tab switch leaves fragment work queued. Idling the looper lets the map
        // fragment be added before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        String titles = "";
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteMapFragment) {
                // The fragment's "map" field and that object's "markers" list are read by
                // reflection through Wait.field, with an unchecked cast to a list of Marker.
                for (Marker m : (List<Marker>) Wait.field(Wait.field(f, "map"), "markers")) {
                    // Each title is followed by ";", so no markers give "" and one marker gives
                    // "Guindy RS;".
                    titles += m.getTitle() + ";";
                }
            }
        }
        return titles;
    }

    @Test
    public void stopPageListsItsRoutesAndNearbyStopsAndTheMapMarksThem() throws Exception {
        String html = open("Guindy R.S");
        assertTrue(html.contains("<h2 align=center>Guindy R.S</h2>"));
        assertTrue(html.contains("Connected by 3 Bus Routes"));
        assertTrue(html.contains("<b>5A</b></td><td>T.Nagar - Velachery"));
        assertTrue(html.contains("<h3>Stages Nearby</h3>Saidapet<font>, Saidapet</font>"));
        assertEquals("Guindy R.S", activity.getSelectedStop().getLabel());
        assertEquals(5, activity.getStops().size());
        // There are six titles for five stops: the list ends with "Guindy RS", the spelling
        // without a dot, after the stage's five.
        assertEquals("Guindy R.S;Saidapet;Tambaram;Velachery;Vadapalani B.S;Guindy RS;", mapMarkers());
    }

    @Test
    public void stationPageShowsItsTimetableAndTheMapMarksIt() throws Exception {
        String html = open("Guindy RS");
        assertTrue(html.contains("<h2 align='center'>Guindy RS</h2>"));
        assertTrue(html.contains("<td>7</td><td>Guindy RS</td><td>14</td><td>00:28</td>"));
        assertEquals("Guindy RS", activity.getSelectedStop().getLabel());
        assertEquals(1, activity.getStops().size());
        assertEquals("Guindy RS;", mapMarkers());
    }

    @Test
    public void linePageShowsItsWeekdayAndSundayDeparturesAtTheStation() throws Exception {
        String html = open("Guindy#MSB_TML#TBM");
        assertTrue(html.contains("<h2 align='center'>Guindy RS</h2>"));
        assertTrue(html.contains("Destination - <b>TBM - Tambaram</b>"));
        // Splitting on "Sunday Service" must give exactly two parts, so the heading appears once,
        // and the weekday part comes first.
        String[] days = html.split("Sunday Service");
        assertEquals(2, days.length);
        assertTrue(days[0].contains("Week Day Service"));
        // The split yields one part more than the number of matches, so 25 parts means 24 cells
        // ending in ":33" on each day.
        assertEquals(25, days[0].split(":33</td>").length);
        assertEquals(25, days[1].split(":33</td>").length);
        assertEquals("Guindy RS", activity.getSelectedStop().getLabel());
        assertEquals("Guindy RS;", mapMarkers());
    }
}
