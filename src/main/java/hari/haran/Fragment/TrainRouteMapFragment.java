/*
 * Draws a fixed set of rail routes on a Google map whenever the tab becomes visible. onCreateView
 * asks the child SupportMapFragment for the map. onMapReady stores it and, if the tab is already
 * visible, triggers setUserVisibleHint. That method clears the shared markers and routeLines lists
 * and the map, then calls drawRoute once per route code. Each drawRoute reads a route's stops
 * through loadStations, looks up each stop's coordinates, adds one coloured polyline and collects
 * station markers. A camera listener shows the collected markers once zoom passes 11; otherwise it
 * shows only the lines and five summary markers.
 */
package hari.haran.Fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import hari.haran.Classes.Station;
import hari.haran.R;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.TrainDatabase;

import java.util.ArrayList;

/**
 * Fragment containing all train routes map
 */
public class TrainRouteMapFragment extends Fragment implements OnMapReadyCallback {


    /**
     * Null until onMapReady runs; every drawing method dereferences it.
     */
    GoogleMap map;
    /**
     * Holds the lineColor of the latest drawRoute call, and drawRoute picks the line colour from
     * it.
     */
    int lineType = 1;


    ArrayList<LatLng> routePoints;
    /**
     * Station markers from every drawRoute call since the last showing. They reach the map only
     * when the zoom goes past 11.
     */
    ArrayList<MarkerOptions> markers;
    ArrayList<Station> stationList;
    ArrayList<Station> selectedStations;
    /**
     * Options of every line drawn since the last showing, kept so the camera listener can put the
     * lines back after map.clear().
     */
    ArrayList<PolylineOptions> routeLines=new ArrayList<PolylineOptions>();
    /**
     * The line being built by the current drawRoute call; each call replaces it with a new
     * PolylineOptions.
     */
    PolylineOptions routeLine;
    /**
     * Whether the station markers are on the map since the zoom last passed 11.
     */
    boolean stationsShown = false;
    SupportMapFragment mapFragment;

    /**
     * Returns whatever rows were read before any failure. An empty cursor gives an empty list.
     */
    public ArrayList<Station> loadStations(int routeCode) {
        ArrayList<Station> list = new ArrayList<Station>();
        TrainDatabase db = TrainDatabase.getInstance(getActivity().getApplicationContext());
        try {
            Cursor cursor = db.getRouteStops(routeCode);
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 fills all three Station values, so whichever one getLabel returns
                    // in drawRoute is that same string.
                    list.add(new Station(cursor.getString(0), cursor.getString(0), cursor.getString(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return list;
    }

    public void enableZoomControls() {
        map.getUiSettings().setZoomControlsEnabled(true);

    }

    /**
     * lineColor 1 to 5 selects a fixed colour; any other value is used directly as an ARGB
     * colour. shift is in micro-degrees and moves only latitude.
     */
    public void drawRoute(ArrayList<Station> routeStops, int lineColor, int shift, String suffix) {

        lineType = lineColor;

        try {
            // Any exception in this method, such as a null map before onMapReady, is swallowed,
            // and the call stops drawing at that point.
            GeoPointDatabase placeDb = GeoPointDatabase.getInstance(getActivity().getApplicationContext());
            routeLine = new PolylineOptions();

            LatLng mapCentre = new LatLng(12.98942, 80.20204);
            // Each call resets the camera to this centre at zoom 10.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCentre, 10));

            try {

                // At most the first 50 stops of the route are drawn
                for (int x = 0; x < 50; x++) {

                    try {
                        String placeId = routeStops.get(x).getLabel();
                        if (placeId.trim() == null) {
                            continue;
                        }
                        // Every row of the place cursor becomes one marker and one polyline
                        // vertex, so a place id with several rows adds several points.
                        Cursor cursor = placeDb.getPlaceById(placeId.trim());
                        cursor.moveToFirst();
                        if (cursor != null) {
                            do {
                                try {
                                    double lat = 0;
                                    double lng = 0;
                                    // Coordinates are stored as micro-degrees; shift offsets parallel lines
                                    int microLat = (int) cursor.getDouble(1) - shift;
                                    int microLng = (int) cursor.getDouble(2);

                                    // Example: a stored latitude of 12989420 with shift 100 gives
                                    // microLat 12989320 and lat 12.98932. The int cast happens
                                    // before the subtraction, which drops any fraction of the
                                    // stored value.
                                    lat = ((double) microLat) / 1000000;
                                    lng = ((double) microLng) / 1000000;
                                    MarkerOptions marker = new MarkerOptions().position(
                                            new LatLng(lat, lng))
                                            .title(placeId.trim() + " " + suffix)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_train));

                                    // Markers gather across all drawRoute calls of one showing and
                                    // are shown only when zoomed in.
                                    markers.add(marker);
                                    routeLine.add(new LatLng(lat, lng));

                                } catch (Exception e) {
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (Exception e) {
                        // A route shorter than 50 stops ends here, because get throws
                        // IndexOutOfBoundsException. A route of 12 stops draws stops 0 to 11.
                        break;
                    }

                }

                // Example: lineColor 3 gives GREEN, while a value such as 0xFF00FFFF matches none
                // of 1 to 5 and is used as the colour itself.
                if (lineType == 1) {
                    routeLine.color(Color.BLUE);
                } else if (lineType == 2) {
                    routeLine.color(Color.MAGENTA);
                } else if (lineType == 3) {
                    routeLine.color(Color.GREEN);
                } else if (lineType == 4) {
                    routeLine.color(Color.DKGRAY);
                } else if(lineType == 5){
                    routeLine.color(Color.RED);
                } else {
                    routeLine.color(lineColor);
                }


                // The polyline is added with the colour set above. The width of 10 set next is
                // stored in the options kept in routeLines, which the camera listener adds again
                // after each map.clear().
                map.addPolyline(routeLine);
                routeLine.width(10);
                routeLines.add(routeLine);


                // Each call replaces the previous listener. All calls share the markers and
                // routeLines fields, so the last listener still covers every route drawn.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        {
                            float currentZoom = cameraPosition.zoom;
                            // Example: zoom 11.5 adds the station markers; zoom exactly 11 takes
                            // the else branch.
                            if (currentZoom > 11) {

                                // Added once on passing 11, not again on each pan or zoom.
                                if (!stationsShown) {
                                    for (MarkerOptions mo : markers) {
                                        map.addMarker(mo);
                                    }
                                    stationsShown = true;
                                }
                            } else {
                                stationsShown = false;
                                // clear() removes lines as well as markers, so the loop below
                                // restores every saved route line. Station markers come back only
                                // after zooming past 11 again, because stationsShown is reset
                                // here.
                                map.clear();
                                map.addMarker(new MarkerOptions().position(new LatLng(13.037452,80.268947)).title("Beach - Velachery MRTS").icon(BitmapDescriptorFactory.fromResource( R.drawable.ic_map_train )).snippet("Zoom to see stations"));
                                map.addMarker(new MarkerOptions().position(new LatLng(12.985929,80.179251)).title("Beach - Tambaram,Chengalpattu,Thirumalpur Line").icon(BitmapDescriptorFactory.fromResource( R.drawable.ic_map_train )).snippet("Zoom to see stations"));
                                map.addMarker(new MarkerOptions().position(new LatLng(13.293724,80.245175)).title("Beach/Central - Gummidipoondi,Sullurpeta Line").icon(BitmapDescriptorFactory.fromResource( R.drawable.ic_map_train )).snippet("Zoom to see stations"));
                                map.addMarker(new MarkerOptions().position(new LatLng(13.117044,80.122783)).title("Beach/Central - Avadi,Arakkonam,Tiruttani Line").icon(BitmapDescriptorFactory.fromResource( R.drawable.ic_map_train )).snippet("Zoom to see stations"));
                                map.addMarker(new MarkerOptions().position(new LatLng(13.033839,80.210107)).title("Koyambedu - Alandur Metro Line").icon(BitmapDescriptorFactory.fromResource( R.drawable.ic_map_train )).snippet("Zoom to see stations"));
                                for (PolylineOptions pl : routeLines) {
                                    map.addPolyline(pl);
                                }

                            }
                        }
                    }
                });

            } catch (Exception e) {

            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // The cast below needs fragment_map to hold a SupportMapFragment with id mapView.
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        // These lists are created here. A setUserVisibleHint call before onCreateView throws at
        // markers.clear(), its catch swallows it, and nothing is drawn.
        stationList = new ArrayList<>();
        selectedStations = new ArrayList<>();
        markers = new ArrayList<>();
        routePoints = new ArrayList<>();




            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
            // onMapReady receives the map later, on the main thread.
            mapFragment.getMapAsync(this);




        return v;

    }

    @Override
    public void onMapReady(GoogleMap map) {

        this.map = map;
         enableZoomControls();
        // The tab may have been shown before the map was ready; its routes are drawn now.
        if (getUserVisibleHint())
            setUserVisibleHint(true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This method is called when the tab is visible
            try {
                // Each showing draws the routes afresh, not on top of the last showing's.
                markers.clear();
                routeLines.clear();
                // Before onMapReady, map is null and this call throws, so nothing is drawn until
                // onMapReady repeats the call.
                map.clear();
                drawRoute(loadStations(40700), 1, 0, "");
                // Shift 100 moves this line and its markers 0.0001 degrees south of the stored
                // coordinates. Routes 43100 and 43820 share colour 3, and 42400 and 42800 share
                // colour 4.
                drawRoute(loadStations(41000), 2, 100, "");
                drawRoute(loadStations(43100), 3, 0, "");
                drawRoute(loadStations(43820), 3, 0, "");
                drawRoute(loadStations(42400), 4, 100, "");
                drawRoute(loadStations(42800), 4, 100, "");
                drawRoute(loadStations(10000), 5, 0, "");
                map.getUiSettings().setZoomControlsEnabled(true);
            }catch (Exception e){

            }
        }
    }




}
