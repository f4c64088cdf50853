/*
 * Shows the details of one route: a background task looks the route up by id, renders its counts,
 * timings, time tables and stop list as one HTML page, and collects the stops into a list.
 * onCreateView starts the load through loadBusDetails. The task's onPreExecute and onPostExecute
 * call back into onLoadStart and onLoadEnd, which swap the progress frame and the content frame.
 * The task writes htmlContent and busStops on the worker thread, and showResult reads them on the
 * main thread after the work ends, handing the stops to BusActivity and the page to the WebView.
 * The loading flag keeps a second task from starting while one runs, and setRetainInstance(true)
 * keeps these fields across configuration changes.
 */
package hari.haran.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hari.haran.Activity.BusActivity;
import hari.haran.R;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.Utils.Callback;
import hari.haran.adapter.VenueSearchAdapter;
import hari.haran.data.BusDataLoader;

import java.util.ArrayList;

/**
 * Acts as its own Callback, so the task it starts reports the start and end of each load back to
 * this fragment.
 */
public class BusDetailFragment extends Fragment implements Callback {

    /**
     * Each run calls listener.onLoadStart in onPreExecute to enter the loading state, and
     * listener.onLoadEnd in onPostExecute to leave it, whatever the outcome.
     */
    private class BusDetailLoader extends AsyncTask<String,Integer,ArrayList<Station>> {
        /**
         * Receives onLoadStart and onLoadEnd; loadBusDetails passes the fragment itself.
         */
        private final Callback listener;
        // Taken on the main thread when the task is made: once the user has left the screen,
        // getActivity() is null on the background thread.
        private final Context appContext = getActivity().getApplicationContext();

        public BusDetailLoader(Callback listener) {
            this.listener = listener;
        }

        /**
         * Runs on the worker thread. It looks the route up by params[0] and, when the route is
         * found, builds a page with a header, a table of counts, the time tables, the comments and
         * a stop table, and fills busStops. When no route is found both fields keep their earlier
         * values, so on a first run htmlContent stays null. Any exception ends the build at that
         * point, and the current busStops is returned.
         */
        protected ArrayList<Station> buildBusDetails(String... params) {
            BusDataLoader dataLoader = new BusDataLoader(appContext);
            try {
                TrainInfo train = dataLoader.getTrainInfo(params[0]);
                if (train != null) {
                    // Assigned rather than appended, so each successful lookup starts a fresh page
                    // even when a retained fragment still holds an older one.
                    htmlContent = "<html><body>"+
                            "<h2 align=center>" + train.getName() + "</h2>" +
                            "<h3 align=center>" + train.getOrigin() + " to " + train.getDestination() + "</h3>" +
                            "<p align=center><b>No Of Buses</b></p>" +
                            "<table align=center style=\"float:center\"  cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                    // Each count row appears only for a positive value; zero or negative counts
                    // leave the row out. getSpeed feeds the Ordinary row, getPrice AC Volvo,
                    // getDelay Deluxe, getHalts Express and getSeats Night Service.
                    if (train.getSpeed() > 0) {
                        htmlContent += "<tr><td style=\"text-align:left\">Ordinary</td><td style=\"text-align:center\">" + train.getSpeed() + "</td></tr>";
                    }
                    if (train.getPrice() > 0) {
                        htmlContent += "<tr><td style=\"text-align:left\">AC Volvo</td><td style=\"text-align:center\">" + train.getPrice() + "</td></tr>";
                    }
                    if (train.getDelay() > 0) {
                        htmlContent += "<tr><td style=\"text-align:left\">Deluxe</td><td style=\"text-align:center\">" + train.getDelay() + "</td></tr>";
                    }
                    if (train.getHalts() > 0) {
                        htmlContent += "<tr><td style=\"text-align:left\">Express</td><td style=\"text-align:center\">" + train.getHalts() + "</td></tr>";
                    }
                    if (train.getSeats() > 0) {
                        htmlContent += "<tr><td style=\"text-align:left\">Night Service</td><td style=\"text-align:center\">" + train.getSeats() + "</td></tr>";
                    }
                    // getSortOrder is shown as the number of minutes between buses.
                    if (train.getSortOrder() > 0) {
                        htmlContent += "<tr><td><b>Frequency : </b></td>"
                                + "<td><b>Every " + train.getSortOrder() + " mts approx.</b></td>"
                                + "</tr><br/>";
                    }
                    // getPosition holds minutes and is split into whole hours and the remainder:
                    // 135 gives 135 / 60 = 2 and 135 % 60 = 15, shown as 2 hrs. 15 mts.
                    if (train.getPosition() > 0) {
                        int hour = train.getPosition() / 60;
                        int minutes = train.getPosition() % 60;
                        htmlContent += "<tr><td><b>Travel Time : </b></td>"
                                + "<td><b>" + hour + " hrs. " + minutes + " mts. approx.</b></td>"
                                + "</tr>";
                    }
                    htmlContent += "</table>";
                    // compareToIgnoreCase("") != 0 is true only for a non-empty string, so each
                    // section needs a non-null, non-empty value. The First Bus / Last Bus line
                    // inside a section is added only when both of its times are non-empty;
                    // otherwise only the section text appears.
                    if (train.getCategory() != null && train.getCategory().compareToIgnoreCase("") != 0) {
                        htmlContent += "<h3 align=center>Time Table</h3>";
                        if (train.getArrivalTime() != null && train.getArrivalTime().compareToIgnoreCase("") != 0 && train.getDuration() != null && train.getDuration().compareToIgnoreCase("") != 0)
                            htmlContent += "<p align=center><b>First Bus : </b>" + train.getArrivalTime() + "<b>" + " Last Bus : " + "</b>" + train.getDuration() + "</p>";
                        htmlContent += train.getCategory() + "<br/>";
                    }
                    // This section adds no heading of its own, so its times and text follow the
                    // block before it directly.
                    if (train.getWeekdays() != null && train.getWeekdays().compareToIgnoreCase("") != 0) {
                        if (train.getDay() != null && train.getDay().compareToIgnoreCase("") != 0 && train.getStatus() != null && train.getStatus().compareToIgnoreCase("") != 0)
                            htmlContent += "<p align=center><b>First Bus : </b>" + train.getDay() + "<b>" + " Last Bus : " + "</b>" + train.getStatus() + "</p>";
                        htmlContent += train.getWeekdays() + "<br/>";
                    }
                    if (train.getCoach() != null && train.getCoach().compareToIgnoreCase("") != 0) {
                        htmlContent += "<h3 align=center>Night Service Time Table</h3>";
                        if (train.getDistance() != null && train.getDistance().compareToIgnoreCase("") != 0 && train.getNotes() != null && train.getNotes().compareToIgnoreCase("") != 0)
                            htmlContent += "<p align=center><b>First Bus : </b>" + train.getDistance() + "<b>" + " Last Bus : " + "</b>" + train.getNotes() + "</p>";
                        htmlContent += train.getCoach() + "<br/>";
                    }
                    if (train.getCode() != null && train.getCode().compareToIgnoreCase("") != 0) {
                        htmlContent += "<h3 align=center>Ladies Special Service Time Table</h3>";
                        if (train.getFare() != null && train.getFare().compareToIgnoreCase("") != 0 && train.getMode() != null && train.getMode().compareToIgnoreCase("") != 0)
                            htmlContent += "<p align=center><b>First Bus : </b>" + train.getFare() + "<b>" + " Last Bus : " + "</b>" + train.getMode() + "</p>";
                        htmlContent += train.getCode() + "<br/>";
                    }
                    if (train.getDepartureTime() != null && train.getDepartureTime().compareToIgnoreCase("") != 0) {
                        htmlContent += "<h3 align=center>Comments</h3><br/>" + train.getDepartureTime();
                        htmlContent += "<br/>";
                    }
                    // The second table holds one row per stop, with an icon cell and a name cell.
                    htmlContent += "<br/><table " +
                            "cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                    // Stations are taken in order while the name is not empty or a single space
                    // and the station is not the last one. The first kept station gets the main
                    // icon and later ones the sub icon. The first station that fails the test gets
                    // the end icon, is added to the list and stops the loop.
                    busStops = new ArrayList<>();
                    ArrayList<Station> stations = new ArrayList<>();
                    // Counts the kept stations plus one and is compared with the list size, which
                    // sends the last station to the end-icon branch. With stops A, B, C and D all
                    // named, A gets the main icon and B and C the sub icon. At D the count equals
                    // 4, so D gets the end icon and the loop stops. If B had a blank name, B would
                    // get the end icon and C and D would be dropped.
                    int stationCount = 1;
                    for (Station station : train.getStations()) {
                        String stationName = station.getName();
                        if (stationName != null && stationName.compareToIgnoreCase("") != 0 && stationName.compareToIgnoreCase(" ") != 0 && (train.getStations().size() != stationCount)) {
                            // Every kept station, the final one included, is copied into a new
                            // Station with type 'B'.
                            stations.add(new Station(station.getLabel(), station.getName(), station.getCity(), 'B'));
                            if (stationCount == 1) {
                                htmlContent += "<tr>" +
                                        "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">" +
                                        "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; " +
                                        "float:none !important; margin:auto !important; " +
                                        "width: auto !important; line-height: 0px !important; padding:0 !important;\">" +
                                        "<tr>" +
                                        "<td style=\"background-color:inherit; border:0px !important;\">" +
                                        "<div style=\"position: relative;\"><img " +
                                        "alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station.png\" " +
                                        "width=\"20\" height=\"20\" " +
                                        "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>" +
                                        "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" +
                                        station.getName() + "</td>" +
                                        "</tr>";
                            } else {
                                htmlContent += "<tr>" +
                                        "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">" +
                                        "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; " +
                                        "float:none !important; margin:auto !important; " +
                                        "width: auto !important; line-height: 0px !important; padding:0 !important;\">" +
                                        "<tr>" +
                                        "<td style=\"background-color:inherit; border:0px !important;\">" +
                                        "<div style=\"position: relative;\"><img " +
                                        "alt=\"\" src=\"file:///android_asset/htmlimages/sub_bus_station.png\" " +
                                        "width=\"20\" height=\"20\" " +
                                        "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>" +
                                        "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" +
                                        station.getName() + "</td>" +
                                        "</tr>";
                            }
                            stationCount++;
                        } else {
                            htmlContent += "<tr>" +
                                    "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">" +
                                    "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; " +
                                    "float:none !important; margin:auto !important; " +
                                    "width: auto !important; line-height: 0px !important; padding:0 !important;\">" +
                                    "<tr>" +
                                    "<td style=\"background-color:inherit; border:0px !important;\">" +
                                    "<div style=\"position: relative;\"><img " +
                                    "alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station2.png\" " +
                                    "width=\"20\" height=\"20\" " +
                                    "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>" +
                                    "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" +
                                    station.getName() + "</td>" +
                                    "</tr>";
                            stations.add(new Station(station.getLabel(), station.getName(), station.getCity(), 'B'));
                            break;
                        }
                    }
                    // ArrayList.clone gives a new list that holds the same Station objects.
                    busStops = (ArrayList<Station>)stations.clone();
                    htmlContent += "</table>" +
                            "<body></html>";
                }
            }catch (Exception e){
            }
            return busStops;
        }

        /**
         * Runs on the main thread with the value returned by buildBusDetails. getActivity() is
         * null once the fragment is detached, and instanceof is false for null. The stops are
         * therefore passed on only while a BusActivity is attached and the list is non-null.
         */
        protected void showResult(ArrayList<Station> stations){
            super.onPostExecute(stations);            
            FragmentActivity targetActivity = getActivity();
            try {
                if (targetActivity instanceof BusActivity) {
                    if (stations != null) {
                        ((BusActivity) targetActivity).addBusStops(stations);
                    }
                }

            }catch (Exception e){

            }
            // htmlContent is null only while this instance has never found a route. A retained
            // fragment whose later lookup fails shows the earlier page again.
            if(htmlContent != null) {
                webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
            } else {
                webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
            }

            // Also hidden in onLoadEnd, which in addition shows the content frame and clears
            // loading.
            progressFrame.setVisibility(View.GONE);
            this.listener.onLoadEnd();
        }

        protected void updateProgress(Integer... progress){
            super.onProgressUpdate(progress);
        }

        @Override
        protected ArrayList<Station> doInBackground(String... params) {
            return this.buildBusDetails(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.updateProgress(values);
        }

        @Override
        protected void onPostExecute(ArrayList<Station> result) {
            this.showResult(result);

        }

        /**
         * Runs on the main thread inside execute(), before the worker starts. onLoadStart has
         * therefore set loading by the time loadBusDetails returns.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressFrame.setVisibility(View.VISIBLE);
            this.listener.onLoadStart();

        }
    }

    WebView webView;
    View rootView;
    /**
     * Set by onLoadStart and cleared by onLoadEnd; loadBusDetails refuses to start a task while it
     * is true.
     */
    private boolean loading = false;
    private boolean loaded = false;
    String routeId;
    /**
     * The page the worker builds and showResult loads; it is null until a route has been found.
     */
    String htmlContent;
    FrameLayout contentFrame;
    FrameLayout progressFrame;
    LinearLayout adContainer;
    VenueSearchAdapter stopAdapter;
    /**
     * The stop list from the last finished build; onActivityCreated wraps it in stopAdapter.
     */
    ArrayList<Station> busStops;

    /**
     * Called from onPreExecute. It hides the content and shows progress while the task runs.
     */
    @Override
    public void onLoadStart() {
        this.loading = true;
        this.loaded = false;
        contentFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Called from showResult after the page is loaded, whether or not a route was found.
     */
    @Override
    public void onLoadEnd() {
        progressFrame.setVisibility(View.GONE);
        this.loaded = true;
        contentFrame.setVisibility(View.VISIBLE);
        loading = false;
    }

    /**
     * A call made while a task runs is dropped, not queued. The loading flag is read and written
     * only on the main thread.
     */
    public void loadBusDetails(String busNo) {
        if (!loading) {
            new BusDetailLoader(this).execute(busNo);
        }
    }

    public BusDetailFragment() {
    }

    /**
     * routeId is kept only in this field, and onCreateView passes it to loadBusDetails. The
     * no-argument constructor leaves it null.
     */
    @SuppressLint("ValidFragment")
    public BusDetailFragment(String routeId) {
        this.routeId = routeId;
    }

    /**
     * With the instance retained, this can run again for a recreated activity. A task that is
     * still running gets its progress frame shown again. Stops from a finished task get a new
     * adapter and a visible content frame.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(loading){
            progressFrame.setVisibility(View.VISIBLE);
        }
        if(busStops!=null){
            stopAdapter =
                    new VenueSearchAdapter
                            (getActivity().getApplicationContext(),
                                    R.layout.search_item,
                                    busStops);
            contentFrame.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the flags, htmlContent and busStops
        // outlive the activity.
        setRetainInstance(true);
    }

    /**
     * Runs on each view creation, including after a retained instance's activity is recreated, and
     * starts a new load unless one is already running. The view fields are reassigned, so a
     * running task later writes into the new views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bus_detail, container, false);
        progressFrame = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
        // Starts with progress visible and content hidden. onLoadEnd reverses this when the load
        // ends.
        progressFrame.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.stageBgColor));
        contentFrame = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
        contentFrame.setVisibility(View.GONE);
        // Looked up in the activity's layout, not in this fragment's.
        adContainer = (LinearLayout)getActivity().findViewById(R.id.adlinear);
        loadBusDetails(routeId);
        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
