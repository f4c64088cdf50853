/*
 * Robolectric tests for the GPS trace screen and the flash screen. The trace tests click a map
 * through the SupportMapFragment on tab 0. They check that markers appear only with location
 * permission, that each visible marker is listed once on tab 1 even after a restart, and that a
 * marker deleted through its dialog stays hidden and off the list. The last test reads the flash
 * window's brightness and flags.
 */
package hari.haran.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GPSTraceActivityTest {

    /**
     * Finds the map fragment among tab 0's child fragments and returns its map, relying on
     * getMapAsync calling back before it returns.
     */
    private static GoogleMap map(GPSTraceActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.pagerAdapter.getItem(0).getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void markersAddedOnTheMapAreListedAndDeletedOnesLeaveTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GPSTraceActivity activity = Robolectric.setupActivity(GPSTraceActivity.class);
        GoogleMap map = map(activity);
        map.clickMap(new LatLng(13.0067, 80.2206));
        activity.findViewById(R.id.fab).performClick();
        // The map click and the button press are each expected to give one marker.
        assertEquals(2, activity.getMarkers().size());

        activity.viewPager.setCurrentItem(1);
        // The list tab's view is itself the RecyclerView, and selecting tab 1 remade it, so it
        // counts the markers as they are now.
        RecyclerView list = (RecyclerView) activity.pagerAdapter.getItem(1).getView();
        assertEquals(2, list.getAdapter().getItemCount());

        Marker tapped = null;
        for (Marker m : activity.getMarkers().values()) {
            // This picks a marker whose snippet is "Stop"; if several match, the last one iterated
            // wins.
            if ("Stop".equals(m.getSnippet())) {
                tapped = m;
            }
        }
        activity.viewPager.setCurrentItem(0);
        map.clickMarker(tapped);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the positive button finish before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tapped.isVisible());

        activity.viewPager.setCurrentItem(1);
        list = (RecyclerView) activity.pagerAdapter.getItem(1).getView();
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping a row has to bring the pager back to the map tab.
        Wait.tapRow(list, 0);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    // the markers shown on the map, and the rows of the list tab
    private static List<Marker> shown(GoogleMap map) throws Exception {
        List<Marker> shown = new ArrayList<Marker>();
        // Reads the map's "markers" field through Wait.field and keeps only the visible ones, so
        // deleted markers, which are hidden, are not counted.
        for (Marker m : (List<Marker>) Wait.field(map, "markers")) {
            if (m.isVisible()) {
                shown.add(m);
            }
        }
        return shown;
    }

    private static int rows(GPSTraceActivity activity) {
        // Selecting tab 1 remakes the list before its rows are counted, and returning to tab 0
        // leaves later map clicks on the map tab.
        activity.viewPager.setCurrentItem(1);
        int rows = ((RecyclerView) activity.pagerAdapter.getItem(1).getView()).getAdapter().getItemCount();
        activity.viewPager.setCurrentItem(0);
        return rows;
    }

    @Test
    public void comingBackShowsEachMarkerOnceAndADeletedOneStaysGone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<GPSTraceActivity> controller = Robolectric.buildActivity(GPSTraceActivity.class).setup();
        GPSTraceActivity activity = controller.get();
        GoogleMap map = map(activity);
        map.clickMap(new LatLng(13.0067, 80.2206));
        map.clickMap(new LatLng(13.0100, 80.2300));
        // After a full stop and restart, two visible markers mean that coming back did not add
        // copies.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, shown(map).size());

        map.clickMarker(shown(map).get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(map).size());
        assertEquals(1, rows(activity));

        // After a second restart the deleted marker has to stay hidden and unlisted.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, shown(map).size());
        assertEquals(1, rows(activity));
    }

    @Test
    public void withoutLocationPermissionTapsAddNoMarkerUntilItIsGranted() {
        ActivityController<GPSTraceActivity> controller = Robolectric.buildActivity(GPSTraceActivity.class).setup();
        GPSTraceActivity activity = controller.get();
        map(activity).clickMap(new LatLng(13.0067, 80.2206));
        // Without the permission the tap is ignored.
        assertEquals(0, activity.getMarkers().size());

        // the user allows location in the system prompt, and the screen comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming is how the screen comes back after the prompt, and the next tap has
        // to add one marker.
        controller.pause().resume();
        map(activity).clickMap(new LatLng(13.0067, 80.2206));
        assertEquals(1, activity.getMarkers().size());
    }

    @Test
    public void theFlashScreenIsFullBrightness() {
        FlashcreenActivity activity = Robolectric.setupActivity(FlashcreenActivity.class);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(1f, params.screenBrightness, 0f);
        // Masking the flags leaves only the keep-screen-on bit, which has to be set.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
