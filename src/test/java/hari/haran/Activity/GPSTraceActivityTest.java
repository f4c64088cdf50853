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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GPSTraceActivityTest {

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
        assertEquals(2, activity.getMarkers().size());

        activity.viewPager.setCurrentItem(1);
        RecyclerView list = (RecyclerView) activity.pagerAdapter.getItem(1).getView();
        assertEquals(2, list.getAdapter().getItemCount());

        Marker tapped = null;
        for (Marker m : activity.getMarkers().values()) {
            if ("Stop".equals(m.getSnippet())) {
                tapped = m;
            }
        }
        activity.viewPager.setCurrentItem(0);
        map.clickMarker(tapped);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tapped.isVisible());

        activity.viewPager.setCurrentItem(1);
        list = (RecyclerView) activity.pagerAdapter.getItem(1).getView();
        assertEquals(1, list.getAdapter().getItemCount());
        Wait.tapRow(list, 0);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void withoutLocationPermissionTapsAddNoMarker() {
        GPSTraceActivity activity = Robolectric.setupActivity(GPSTraceActivity.class);
        map(activity).clickMap(new LatLng(13.0067, 80.2206));
        assertEquals(0, activity.getMarkers().size());
    }

    @Test
    public void theFlashScreenIsFullBrightness() {
        FlashcreenActivity activity = Robolectric.setupActivity(FlashcreenActivity.class);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(1f, params.screenBrightness, 0f);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, params.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
