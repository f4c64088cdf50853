/*
 * Robolectric tests open TrainActivity from the "TrainNo", "origin" and "destn" extras and read
 * its web page as flattened text. TrainNo takes several forms: a plain train number, a "#"-joined
 * pair of trains with their change stations, and a "TrainRoute#" line key. Each form yields a
 * differently laid-out page and action bar title. One test holds the background page building so
 * each activity can be destroyed before its page is made.
 */
package hari.haran.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.google.android.gms.maps.model.Marker;

import hari.haran.Fragment.RouteMapFragment;
import hari.haran.R;
import hari.haran.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

    /** Opens the page the Train tab opens for a tapped row. */
    static TrainActivity open(String trainNo, String origin, String destn) {
        // The intent carries only extras, and the activity is launched through Robolectric rather
        // than by another screen.
        Intent intent = new Intent().putExtra("TrainNo", trainNo).putExtra("origin", origin).putExtra("destn", destn);
        return Robolectric.buildActivity(TrainActivity.class, intent).setup().get();
    }

    /** The page's text, each table cell starting with '|'. */
    static String page(TrainActivity activity) {
        // Each opening td tag becomes "|" before all other tags are stripped, so
        // "<tr><td>08:14</td><td>Chennai Egmore RS</td></tr>" becomes "|08:14|Chennai Egmore RS".
        // Stripping every tag first would lose the cell markers.
        return Wait.page((WebView) activity.findViewById(R.id.webview)).replaceAll("<td[^>]*>", "|").replaceAll("<[^>]*>", "");
    }

    @Test
    public void aTrainsPageShowsItsStopsAndItsStationsOnTheMap() throws Exception {
        TrainActivity activity = open("40117", "Chennai Egmore RS", "Tambaram RS");
        String text = page(activity);
        assertEquals("40117", activity.getSupportActionBar().getTitle());
        assertTrue(text, text.contains("Chennai Egmore RS to Tambaram RS"));
        assertTrue(text, text.contains("Train No : 40117FAST EMU"));
        // A fast train passes Mambalam without stopping.
        assertTrue(text, text.replace("|", " ").replaceAll(" +", " ").contains(
                " 08:14 Chennai Egmore RS No Stop Mambalam RS 08:29 Saidapet RS 08:33 Guindy RS 08:55 Tambaram RS"));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The condition is already true, so this call only gives the newly selected tab's fragment
        // a chance to be added before the fragments are listed.
        Wait.until(() -> true);
        // If several RouteMapFragments are present, the last one listed is used.
        RouteMapFragment map = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof RouteMapFragment) map = (RouteMapFragment) f;
        List<String> titles = new ArrayList<>();
        for (Marker m : (List<Marker>) Wait.field(Wait.field(map, "map"), "markers"))
            titles.add(m.getTitle());
        // Mambalam RS is marked even though the train passes it without stopping.
        assertEquals("[Chennai Egmore RS, Mambalam RS, Saidapet RS, Guindy RS, Tambaram RS]", titles.toString());
    }

    @Test
    public void aChangeOfTrainAndALinePageShowEachPart() {
        // The TrainNo value holds the first train, the second train, the station where the first
        // leg ends and the station where the second leg starts. The page shows the legs as Step 1
        // and Step 2, with origin and destn at the outer ends.
        TrainActivity activity = open("40128#41127#Chennai Park RS#Park Town RS", "Guindy RS", "Velacherry RS");
        String text = page(activity);
        // For a change of train the action bar shows the transit_point_route string instead of a
        // train number.
        assertEquals(activity.getString(R.string.transit_point_route), activity.getSupportActionBar().getTitle());
        assertTrue(text, text.contains("Step 1 Guindy RS to Chennai Park RSTrain No : 40128"));
        assertTrue(text, text.contains("Step 2 Park Town RS to Velacherry RSTrain No : 41127"));
        assertTrue(text, text.contains("|13:22|Guindy RS") && text.contains("|13:44|Chennai Park RS"));
        assertTrue(text, text.contains("|13:56|Park Town RS") && text.contains("|14:30|Velacherry RS"));

        text = page(open("TrainRoute#40700", "Saidapet RS", "Tambaram RS"));
        // On a line page each station cell is followed by three numeric cells, all 0 at the origin
        // Saidapet RS.
        assertTrue(text, text.contains("|Saidapet RS|0|0|0|Guindy RS|1|2|4|Tambaram RS|2|14|26"));
    }

    @Test
    public void leavingBeforeThePageIsBuiltDoesNotCrash() {
        // Background tasks are captured rather than run, so each activity can be destroyed first.
        List<Runnable> background = Wait.holdBackground();
        List<WebView> pages = new ArrayList<>();
        // A train's page and a line's page, each left (Back) before its page is built.
        for (String trainNo : new String[]{"40117", "TrainRoute#40700"}) {
            Intent intent = new Intent().putExtra("TrainNo", trainNo).putExtra("origin", "Saidapet RS").putExtra("destn", "Tambaram RS");
            ActivityController<TrainActivity> controller = Robolectric.buildActivity(TrainActivity.class, intent).setup();
            pages.add((WebView) controller.get().findViewById(R.id.webview));
            // pause, stop and destroy follow the path of Back. The web view reference is kept to
            // see what reaches it later.
            controller.pause().stop().destroy();
        }
        // One task is queued per page.
        assertEquals(2, background.size());
        Wait.runHeld(background);
        // Running the tasks after destruction must not throw, and each task still writes its page
        // into the web view it belonged to.
        assertTrue(Wait.page(pages.get(0)).contains("Train No : </b>40117"));
        assertTrue(Wait.page(pages.get(1)).contains("Guindy RS"));
    }
}
