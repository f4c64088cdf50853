/*
 * Shows a map dialog of transit stops near the device so the user can pick one. onCreateView
 * embeds a SupportMapFragment and requests its map; onMapReady stores the map and calls initMap.
 * initMap sets up controls, the info window and marker clicks, then loads stops around the last
 * known location. loadStagesNear queries GeoPointDatabase for a bounding box and rebuilds the
 * stages list and the markers together. Marker clicks toggle a selection kept in selectedMarker,
 * selected and selectedStage, which the dismiss button reports to the target fragment.
 */
package hari.haran.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hari.haran.Classes.PermissionHelper;
import hari.haran.Classes.Station;
import hari.haran.MainActivity;
import hari.haran.R;
import hari.haran.Utils.GeoPointDatabase;

import java.util.ArrayList;

public class MapDialogFragment extends DialogFragment implements GoogleMap.OnMarkerClickListener,OnMapReadyCallback {
    private OnStageSelectedListener listener;
    /**
     * Created eagerly and added as a child fragment into R.id.mapView during onCreateView.
     */
    private SupportMapFragment mapFragment=new SupportMapFragment();

    /**
     * Rebuilt in step with the map's markers. onMarkerClick finds a Station by comparing its name
     * with the clicked marker's title.
     */
    ArrayList<Station> stages;

    public MapDialogFragment() {}
    GoogleMap map;
    Marker selectedMarker;
    Button dismissButton;
    TextView titleView;
    /**
     * True while a marker is highlighted. It sets the dismiss button's colour and text, and
     * decides whether dismiss sends a result.
     */
    boolean selected=false;

    /**
     * Set from getTargetRequestCode in onCreateView. Values 2 and 3 keep only stops whose name
     * ends with " RS" and switch the title to railway stations.
     */
    int stageType=0;
    Station selectedStage;

    /**
     * Inflates one view once and refills its title and snippet for every marker. Because
     * getInfoWindow returns null, the map keeps its default frame and puts getInfoContents inside
     * it. The constructor needs an attached activity.
     */
    class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        private final View infoView;

        public MarkerInfoAdapter() {
            infoView = MapDialogFragment.this.getActivity().getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView title = ((TextView)infoView.findViewById(R.id.title));

            title.setText(marker.getTitle());
            TextView snippetTo = ((TextView)infoView.findViewById(R.id.snippet_to));
            snippetTo.setText(marker.getSnippet());

            return infoView;
        }
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

        /**
         * Returns the GPS provider's cached fix. If there is none, it falls back to the best
         * enabled provider for coarse accuracy. It never requests a new fix. It returns null when
         * neither location permission is granted or no cached fix exists.
         */
        private Location getCurrentLocation() {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Criteria class is used to inform about Location Providers
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {                return null;
            }
            Location myLocation=  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(myLocation==null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);

                String provider = locationManager.getBestProvider(criteria, true);
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                myLocation = locationManager.getLastKnownLocation(provider);
            }
            return myLocation;
    }
    /**
     * Only acts once onMapReady has set map. The camera moves to a fixed default position at zoom
     * 14 before the permission check. Without either location permission, the method returns
     * early: the my-location layer, marker click handling, info window adapter and stop loading
     * are then never set up.
     */
    public void initMap(){
        LatLng latlng = new LatLng(12.98942, 80.20204);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latlng).zoom(14).build();

        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setMyLocationButtonEnabled(true);

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(true);

            // A 500-pixel top padding moves the map's controls and its effective camera centre
            // downward.
            map.setPadding(0,500,0,0);
            map.setOnMarkerClickListener(this);
            map.setInfoWindowAdapter(new MarkerInfoAdapter());
            Location lastFix=getCurrentLocation();
            Location oldlocation=new Location("point 1");
            oldlocation.setLatitude(12.98342);
            oldlocation.setLongitude(80.20204);
            // Stops load only when a cached fix exists. Otherwise the map stays at the default
            // camera with no markers.
            if(lastFix!=null)
                loadStagesNear(lastFix);
            // Each press reloads stops around a fresh cached fix; a null fix makes loadStagesNear
            // fall back to the default camera. Returning false lets the map also run its own move
            // to the user's position.
            map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    Location location=getCurrentLocation();


                    Location dropLoc=new Location("point 2");
                    dropLoc.setLatitude(13.081975);
                    dropLoc.setLongitude(80.275608);

                    loadStagesNear(location);
                    return false;
                }
            });
        }
    }
    /**
     * Replaces all markers with stops inside a square around location and zooms to it. A null
     * location only resets the camera. Any exception is swallowed, leaving the map as it was when
     * the failure happened.
     */
    public void loadStagesNear(Location location){
        if (map != null) {
            try {
                Location oldlocation=new Location("point 1");
                oldlocation.setLatitude(12.98342);
                oldlocation.setLongitude(80.20204);




                Location newlocation=new Location("point 1");
                oldlocation.setLatitude(12.98042);
                oldlocation.setLongitude(80.20204);

                float[] distanceResult=new float[1];
                newlocation.distanceTo(oldlocation);
                if(location!=null) {

                    LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                    // The box extends 0.004 degrees on each side, stored in micro-degrees. For
                    // latitude 10.0, lat1 is about 9996000 and lat2 about 10004000. The int cast
                    // truncates toward zero.
                    double radius=0.004;
                    int lat1, lat2, lon1, lon2;
                    // Bounding box around the location, in micro-degrees
                    lat1 = (int) ((latlng.latitude - radius) * 1000000);
                    lon1 = (int) ((latlng.longitude - radius) * 1000000);
                    lat2 = (int) ((latlng.latitude + radius) * 1000000);
                    lon2 = (int) ((latlng.longitude + radius) * 1000000);

                    Location.distanceBetween(lat1, lon1, lat2, lon2, distanceResult);

                    GeoPointDatabase db=GeoPointDatabase.getInstance(getActivity().getApplicationContext());

                    try{
                        // The database is queried with micro-degree bounds. Rows hold lat and lng
                        // as micro-degree ints, which are divided by 1,000,000 for the markers.
                        // Columns 0, 3 and 4 are read by position; column 4 becomes the marker
                        // title that onMarkerClick matches against Station.getName().
                        Cursor stageCursor=db.getPlacesInArea(lat1,lon1,lat2,lon2);

                        stageCursor.getColumnIndex("place_id");
                        // Reused and cleared so it holds only the stops about to be drawn.
                        if(stages!=null){
                            stages.clear();
                        }else{
                            stages=new ArrayList<Station>();
                        }

                        int latColumn=stageCursor.getColumnIndex("lat");
                        int lngColumn=stageCursor.getColumnIndex("lng");

                        stageCursor.moveToFirst();

                        if (map != null) {
                            // Also removes the highlighted marker, although selectedMarker still
                            // refers to it.
                            map.clear();
                        }
                        // moveToFirst has already placed the cursor on row one, so the do-while
                        // reads that row before advancing. The count check keeps an empty result
                        // from being read.
                        if(stageCursor!=null && stageCursor.getCount()>0){
                            do{
                                int latInt=stageCursor.getInt(latColumn);
                                int lngInt=stageCursor.getInt(lngColumn);
                                // For request codes 2 and 3, a row is kept only if its trimmed
                                // column 0 ends with " RS". For example, "Foo RS" is kept and
                                // "Foo" is dropped.
                                if(stageType!=2 && stageType!=3){
                                    stages.add(new Station(stageCursor.getString(0).trim(),stageCursor.getString(4).trim(),stageCursor.getString(3).trim()));
                                    map.addMarker(new MarkerOptions().position(new LatLng((double)latInt/1000000, (double)lngInt/1000000)).title(stageCursor.getString(4).trim()).snippet(stageCursor.getString(3)).icon(BitmapDescriptorFactory.fromResource(R.drawable.androidmapicon)));
                                }else{
                                    if(stageCursor.getString(0).trim().endsWith(" RS")){
                                        stages.add(new Station(stageCursor.getString(0).trim(),stageCursor.getString(4).trim(),stageCursor.getString(3).trim()));
                                        map.addMarker(new MarkerOptions().position(new LatLng((double)latInt/1000000, (double)lngInt/1000000)).title(stageCursor.getString(4).trim()).snippet(stageCursor.getString(3)).icon(BitmapDescriptorFactory.fromResource(R.drawable.androidmapicon)));
                                    }
                                }

                            }while(stageCursor.moveToNext());

                        }
                        stageCursor.close();
                    }catch(Exception e){

                    }

                    // Runs even when the query failed inside the inner catch, so the camera still
                    // zooms to level 16 on the searched point.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                }else{

                    // With no location, the same fixed default view as initMap is shown and the
                    // existing markers are left untouched.
                    LatLng latlng = new LatLng(12.98942, 80.20204);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng).zoom(14).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                }
            }catch(Exception e){

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The deprecated Activity overload. The cast fails at attach time if the host does not
            // implement OnStageSelectedListener.
            listener = (MapDialogFragment.OnStageSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    /**
     * Window.requestFeature must come before the dialog's content is set, so it is done here,
     * before the view from onCreateView is installed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        dialog.setCanceledOnTouchOutside(true);
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.mapdialog, container, false);
        // The map arrives later through onMapReady. Until then map is null, and the methods that
        // use it skip their map work.
        mapFragment.getMapAsync(this);

        this.stages = new ArrayList<Station>();
        titleView = (TextView)view.findViewById(R.id.textView2);
        try {
            // getTargetRequestCode returns 0 when no target was set, which gives the bus-stage
            // title.
            stageType = getTargetRequestCode();

            switch (stageType) {
                case 0:
                case 1:
                    titleView.setText("Near by Bus Stages");
                    break;
                case 2:
                case 3:
                    titleView.setText("Near by Railway Stations");
                    break;
                default:
                    titleView.setText("Near by Transit Locations");
            }
        }catch(Exception e){}
            // Places the map fragment into R.id.mapView of the freshly inflated layout. commit is
            // asynchronous.
            getChildFragmentManager().beginTransaction().add(R.id.mapView,mapFragment).commit();

        getDialog().setTitle("Select Stage");
        dismissButton = view.findViewById(R.id.dismiss);
        // With a selection, RESULT_OK goes to the target fragment, carrying
        // "location" as label#name. Without one the dialog only closes. Exceptions here, such as a
        // missing target fragment, are swallowed.
        dismissButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent=new Intent(getContext(), MainActivity.class);

                            // When a marker was clicked but no station name matched, selectedStage
                            // is a Station built from empty strings.
                            if(selectedStage!=null) {
                                intent.putExtra("location", selectedStage.getLabel() +"#"+selectedStage.getName());
                            }
                            if(selected) {
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            }else{
                                getDialog().dismiss();
                            }
                            getDialog().dismiss();
                        }catch(Exception e){

                        }
                    }
                }
        );

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, initMap, loadStagesNear, onPause and onResume can act on the map.
        this.map=googleMap;
        initMap();
    }

    /**
     * Clicking the highlighted marker again toggles it off and on. Clicking a different marker
     * highlights it and resets the old one's icon. The first click always selects. The button
     * turns green "Get It" when selected and red "Cancel" otherwise. Returning false keeps the
     * map's default behaviour of centring on the marker and showing its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            if (selectedMarker != null) {
                    if (selectedMarker.equals(marker)) {
                        if (selected) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.androidmapicon));
                            selected = false;
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.redandroidmapicon));
                            selected = true;
                        }
                    } else {
                        selected = true;
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.redandroidmapicon));
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.androidmapicon));
                    }

            } else {
                selected = true;
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.redandroidmapicon));
            }
            if (dismissButton != null) {
                if (selected) {
                    dismissButton.setBackgroundColor(Color.GREEN);
                    dismissButton.setText("Get It");
                } else {
                    dismissButton.setBackgroundColor(Color.RED);
                    dismissButton.setText("Cancel");
                }
            }
            // Fires on every click, including one that deselects. If this throws, the catch also
            // skips updating selectedMarker and selectedStage.
            listener.onStageSelected(marker.getTitle());

            selectedMarker = marker;
            selectedStage=new Station("","","");
            if(stages!=null && stages.size()>0) {
                for (Station station : stages) {
                    // The first station whose name equals the title, ignoring case, wins. If none
                    // matches, the blank Station set just above remains.
                    if (station.getName().compareToIgnoreCase(marker.getTitle()) == 0) {
                        selectedStage = station;
                        break;
                    }

                }
            }
        }catch(Exception e){

        }

        return false;
    }

    /**
     * Turns off the my-location layer, removes the highlighted marker from the map entirely and
     * clears the selection. Without location permission it returns early and skips that cleanup.
     */
    @Override
    public void onPause() {
        if (map != null) {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                super.onPause();
                return;
            }
            map.setMyLocationEnabled(false);
        }
        try {
            if (selectedMarker != null)
                selectedMarker.remove();
            selectedMarker = null;
            selected = false;
        }catch(Exception e){

        }
        super.onPause();
    }

    /**
     * Turns the my-location layer back on. Without permission it asks PermissionHelper to request
     * it and returns, so the layer stays off until a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (map != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper permissionHelper=new PermissionHelper(getActivity());
                if(!permissionHelper.isLocationGranted()){
                    permissionHelper.requestLocationPermission();

                }
                return;
            }
            map.setMyLocationEnabled(true);
        }

    }

    /**
     * Runs once the dialog window exists. A dimAmount of 0 with FLAG_DIM_BEHIND leaves the
     * background undimmed, and FILL_HORIZONTAL stretches the window across the screen width.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();

            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            windowParams.gravity = Gravity.FILL_HORIZONTAL;
            window.setAttributes(windowParams);
        }catch(Exception e){}
    }
    /**
     * Receives the clicked marker's title on every marker click.
     */
    public interface OnStageSelectedListener {
        public void onStageSelected(String stage);
    }

}
