/*
 * Builds an HTML diagram of a bus journey of one or more legs and shows it in a WebView, switching
 * a progress view and a background view around the load. The from and to strings hold one stop
 * name per leg, separated by '#'. onCreateView sets up the views and calls loadRoute, which starts
 * a RouteLoadTask unless one is already running. The task cuts each leg out of its first direct
 * route's station list, appends rows to the shared html field and hands the first three legs'
 * stations to a RouteActivity host. On the UI thread the html is then loaded and onLoadEnd clears
 * the in-progress flag.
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

import hari.haran.Activity.RouteActivity;
import hari.haran.R;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.Utils.Callback;
import hari.haran.adapter.VenueSearchAdapter;
import hari.haran.data.BusDataLoader;
import hari.haran.data.RouteFinder;

import java.util.ArrayList;
import java.util.Collections;

public class BusRouteFragment extends Fragment implements Callback {

    /**
     * Written by the background task and read by showStops on the UI thread; since the instance is
     * retained, it keeps its value across configuration changes.
     */
    String html;
    /**
     * Lists of stop names separated by '#'; entry n of fromStop and entry n of toStop are the two
     * ends of leg n.
     */
    String fromStop;
    String toStop;
    String pendingRoute;
    VenueSearchAdapter adapter;
    View rootView;
    WebView webView;
    LinearLayout adLayout;
    FrameLayout progressBar;
    FrameLayout dummyBg;
    /**
     * Stations of the most recently drawn leg; onActivityCreated builds the search adapter from it
     * when it is not null.
     */
    ArrayList<Station> stops;
    /**
     * Set by onLoadStart and cleared by onLoadEnd; while it is true, loadRoute starts no second
     * task.
     */
    private boolean inProgress = false;
    private boolean loaded = false;
    /**
     * With this constructor fromStop and toStop stay null, so loadStops builds no html and
     * showStops shows the "No Bus Details" page.
     */
    public BusRouteFragment() {
    }

    /**
     * Lint's check against non-default fragment constructors is suppressed here; setRetainInstance
     * in onCreate keeps this instance, with its stop strings, across configuration changes.
     */
    @SuppressLint("ValidFragment")
    public BusRouteFragment(String fromStop, String toStop){
        this.fromStop = fromStop;
        this.toStop = toStop;
        this.pendingRoute = pendingRoute;
    }

    /**
     * Called by the task's onPreExecute on the UI thread, before the background work begins.
     */
    @Override
    public void onLoadStart() {
        inProgress = true;
        loaded = false;
        dummyBg.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Guards against overlapping loads: a second call while a task runs is dropped, not queued.
     */
    public void loadRoute(String fromStop, String toStop) {
        if (!inProgress) {
            (new BusRouteFragment.RouteLoadTask(this)).execute(new String[]{fromStop, toStop});
        }
    }

    /**
     * Called last by showStops, after the WebView has been given its content.
     */
    @Override
    public void onLoadEnd() {
        progressBar.setVisibility(View.GONE);
        loaded = true;
        dummyBg.setVisibility(View.VISIBLE);
        inProgress = false;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance can get new views while its task still runs, so the new progress
        // view is shown again here.
        if (inProgress) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (stops != null) {
            adapter = new VenueSearchAdapter(getActivity().getApplicationContext(), R.layout.search_item, stops);
            dummyBg.setVisibility(View.VISIBLE);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because the fragment is retained, a running task's results land in this same object;
        // onCreateView reassigns the view fields, so showStops then updates the newly created
        // views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_route_detail, container, false);
        progressBar = (FrameLayout)rootView.findViewById(R.id.bg_progessbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        //Enable default built in zoom controls for webView
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.stageBgColor));
        this.dummyBg = (FrameLayout)rootView.findViewById(R.id.dummyfrag_bg);
        this.dummyBg.setVisibility(View.GONE);
        this.adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);
        // Runs every time the view is created; the call is ignored while a task runs, otherwise
        // the route html is built again from the start.
        loadRoute(fromStop,toStop);

        return rootView;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Raw AsyncTask: the Object-typed callbacks at the end cast their arguments and forward to the
     * typed helpers loadStops, showStops and reportProgress.
     */
    private class RouteLoadTask extends AsyncTask {

        private final Callback listener;
        // Taken on the main thread as the load starts: the retained fragment may have no activity
        // while the load runs.
        private final Context context;

        /**
         * Must run on the main thread while the fragment is attached, since getActivity is read
         * here; loadRoute is called from onCreateView, which satisfies this.
         */
        public RouteLoadTask(Callback listener) {
            this.listener = listener;
            this.context = getActivity().getApplicationContext();
        }

        /**
         * Runs off the UI thread. For each leg it asks RouteFinder for direct routes, lists their
         * names in infoHtml, loads the first route's stations, cuts out the stretch between the
         * leg's two stops and appends one table row per station to html.
         */
        protected ArrayList<Station> loadStops(String... params) {
            if(params[0]!=null && params[1]!=null){
                String[] fromStops = params[0].split("#");
                String[] toStops = params[1].split("#");
                // The leg count comes from fromStops alone, so toStops needs at least as many
                // entries; the title takes the first from-stop and the last to-stop, e.g. "A#C"
                // and "C#E" give "A to E".
                int size = fromStops.length;
                BusDataLoader loader = new BusDataLoader(context);
                if(size>0){
                    html = "<html><style>img{ display:block; }</style><body><h3 align=center>"+fromStops[0] + " to "+ toStops[size-1]+"</h3>";
                }
                html = html + "<br/><table cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                String infoHtml = "";
                RouteFinder routeFinder = new RouteFinder(context);
                for(int i=0;i<size;i++) {
                    String spacerBefore = "";
                    String spacerAfter = "";
                    // Legs alternate the icon column: for legs 0, 2 and 4 an empty cell follows
                    // the icon; for the other legs an empty cell comes before it.
                    if(i==0 || i==2 || i==4){
                        spacerBefore = "";
                        spacerAfter = "<td></td>";
                    } else{
                        spacerAfter = "";
                        spacerBefore = "<td></td>";
                    }
                    String src = fromStops[i];
                    String dest = toStops[i];
                    ArrayList<TrainInfo> routes = routeFinder.getDirectRoutes(fromStops[i], toStops[i]);
                    if(routes!=null && routes.size()>0) {
                        infoHtml = infoHtml +"<p align=center><b>"+ fromStops[i]+" to "+ toStops[i]+"</b></p>";
                        infoHtml = infoHtml + "<table width=100% align=center>";
                        // Route names are laid out four to a row: six routes give a row of four
                        // and then a row of two.
                        int col=0;
                        for(TrainInfo directRoute: routes) {
                            if(col==0){
                                infoHtml = infoHtml + "<tr align=center>";
                            }
                            infoHtml = infoHtml + "<td>"+directRoute.getName()+"</td>";
                            col++;
                            if(col==4){
                                infoHtml = infoHtml + "</tr>";
                                col=0;
                            }
                        }
                        infoHtml = infoHtml + "</table>";
                        ArrayList<Station> legStops = new ArrayList<>();
                        // Only the first direct route is drawn; the others appear only as names in
                        // the infoHtml list.
                        String routeName = routes.get(0).getName();
                        // A thrown exception ends this leg's drawing, and the loop goes on with
                        // the next leg.
                        try{
                            TrainInfo route = loader.getTrainInfo(routeName);
                            if(route!=null){
                                stops = new ArrayList<>();
                                boolean firstEndFound=false;
                                int sIndex = 0;
                                int eIndex = 0;
                                // index counts every station of the route up to the end of the segment
                                int index = 0;
                                // Stations are collected from whichever leg end comes first
                                // through the other end. For stations A,B,C,D,E with src D and
                                // dest B: B sets eIndex 1 and starts collecting, C is added, and D
                                // sets sIndex 3, is added, and the loop breaks, giving [B,C,D].
                                for(Station s: route.getStations()){
                                    String stop = s.getLabel();
                                    if(stop.compareToIgnoreCase(src)==0 || stop.compareToIgnoreCase(dest)==0 ){
                                        if(stop.compareToIgnoreCase(src)==0){
                                            sIndex = index;
                                        }

                                        if(stop.compareToIgnoreCase(dest)==0){
                                            eIndex = index;
                                        }
                                        // The second end is added here before the break; the first
                                        // end is added by the check below once firstEndFound is
                                        // set, so neither end is added twice.
                                        if(firstEndFound){
                                            legStops.add(s);
                                            break;
                                        }
                                        else{
                                            firstEndFound = true;
                                        }
                                    }
                                    if(firstEndFound){
                                        legStops.add(s);
                                    }
                                    index++;
                                }
                                // When the source comes later on the route, as in the D-to-B
                                // example (3 > 1), the list is reversed to [D,C,B] so that rows
                                // run from the source.
                                if(sIndex>eIndex){
                                    Collections.reverse(legStops);
                                }

                                // position counts legStops from 1. The leg's last station
                                // fails the size check and is drawn only on the final leg. A
                                // transfer stop therefore appears once, as the next leg's first
                                // station.
                                int position=1;
                                for(Station s: legStops){
                                    String name = s.getLabel();
                                    if(name.compareToIgnoreCase("")!=0 && name.compareToIgnoreCase(" ")!=0 && name!=null && legStops.size() != position){
                                        // The leg's first station gets the main icon: one icon for
                                        // leg 0, two icons for legs 1 and 3 in one order, and two
                                        // icons in the swapped order for leg 2 and any later leg.
                                        if( position == 1){
                                            if(i==0){
                                                html = html + "<tr>"+spacerBefore+"<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>"+spacerAfter+"<td style=\"text-align:left; vertical-align:middle; padding-right:3px; white-space:nowrap;\">"+s.getName()+"</td></tr>";
                                            }
                                            else if(i==1||i==3){
                                                html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px; white-space:nowrap;\">"+s.getName()+"</td></tr>";
                                            }
                                            else{
                                                html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px; white-space:nowrap;\">"+s.getName()+"</td></tr>";
                                            }
                                        }else{
                                            html = html + "<tr>"+spacerBefore+"<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_bus_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>"+spacerAfter+"<td style=\"text-align:left; vertical-align:middle; padding-right:3px; white-space:nowrap;\">"+s.getName()+"</td></tr>";
                                        }
                                        position++;
                                    } else if(i==size-1){
                                        html = html + "<tr>"+spacerBefore+"<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>"+spacerAfter+"<td style=\"text-align:left; vertical-align:middle; padding-right:3px; white-space:nowrap;\">"+s.getName()+"</td></tr>";
                                    }
                                }
                                // The copy of this leg's stations becomes the stops field, and
                                // legs 0 to 2 are passed to the host when it is a RouteActivity;
                                // later legs are drawn but not passed on.
                                stops = (ArrayList<Station>)legStops.clone();
                                FragmentActivity activity = getActivity();
                                if(activity instanceof RouteActivity){
                                    if(i==0){
                                        ((RouteActivity)activity).setFirstLegStops(stops);
                                    }
                                    else if (i==1){
                                        ((RouteActivity)activity).setSecondLegStops(stops);
                                    }
                                    else if (i==2){
                                        ((RouteActivity)activity).setThirdLegStops(stops);
                                    }
                                }
                            }
                        }
                        catch (Exception e){
                        }
                    }
                }

                // Route names follow the station table, inside the same document.
                html = html + "</table>"+infoHtml+"<body></html>";
            }
            // Returns the last leg that had a route; it is null when no leg had one, or when the
            // stop strings are null.
            return stops;
        }

        /**
         * Runs on the UI thread. A null html, from null stop strings, shows a fixed "No Bus
         * Details" page instead.
         */
        protected void showStops(ArrayList<Station> stops) {
            super.onPostExecute(stops);
            if (stops != null) {
                try {
                    for (Station stop : stops) {
                    }
                }
                catch (Exception e) {

                }
            }
            if(html!=null){
                webView.loadDataWithBaseURL("",html,"text/html", "UTF-8","");
            } else{
                webView.loadDataWithBaseURL("","<h2>No Bus Details</h2>","text/html", "UTF-8","");
            }
            progressBar.setVisibility(View.GONE);
            this.listener.onLoadEnd();
        }

        protected void reportProgress(Integer... params) {
            super.onProgressUpdate(params);
        }

        /**
         * The cast works because loadRoute passes a String[] as the varargs array, so params is
         * that same array.
         */
        protected Object doInBackground(Object[] params) {
            return this.loadStops((String[])params);
        }

        /**
         * AsyncTask calls this on the UI thread with the list returned by doInBackground.
         */
        protected void onPostExecute(Object result) {
            this.showStops((ArrayList<Station>) result);
        }

        /**
         * Runs on the UI thread before doInBackground, so inProgress is already set when the
         * background work begins.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            this.listener.onLoadStart();
        }

        protected void onProgressUpdate(Object[] values) {
            this.reportProgress((Integer[])values);
        }
    }

}
