/*
 * Shows a GoogleMap on which the user drops markers, either by tapping the map or with the host
 * activity's floating button at the last known location, and hides them through a confirm dialog.
 * The host GPSTraceActivity holds the record of markers, keyed by marker id, and every add and
 * hide is reported to it. When the map becomes ready and on each resume, the visible markers are
 * re-added as position-only copies that replace their originals in that record. Location
 * permission gates the my-location layer, the camera and the listeners. When permission is missing
 * as the map becomes ready, setupPending defers setupMap to a later onResume.
 */
package hari.haran.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hari.haran.Activity.GPSTraceActivity;
import hari.haran.Classes.PermissionHelper;
import hari.haran.Classes.Station;
import hari.haran.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UI - GpsMapFragment shows the GPS trace markers on a GoogleMap
 *
 * OnMapReadyCallback - Implemented to Configure GoogleMap and set MyLocation Layer
 */
public class GpsMapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    SupportMapFragment mapFragment;
    /**
     * Null until the asynchronous onMapReady callback assigns it, so code that can run earlier
     * either checks it first or catches the failure.
     */
    GoogleMap map;

    // Main Data
    ArrayList<Station> stops;
    /**
     * Created empty on every onCreateView, so their contents do not survive a rebuild of the view.
     */
    ArrayList<Station> stages;
    ArrayList<MarkerOptions> markerOptions;
    ArrayList<LatLng> latLngs;
    ArrayList<Location> locations;

    // Altered at run time according to Map User Interaction with the Map
    int pageIndex = 1;
    int markerCount = 1;
    // Set when the map became ready without location permission; onResume then sets it up
    boolean setupPending = false;

    /**
     * Copies only the position. Title, snippet, icon and visibility are not carried over, so
     * restored markers show no snippet in the delete dialog. It never returns null.
     */
    public MarkerOptions createMarkerOptions(Marker marker){
        return new MarkerOptions().position(marker.getPosition());
    }

    /**
     * Has no effect before onMapReady. map.clear removes every marker, hidden ones included, while
     * the activity keeps its entries for them.
     */
    public void clearMap(){
        if(map != null){
            map.clear();
        }
    }

    /**
     * Precondition: map is set. onMapReady assigns it before calling, and onResume calls this only
     * inside its own null check. The camera targets the last known location at zoom 14, or the
     * default point when there is none. Without either location permission it returns right after
     * enabling zoom controls and the location button. In that case no marker, info window,
     * map-click or location-button listener is set, and taps on the map do nothing.
     */
    public void setupMap(){
        // setup GoogleMap in our Main Map View
        // Method to Zoom into the map

        CameraPosition cameraPosition = null;
        // Null when permission is missing, when no provider has a fix, or when the lookup throws.
        Location location = getLastLocation();
        if(location != null){
            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(14).build();
        }
        else{
            // Chennai is our Default Destination
            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(12.98942, 80.20204)).zoom(14).build();
        }

        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Enabling the layer needs one of the two permissions, which the check above has just
            // confirmed.
            map.setMyLocationEnabled(true);

            // Callback to handle event when Marker is clicked
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // User Interaction on Marker Delete
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.delete_item_title));
                    // Markers added by a map tap carry the snippet "Stop". Those from the floating
                    // button and the restored copies have none, so their dialog shows only the
                    // title.
                    builder.setMessage(marker.getSnippet());
                    builder.setPositiveButton(getString(R.string.delete_item_delete_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remove an annotation/marker from the current map
                            if (marker != null) {
                                // Hiding the marker and reporting it to the activity
                                String markerId = marker.getId();
                                // The marker is hidden, not removed, so the activity's record
                                // still holds it. Restore passes skip it because isVisible is
                                // false, and the next clearMap in onResume drops it from the map.
                                marker.setVisible(false);
                                ((GPSTraceActivity) getActivity()).hideMarker(markerId);
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.delete_item_cancel_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return true;
                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Toast.makeText(getActivity(), "Click Info Window", Toast.LENGTH_LONG).show();
                }
            });

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    markerCount += 2;
                    MarkerOptions options = new MarkerOptions().position(latLng).snippet("Stop");
                    // addMarker returns the new Marker. Its id is the key the activity stores it
                    // under, and the same id is what hideMarker later receives.
                    Marker marker = map.addMarker(options);
                    String markerId = marker.getId();
                    ((GPSTraceActivity)getActivity()).addMarker(markerId, marker);

                }
            });
            map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Returning false keeps the default behaviour, which moves the camera to the
                    // user's location.
                    return false;
                }
            });
        }
    }

    public GpsMapFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        stops = new ArrayList<Station>();
        stages = new ArrayList<Station>();
        markerOptions = new ArrayList<MarkerOptions>();
        locations = new ArrayList<Location>();
        latLngs = new ArrayList<LatLng>();
        // The map is a child fragment inside fragment_map. getMapAsync later hands the GoogleMap
        // to onMapReady on the main thread.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        // AddLocationButton
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location here = getLastLocation();
                // Fixed point used when getLastLocation returns null. It differs from the default
                // camera target in setupMap.
                LatLng currentLatLng = new LatLng(13.081975,  80.275608);
                if(here != null){
                    currentLatLng = new LatLng(here.getLatitude(), here.getLongitude());
                }
                // Before onMapReady a press adds nothing and reports nothing to the activity.
                if (map != null) {
                    MarkerOptions markerOptions = new MarkerOptions().position(currentLatLng);
                    Marker marker = map.addMarker(markerOptions);

                    String markerId = marker.getId();
                    ((GPSTraceActivity) getActivity()).addMarker(markerId, marker);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Not in Use
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigning GoogleMap from callback to main Map instance and setting Location Layer

        map = googleMap;
        if (map != null) {
            // Without location permission this returns before restoring markers and before
            // setupMap, leaving the camera and listeners unset until onResume finds it granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Read and reset by onResume, which runs setupMap once it finds the permission
                // granted.
                setupPending = true;
                return;
            }
            map.setMyLocationEnabled(true);
            // Restore the visible markers kept by the Activity
            HashMap<String, Marker> markers = ((GPSTraceActivity) getActivity()).getMarkers();
            // Only visible markers are re-added, as position-only copies, each taking its
            // original's place in the Activity. Hidden ones are those the user deleted.
            if (markers != null) {
                // Iterates over a snapshot of the values because the loop body removes from and
                // adds to the same HashMap. Walking values() directly would throw
                // ConcurrentModificationException.
                for (Marker marker : new ArrayList<Marker>(markers.values())) {
                    if (marker.isVisible()) {
                        if (createMarkerOptions(marker) != null) {
                            Marker copy = this.map.addMarker(createMarkerOptions(marker));
                            // The original is removed by its old id and the copy is stored under
                            // its own new id, which keeps one entry per visible marker. For
                            // example, three visible markers with ids A, B and C end as three
                            // entries under the copies' ids. Hidden markers keep their old
                            // entries.
                            markers.remove(marker.getId());
                            ((GPSTraceActivity) getActivity()).addMarker(copy.getId(), copy);
                        }
                    }
                }
            }
        }
        // Reached only when the permission check passed, or when map was null.
        setupMap();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onMapReady, map is null and the call throws. The catch turns that into no effect,
        // and setupMap enables zoom controls later anyway.
        try {
            if (isVisibleToUser) {
                map.getUiSettings().setZoomControlsEnabled(true);
            }
        } catch (Exception e) {
        }
    }

    // Disable the my-location layer while paused
    @Override
    public void onPause() {
        // setMyLocationEnabled throws a SecurityException without location permission. So in that
        // case the helper asks for permission and the layer is left as it is.
        if (map != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper helper = new PermissionHelper(getActivity());
                if (!helper.isLocationGranted()) {
                    helper.requestLocationPermission();
                }
                super.onPause();
                return;
            }
            map.setMyLocationEnabled(false);
        }
        super.onPause();
    }

    /**
     * Prefers the last GPS fix, then the last fix of the best enabled provider for fine accuracy.
     * It returns null without permission. If no provider is enabled, getBestProvider yields null,
     * the lookup throws, and the catch returns null.
     */
    private Location getLastLocation() {
        // Requesting Phone Location
        Location currentLocation = null;
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            } else {
                currentLocation = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (currentLocation == null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    String provider = locationManager.getBestProvider(criteria, true);
                    currentLocation = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (Exception e) {
        }
        return currentLocation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for permission when it is missing. The map work below proceeds only if a permission
        // is already granted at the check that follows.
        PermissionHelper helper = new PermissionHelper(getActivity());
        if (!helper.isLocationGranted()) {
            helper.requestLocationPermission();
        }
        // Any failure in this block, such as a host that is not a GPSTraceActivity, is swallowed
        // and leaves the map as far as it got.
        try {
            // Reload the Activity's markers onto the map
            if (map != null) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                // Completes the setup that onMapReady skipped for lack of permission. The flag is
                // reset first, so setup runs once per deferral.
                if (setupPending) {
                    setupPending = false;
                    setupMap();
                }

                // Restore the visible markers kept by the Activity onto a cleared map; each copy
                // takes its original's place, so Delete and the list act on what is shown
                clearMap();
                HashMap<String, Marker> markers = ((GPSTraceActivity) getActivity()).getMarkers();
                if (markers != null) {
                    // Same snapshot-and-replace step as in onMapReady.
                    for (Marker marker : new ArrayList<Marker>(markers.values())) {
                        if (marker.isVisible()) {
                            if (createMarkerOptions(marker) != null) {
                                Marker copy = map.addMarker(createMarkerOptions(marker));
                                markers.remove(marker.getId());
                                ((GPSTraceActivity) getActivity()).addMarker(copy.getId(), copy);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
