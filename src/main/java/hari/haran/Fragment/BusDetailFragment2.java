/*
 * Shows bus information for one query string in a WebView, choosing one of three background tasks
 * by the query's form. Each task builds an HTML page on a worker thread from BusDataLoader and
 * StageLookup, writing the shared fields stage and html. Back on the main thread, it hands the
 * resulting station (and for stage routes, the nearby stages) to a hosting StageActivity and loads
 * the page. The fragment is the Callback each task uses: onLoadStart from onPreExecute and
 * onLoadEnd at the end of onPostExecute toggle the loading flag and swap the progress and content
 * overlays. The instance is retained across configuration changes, so these fields outlive the
 * recreated views.
 */
package hari.haran.Fragment;

import android.annotation.SuppressLint;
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

import hari.haran.Activity.StageActivity;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.R;
import hari.haran.Utils.Callback;
import hari.haran.data.BusDataLoader;
import hari.haran.data.StageLookup;
import hari.haran.data.StationNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing bus details for a stage or route query
 * as formatted HTML in a web view.
 */
public class BusDetailFragment2 extends Fragment implements Callback {

        /**
         * Set by onLoadStart and cleared by onLoadEnd. While it is true, the load methods
         * start nothing, so a second query is ignored until the running task ends.
         */
        private boolean loading = false;
        /**
         * Becomes true once a task has finished and its page has been handed to the web view, and
         * goes back to false when the next task starts.
         */
        private boolean loaded = false;
        //query to retrieve formatted text
        String query;

    /**
     * Set up in onCreateView with JavaScript and built-in zoom enabled; each task's post-execute
     * step loads its HTML here.
     */
    WebView webView;

    /**
     * Visible from onCreateView until the task ends; both the task's post-execute step and
     * onLoadEnd hide it.
     */
    FrameLayout progressFrame;
    /**
     * onActivityCreated shows the content overlay only when this list is non-null.
     */
    ArrayList<Station> stages;

    /**
     * Written on the worker thread by whichever task ran last and returned as that task's result,
     * so the activity gets the same station that headed the page.
     */
    Station stage;
    /**
     * Page built by the tasks; while it is null, the post-execute steps show a "No Bus Details"
     * page instead.
     */
    String html;
    /**
     * Hidden from onCreateView and onLoadStart until onLoadEnd, so it is only shown after a
     * finished load.
     */
    FrameLayout contentOverlay;

        View rootView;
        /**
         * Looked up in the hosting activity's layout, not in this fragment's inflated view.
         */
        LinearLayout adContainer;

        /**
         * Empty constructor required by the system
         */
        public BusDetailFragment2() {
        }


        /**
         * Marks the fragment as loading and shows the progress overlay.
         */
        @Override
        public void onLoadStart() {
            loading = true;
            loaded = false;
            // Hiding the content overlay first leaves only the progress frame visible while the
            // task runs.
            contentOverlay.setVisibility(View.GONE);
            progressFrame.setVisibility(View.VISIBLE);
        }

        /**
         * Marks loading as finished and replaces the progress overlay with the content overlay.
         */
        @Override
        public void onLoadEnd() {
            progressFrame.setVisibility(View.GONE);
            loaded = true;
            contentOverlay.setVisibility(View.VISIBLE);
            // Cleared last, after the views are updated, so the next load call can start a task.
            loading = false;
        }

        /**
         * Constructor accepting a  query
         *
         * @param query query to be passed
         */
        @SuppressLint("ValidFragment")
        public BusDetailFragment2(String query) {
           // onCreateView calls contains on this value, so it must be non-null there; the empty
           // constructor leaves it unset.
           this.query = query;
        }

        /**
         * Called when the hosting activity has been created
         *
         * @param savedInstanceState Saved instance of system
         */
        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The tasks reach the views through the fragment's fields when they post, so a task
            // still running after the views were recreated updates the new views, and onLoadEnd
            // hides this frame when it finishes.
            if (loading){
                progressFrame.setVisibility(View.VISIBLE);
            }
            if (stages != null){
                contentOverlay.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Called when fragment is instantiated.
         *
         * @param savedInstanceState Saved instance of system
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retain Fragment on screen orientation change
            setRetainInstance(true);
        }

        /**
         * Called when the layout must be drawn for a fragment
         *
         * @param inflater           Instance of layout inflater
         * @param container          layout to hold this fragment
         * @param savedInstanceState Saved instance
         * @return Returns the rootview with all the changes
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflating layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_bus_detail, container, false);

            progressFrame = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
            // Shown at once so the page area shows progress until the chosen task reaches
            // onLoadEnd.
            progressFrame.setVisibility(View.VISIBLE);

            webView = (WebView) rootView.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.stageBgColor));
            contentOverlay = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
            contentOverlay.setVisibility(View.GONE);
            adContainer = (LinearLayout)getActivity().findViewById(R.id.adlinear);
            // "#" marks a route query, a trailing " RS" a stage detail query, anything else a stage's routes
            if (query.contains("#")){
                // The "#" test comes first, so a query that contains "#" and also ends with " RS"
                // is treated as a route query.
                loadRouteDetail(query);
            } else if (query.endsWith(" RS")){
                loadStageDetail(query);
            } else {
                // onCreateView runs again after a configuration change, so the query is reloaded
                // then, unless a task is still running and the loading guard stops it.
                loadStageRoutes(query);
            }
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


        public void loadStageRoutes(String query){
            // AsyncTask.execute runs onPreExecute on the calling thread before it returns, so
            // loading is already true for any call that follows.
            if (!loading){
                StageRoutesTask stageRoutesTask = new StageRoutesTask(this);
                stageRoutesTask.execute(new String[]{query});
            }

        }

        public void loadRouteDetail(String query){
            if (!loading){
                RouteDetailTask routeDetailTask = new RouteDetailTask(this);
                routeDetailTask.execute(new String[]{query});
            }

        }
        public void loadStageDetail(String query){
            if (!loading){
                StageDetailTask stageDetailTask = new StageDetailTask(this);
                stageDetailTask.execute(new String[]{query});
            }

        }

        /**
         * Builds the page listing a stage's nearby stages and connecting routes, and passes the
         * nearby stages to the activity.
         */
        private class StageRoutesTask extends AsyncTask {
            private final Callback listener;

            public StageRoutesTask(Callback listener){
                this.listener = listener;
            }

            protected Station buildStageRoutes(String... param ) {
                try {

                    BusDataLoader data = new BusDataLoader(getActivity().getApplicationContext());
                    // The list mixes TrainDetails items, which give the route count and nearby
                    // stops, and TrainInfo items, which become one table row each.
                    List<Object> result = data.getStageRoutes(param[0]);
                    ArrayList<Station> stages = new ArrayList<>();
                    // Looked up by the fragment's query field; onCreateView passes that same field
                    // as param[0], so both name the same stage.
                    stage = StageLookup.findStage(query,getActivity().getApplicationContext());
                    html = "<html><body><h2 align=center>" + stage.getName() + "</h2><h3 align=center>" + stage.getCity() + "</h3>";

                    int routeCount = 0;
                    for (Object e : result) {
                        if (e instanceof TrainDetails) {
                            TrainDetails busDetails = (TrainDetails) e;
                            // The route count is printed: 1 gives the singular
                            // wording, 0 adds no line, and any other value gives the plural, e.g.
                            // 3 gives "Connected by 3 Bus Routes".
                            if (busDetails.getRouteCount() == 1){
                                html = html + "<p align=center>This Stage is Connected by " +busDetails.getRouteCount() + " Bus Route</p>";
                            } else if (busDetails.getRouteCount() != 0){
                                html = html + "<p align=center>This Stage is Connected by " +busDetails.getRouteCount() + " Bus Routes</p>";
                            }
                            // count only ensures the "Stages Nearby" heading is written once,
                            // before the first stop, so a TrainDetails with no stops adds no
                            // heading.
                            int count = 0;
                            for (String stop : busDetails.getStops()) {
                                if (count == 0){
                                    html = html + "<h3>Stages Nearby</h3>";
                                    count++;
                                }
                                Station nearbyStage = StageLookup.findStage(stop,getActivity().getApplicationContext());


                                // Stops that resolve to a stage are written as name and city and
                                // collected for the activity. Stops that do not resolve are
                                // appended as raw text after a space, and null stops are skipped.
                                if (nearbyStage != null && stop != null) {
                                    html = html + nearbyStage.getName() + "<font>" + ", " + nearbyStage.getCity() + "</font>" + "<br/>";
                                    stages.add(nearbyStage);
                                }else {
                                    if (stop != null){

                                        html = html + " " + stop;
                                    }
                                }
                            }
                        } else if ((e instanceof TrainInfo)){
                            // routeCount makes sure the "Bus Routes" heading and the opening table tag
                            // are written once, before the first TrainInfo row.
                            if (routeCount == 0){
                                html += "<h3>Bus Routes</h3><table>";
                            }
                            TrainInfo trainInfo = (TrainInfo) e;
                            // Each route becomes one row: its name in bold, then origin and
                            // destination joined by " - ".
                            html += "<tr><td><b>" + trainInfo.getName() + "</b></td><td>" + trainInfo.getOrigin() + " - " + trainInfo.getDestination() +"</td></tr>";
                            routeCount++;

                        } else {
                            // Any other element type adds the word " error" to the page instead of
                            // being dropped silently.
                            html = html + " error";
                        }
                    }
                    FragmentActivity activity = getActivity();
                    // Only a StageActivity host receives the nearby stages; other hosts get just
                    // the page.
                    if (activity instanceof StageActivity) {
                        ((StageActivity) activity).setStops(stages);
                    }
                    html = html + "</table><body></html>";
                } catch (Exception ex){

                }
                // Returned even when the build stopped on an exception; html then holds whatever
                // was built before it, or its value from an earlier load.
                return stage;
            }

            protected void showStageRoutes(Station station) {
                super.onPostExecute(station);
                FragmentActivity activity = getActivity();
                if (activity instanceof StageActivity) {
                    ((StageActivity) activity).setSelectedStop(station);
                }
                if (html != null) {
                    // The page is given as a string with an empty base URL, so it contains no
                    // relative links that need resolving.
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }else {
                    webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
                }
                progressFrame.setVisibility(View.GONE);
                // This runs after the page is queued, so the content overlay appears with the new
                // HTML and loading is cleared for the next query.
                listener.onLoadEnd();
            }

            protected void reportProgress(Integer... progress) {
                super.onProgressUpdate(progress);
            }


            @Override
            protected Object doInBackground(Object[] params) {
                // The cast holds because the String[] passed to execute is used directly as the
                // varargs array, not wrapped in another array.
                return buildStageRoutes((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showStageRoutes((Station) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressFrame.setVisibility(View.VISIBLE);
                // This sets loading and hides the content overlay until onLoadEnd.
                listener.onLoadStart();
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                reportProgress((Integer[]) values);
            }
        }

        /**
         * Builds the page for a query ending in " RS": a stage header followed by the loader's
         * detail HTML for that query.
         */
        private class StageDetailTask extends AsyncTask {
            private final Callback listener;

            public StageDetailTask(Callback listener){
                this.listener = listener;
            }

            protected Station buildStageDetail(String... param ) {
                try {

                    BusDataLoader data = new BusDataLoader(getActivity().getApplicationContext());
                    // Only surrounding whitespace is trimmed, so the lookup gets the query with
                    // its " RS" suffix still attached; the detail call below gets the untrimmed
                    // query.
                    stage = StageLookup.findStage(param[0].trim(),getActivity().getApplicationContext());
                    html = "<html><body><h2 align='center'>" + stage.getName() + "</h2><h3 align='center'>" + stage.getCity() + "</h3>";
                    html = html + data.getStageDetailHtml(param[0]);
                    html = html + "<body></html>";
                } catch (Exception ex){

                }
                return stage;
            }

            protected void showStageDetail(Station station) {
                super.onPostExecute(station);
                FragmentActivity activity = getActivity();
                if (activity instanceof StageActivity) {
                    ((StageActivity) activity).setSelectedStop(station);
                    // The single station is passed both as the selected stop and as a one-element
                    // stop list, replacing any earlier list on the activity.
                    ArrayList<Station> selectedStops = new ArrayList<Station>();
                    selectedStops.add(station);
                    ((StageActivity) activity).setStops(selectedStops);
                }
                if (html != null) {
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }else {
                    webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
                }
                progressFrame.setVisibility(View.GONE);
                listener.onLoadEnd();
            }

            protected void reportProgress(Integer... progress) {
                super.onProgressUpdate(progress);
            }


            @Override
            protected Object doInBackground(Object[] params) {
                return buildStageDetail((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showStageDetail((Station) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressFrame.setVisibility(View.VISIBLE);
                listener.onLoadStart();
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                reportProgress((Integer[]) values);
            }
        }

        /**
         * Builds the page for a query containing "#": a header for the stage named by the first
         * part, then route detail from the loader.
         */
        private class RouteDetailTask extends AsyncTask {
            private final Callback listener;

            public RouteDetailTask(Callback listener){
                this.listener = listener;
            }

            protected Station buildRouteDetail(String... param ) {
                try {
                    // The query is split on "#"; for example " s#r#d " trims to "s#r#d" and gives
                    // keys ["s","r","d"]. Trailing empty parts are dropped, so "s#r#" gives only
                    // two keys.
                    String[] keys = param[0].trim().split("#");
                    // Only the first key is converted with StationNames.getDisplayName before the
                    // stage lookup; the other keys go to the loader as they are.
                    String code = StationNames.getDisplayName(keys[0].trim());
                    stage = StageLookup.findStage(code,getActivity().getApplicationContext());
                    html = "<html><body><h2 align='center'>" + stage.getName() + "</h2><h3 align='center'>" + stage.getCity() + "</h3>";
                    BusDataLoader data = new BusDataLoader(getActivity().getApplicationContext());
                    // With fewer than three keys the page has only the stage header. With "s#r#d"
                    // the loader is called with ("r", "d", "s"), so the first key comes last.
                    if (keys.length >= 3){
                        html += data.getRouteDetailHtml(keys[1],keys[2],keys[0]);
                    }
                    html = html + "<body></html>";
                } catch (Exception ex){

                }
                return stage;
            }

            protected void showRouteDetail(Station station) {
                super.onPostExecute(station);
                FragmentActivity activity = getActivity();
                if (activity instanceof StageActivity) {
                    ((StageActivity) activity).setSelectedStop(station);
                    // As with stage detail, the activity gets this one station as both the
                    // selected stop and the whole stop list.
                    ArrayList<Station> selectedStops = new ArrayList<Station>();
                    selectedStops.add(station);
                    ((StageActivity) activity).setStops(selectedStops);
                }
                if (html != null) {
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }else {
                    webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
                }
                progressFrame.setVisibility(View.GONE);
                listener.onLoadEnd();
            }

            protected void reportProgress(Integer... progress) {
                super.onProgressUpdate(progress);
            }


            @Override
            protected Object doInBackground(Object[] params) {
                return buildRouteDetail((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showRouteDetail((Station) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress frame is shown directly and again in onLoadStart, which also hides
                // the content overlay and sets loading.
                progressFrame.setVisibility(View.VISIBLE);
                listener.onLoadStart();
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                reportProgress((Integer[]) values);
            }
        }
    }
