/*
 * Draws stops and route lines on a GoogleMap for whichever host activity shows it: bus, train,
 * stage or route screens. Each time the page becomes visible, setUserVisibleHint clears the map,
 * copies the host's stop lists and calls drawRoute once per list with a colour type. On the stage
 * screen it also calls addStopMarkers for the stages. Both drawing methods look up each stop label
 * in GeoPointDatabase and read its coordinates as integers scaled by one million. They pick a
 * train or bus icon by the " RS" suffix, and drawRoute also joins the points with a polyline.
 * Because the map arrives asynchronously, onMapReady sets the default camera and replays the
 * visibility hint.
 */
package hari.haran.Fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import hari.haran.Activity.BusActivity;
import hari.haran.Activity.RouteActivity;
import hari.haran.Activity.StageActivity;
import hari.haran.Activity.TrainActivity;
import hari.haran.Classes.PermissionHelper;
import hari.haran.Classes.Station;
import hari.haran.R;
import hari.haran.Utils.GeoPointDatabase;

import java.util.ArrayList;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback {
    SupportMapFragment mapFragment;
    GoogleMap map;
    ArrayList<Station> stops;
    ArrayList<Station> stages;
    /**
     * A fresh PolylineOptions is created on every drawRoute call, so each call adds its own
     * separate line.
     */
    PolylineOptions polyline;
    /**
     * Requires map to be set, and it is called only from onMapReady.
     */
    public void setDefaultCamera(){
        // Chennai is our Default Destination
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(12.98942, 80.20204)).zoom(14).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    // Method for Updating Main Map with Stops Selected
    public void addStopMarkers(ArrayList<Station> stations){
        String[] validLabels = {"Broadway", "Chepauk"};
        int coordStart = 0;

        // Two slots per database row, latitude then longitude. A write past index 99 throws, and
        // the inner catch skips that row's marker.
        int[] coordinates = new int[100];
        // going 50 stops deep in ArrayList<Station> stations and then storing their coordinates (two per stop) in int[]

        try{
            GeoPointDatabase database = GeoPointDatabase.getInstance(getActivity().getApplicationContext());
            // As we loop 50 stops from stops List
            for(int i = 0; i < 50; i++){
                String label = stations.get(i).getLabel();
                if(label.trim() != null){
                    // Look up the stop's coordinates
                    Cursor cursor = database.getPlaceById(label.trim());
                    cursor.moveToFirst();
                    if(cursor != null){
                        do{
                            try{
                                // Each coordinate is truncated to int and later divided by 1E6.
                                // For example, a stored 13081975.0 becomes 13081975 and then
                                // 13.081975 degrees.
                                int latitude = (int) cursor.getDouble(1);
                                int longitude = (int) cursor.getDouble(2);
                                // make the first stop the center of the map, zoom in to nearest
                                if(i == 0){
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(new LatLng(latitude / 1E6, longitude / 1E6)).zoom(14).build();
                                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                                // store those coordinates in int[]
                                coordinates[coordStart] = latitude;
                                coordStart++;
                                coordinates[coordStart] = longitude;
                                coordStart++;

                                // A trimmed label ending in " RS" gets the train icon, and every
                                // other label gets the bus icon.
                                if(label.trim().endsWith(" RS")){
                                    LatLng latLng = new LatLng(latitude / 1E6, longitude / 1E6);
                                    // Creating Train Marker in Google Maps
                                    map.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .title(label.trim())
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.redandroidmaptrainicon)));
                                } else {
                                    LatLng latLng = new LatLng(latitude / 1E6, longitude / 1E6);
                                    // Creating Bus Stop Marker in Google Maps
                                    map.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .title(label.trim())
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.redandroidmapicon)));
                                }

                                try{
                                    cursor.getString(0);
                                }
                                catch(Exception e){}
                            }
                            catch(Exception e){}
                        } while (cursor.moveToNext());
                    }
                    // Closed per stop, after all of that stop's rows are read.
                    cursor.close();
                }
            }
        } catch (Exception e){}
    }

    /**
     * Marks every stop and joins them in list order with one polyline, coloured by routeType: 1 is
     * blue, 2 is magenta and any other value is cyan. Each row runs in its own try, so a bad row
     * skips only that row. Any failure at stop level, including running past the end of a list
     * shorter than 50, ends the loop, but the line is still drawn.
     */
    public void drawRoute(ArrayList<Station> stations, int routeType){
        polyline = new PolylineOptions();

        String[] validLabels = {"Broadway", "Chepauk"};
        try{
            GeoPointDatabase database = GeoPointDatabase.getInstance(getActivity().getApplicationContext());
            // As we loop 50 stops from stops List; a failing stop ends the loop and the route drawn so far is kept
            for(int i = 0; i < 50; i++){
                try{
                    String label = stations.get(i).getLabel();
                    if(label.trim() != null){
                        // Look up the stop's coordinates
                        Cursor cursor = database.getPlaceById(label.trim());
                        cursor.moveToFirst();

                        if(cursor != null){
                            do{
                                try{
                                    int latitude = (int) cursor.getDouble(1);
                                    int longitude = (int) cursor.getDouble(2);
                                    // make the first stop the center of the map, zoom in to nearest
                                    if(i == 0){
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(new LatLng(latitude / 1E6, longitude / 1E6)).zoom(14).build();
                                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }

                                    if(label.trim().endsWith(" RS")){
                                        LatLng latLng = new LatLng(latitude / 1E6, longitude / 1E6);
                                        // Creating Train Marker in Google Maps
                                        map.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title(label.trim())
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_train)));
                                    } else {
                                        LatLng latLng = new LatLng(latitude / 1E6, longitude / 1E6);
                                        // Creating Bus Stop Marker in Google Maps
                                        map.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title(label.trim())
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_bus)));
                                    }
                                    // The point is added after the marker, so a row whose marker
                                    // fails adds no point. The line then simply connects the
                                    // neighbouring stops.
                                    polyline.add(new LatLng(latitude / 1E6, longitude / 1E6));
                                }
                                catch(Exception e){}
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e){
                    break;
                }
            }
            if (routeType == 1) {
                polyline.color(Color.BLUE);
            } else if (routeType == 2) {
                polyline.color(Color.MAGENTA);
            } else {
                polyline.color(Color.CYAN);
            }
            // Width is in screen pixels.
            polyline.width(2);
            map.addPolyline(polyline);
        } catch (Exception e){}
    }

    public RouteMapFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, though onCreateView still replaces
        // stops and stages with new empty lists.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        stops = new ArrayList<Station>();
        stages = new ArrayList<Station>();
        // Obtain the MapView and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        // map stays null until onMapReady, so a setUserVisibleHint arriving first fails inside its
        // catch and draws nothing; onMapReady then draws the page if it is shown.
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigning GoogleMap from callback to main Map instance
        map = googleMap;
        // Runs first so the camera starts from the default before any stop moves it.
        setDefaultCamera();
        // The hint may have arrived while map was still null and drawn nothing. Replaying it now
        // draws the current page.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionHelper helper = new PermissionHelper(getActivity());
        if(!helper.isLocationGranted()){
            helper.requestLocationPermission();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs each time this page is shown or hidden. Each visible call clears the map and draws
        // the hosting Activity's markers and lines again.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Update the map with the hosting Activity's stops and routes
            FragmentActivity act = getActivity();
            BusActivity busAct;
            TrainActivity trainAct;
            StageActivity stageAct;
            RouteActivity routeAct;
            try{
                // Clearing before drawing keeps repeated visits from stacking markers and lines.
                // With map still null this throws, and the catch below ends the call.
                map.clear();
                if(act instanceof BusActivity){
                    busAct = (BusActivity) act;
                    if(stops != null){
                        stops.clear();
                    }
                    // Unlike the other branches, this list is not null-checked. A null bus stop
                    // list therefore throws here and leaves the map cleared.
                    stops.addAll(busAct.getBusStops());
                    drawRoute(stops, 1);
                } else if(act instanceof TrainActivity){
                    trainAct = (TrainActivity) act;
                    if(stops != null){
                        stops.clear();
                    }
                    if(trainAct.getStations() != null){
                        stops.addAll(trainAct.getStations());
                    }
                    drawRoute(stops, 1);
                    // Search results are drawn as a second, magenta route over the station route.
                    if(trainAct.getSearchResults() != null){
                        drawRoute(trainAct.getSearchResults(), 2);
                    }

                } else if(act instanceof StageActivity){
                    stageAct = (StageActivity) act;
                    if(stops != null){
                        stops.clear();
                    }
                    if(stages != null){
                        stages.clear();
                    }
                    // A single selected stop gives one marker and a one-point line.
                    stops.add(stageAct.getSelectedStop());
                    stages.addAll(stageAct.getStops());
                    drawRoute(stops, 1);
                    // When the selected stop's label does not end in " RS", the stages are added
                    // as separate markers with addStopMarkers' own icons and no line.
                    if(!stageAct.getSelectedStop().getLabel().endsWith(" RS")){
                        addStopMarkers(stages);
                    }
                } else if(act instanceof RouteActivity){
                    // Route screen: first leg in blue, second in magenta, third in cyan (type 3
                    // falls to the default colour).
                    routeAct = (RouteActivity) act;
                    if(stops != null){
                        stops.clear();
                    }
                    if(routeAct.getFirstLegStops() != null){
                        stops.addAll(routeAct.getFirstLegStops());
                    }
                    drawRoute(stops, 1);
                    if(routeAct.getSecondLegStops() != null){
                        drawRoute(routeAct.getSecondLegStops(), 2);
                    }
                    if(routeAct.getThirdLegStops() != null){
                        drawRoute(routeAct.getThirdLegStops(), 3);
                    }
                }
                // Skipped when an earlier step in this block throws.
                map.getUiSettings().setZoomControlsEnabled(true);
            }
            catch (Exception e){}
        }
    }
}
