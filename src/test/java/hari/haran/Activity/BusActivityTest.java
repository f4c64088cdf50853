/*
 * Robolectric tests for BusActivity opened with "BusNo" 21G. The first test checks the toolbar
 * title and waits for the detail tab's web view. It then compares the stop labels in order and,
 * after moving to the map tab, expects the camera centred on the first stop. The second test holds
 * back background work and destroys the activity before the held task runs; it passes if running
 * the task afterwards throws nothing.
 */
package hari.haran.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import hari.haran.Classes.Station;
import hari.haran.R;
import hari.haran.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BusActivityTest {

    @Test
    public void mapTabShowsEveryStopOfTheBus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusActivity.class).putExtra("BusNo", "21G");
        BusActivity bus = Robolectric.buildActivity(BusActivity.class, intent).setup().get();
        assertEquals("21G", bus.getSupportActionBar().getTitle());
        Wait.page((WebView) bus.findViewById(R.id.webview));

        List<String> labels = new ArrayList<>();
        for (Station stop : bus.getBusStops()) {
            labels.add(stop.getLabel());
        }
        // The whole list is compared as one string, so a missing, extra or reordered stop fails
        // the test.
        assertEquals("[Broadway, Central, Anna Salai TVS, Saidapet, Guindy R.S, Tambaram]", labels.toString());

        ((ViewPager) bus.findViewById(R.id.viewpager)).setCurrentItem(1);
        Wait.until(() -> true);
        // A one-slot array lets the callback store the map, and the reads below need that callback
        // to have run before getMapAsync returned.
        final GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : bus.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SupportMapFragment) {
                    ((SupportMapFragment) child).getMapAsync(m -> map[0] = m);
                }
            }
        }
        // the route is drawn from its first stop, Broadway
        LatLng centre = map[0].getCameraPosition().target;
        // The position is compared to within a millionth of a degree.
        assertEquals(13.0878, centre.latitude, 1e-6);
        assertEquals(80.2847, centre.longitude, 1e-6);
    }

    @Test
    public void leavingBeforeTheLoadRunsDoesNotCrash() {
        List<Runnable> queued = Wait.holdBackground();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusActivity.class).putExtra("BusNo", "21G");
        ActivityController<BusActivity> bus = Robolectric.buildActivity(BusActivity.class, intent).setup();
        // the user backs out before the load's background part has started
        bus.pause().stop().destroy();
        // Exactly one task has to be held back so that the later run reaches the destroyed
        // activity.
        assertEquals(1, queued.size());
        Wait.runHeld(queued);
    }
}
