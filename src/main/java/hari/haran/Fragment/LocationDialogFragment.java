/*
 * Builds a list dialog of the bus routes that serve any stage inside a small box around the user.
 * The box is centred on the last GPS fix when location permission is held and a fix exists, else
 * on a fixed point. Stage ids found in GeoPointDatabase are each looked up in BusRouteDatabase. A
 * tap sends the route number to the host if it implements OnLocationSelectedListener, and to the
 * target fragment if one is set.
 */
package hari.haran.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import hari.haran.Classes.PermissionHelper;
import hari.haran.R;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GeoPointDatabase;

import java.util.ArrayList;

/**
 * Lists the bus routes at the stops around the last location fix (else the GPS trace default point)
 * and hands the picked route number to the host and, as "location", to the target fragment.
 */
public class LocationDialogFragment extends DialogFragment {

    public interface OnLocationSelectedListener {
        void onLocationSelected(String location);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Location here = null;
        if (new PermissionHelper(getActivity()).isLocationGranted()) {
            here = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Coordinates are in millionths of a degree and truncated by the int cast, so latitude
        // 13.0067 becomes 13006700.
        int lat = here != null ? (int) (here.getLatitude() * 1000000) : 13081975;
        int lng = here != null ? (int) (here.getLongitude() * 1000000) : 80275608;
        final ArrayList<String> routes = new ArrayList<>();
        // The box reaches 4000 millionths, or 0.004 degree, each way from the centre.
        Cursor places = GeoPointDatabase.getInstance(getActivity()).findPlaceIdsInArea(lat - 4000, lng - 4000, lat + 4000, lng + 4000);
        while (places.moveToNext()) {
            Cursor stageRoutes = BusRouteDatabase.getInstance(getActivity()).getRoutesByStage(places.getString(0));
            while (stageRoutes.moveToNext()) {
                String routeNo = stageRoutes.getString(stageRoutes.getColumnIndex("route_no_id")).trim();
                // Only the first appearance of each trimmed number is kept, so the order follows
                // the places and their rows. With no stages nearby, the dialog shows a title and
                // no items.
                if (!routes.contains(routeNo)) {
                    routes.add(routeNo);
                }
            }
            stageRoutes.close();
        }
        places.close();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.nearby_buses)
                .setItems(routes.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes routes directly because the items were made from this list
                        // in the same order.
                        String routeNo = routes.get(which);
                        if (getActivity() instanceof OnLocationSelectedListener) {
                            ((OnLocationSelectedListener) getActivity()).onLocationSelected(routeNo);
                        }
                        if (getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("location", routeNo));
                        }
                    }
                })
                .create();
    }
}
