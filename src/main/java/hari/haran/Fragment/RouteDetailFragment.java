/*
 * Shows one train, bus or mixed trip in a WebView as generated HTML, chosen by a '#'-separated
 * route spec given to the constructor. onCreateView parses the spec and starts one of three
 * AsyncTasks. In doInBackground each task builds a page string and station lists, and pushes the
 * lists to the host when it is a TrainActivity. In onPostExecute it loads the page into the
 * WebView and hides the progress frame. The tasks are inner classes that read and write the
 * fragment's fields (stations, adapter, webView, progressFrame), and they report start and end
 * through the fragment's Callback methods, which keep the loading flag that guards loadRoute.
 */
package hari.haran.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hari.haran.Activity.TrainActivity;
import hari.haran.R;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.Station;
import hari.haran.Utils.Callback;
import hari.haran.adapter.VenueSearchAdapter;
import hari.haran.data.BusDataLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements Callback so that the fragment can pass itself as the listener of every task it
 * starts. onLoadStart and onLoadEnd then run on the main thread, from a task's onPreExecute and
 * from the end of its showRoute.
 */
public class RouteDetailFragment extends Fragment implements Callback {
    /**
     * Route spec from the three-argument constructor. After a no-argument construction it stays
     * null, and onCreateView then starts no task and leaves the progress frame showing.
     */
    String routeSpec;
    /**
     * Display name of the trip's start. The train tasks also match it, ignoring case, against stop
     * names in the loader's lists, so it must be written as those entries are. The bus task only
     * prints it.
     */
    String fromStation;
    String toStation;
    /**
     * Replaced by each new view that onCreateView inflates. The tasks reach it through the
     * fragment only when they finish, so a page lands in whichever view is current at that time.
     */
    WebView webView;
    /**
     * Shown from the moment the view is built and by each task's onPreExecute. It is hidden in
     * showRoute and again in onLoadEnd.
     */
    FrameLayout progressFrame;
    LinearLayout adLayout;
    View rootView;
    /**
     * True from onLoadStart until onLoadEnd. Only loadRoute consults it, so only that path
     * declines to start a second task while one is running.
     */
    private boolean loading = false;
    private boolean showingContent = false;
    /**
     * Last station list kept by RouteLookupTask, a clone of its result. When it is non-null,
     * onActivityCreated wraps it in a new adapter after a rebuild, without loading again.
     */
    ArrayList<Station> stations;
    /**
     * Rebuilt by every task's showRoute and by onActivityCreated over the latest station list.
     */
    VenueSearchAdapter adapter;
    /**
     * Hidden by onCreateView and onLoadStart, and shown by onLoadEnd. onActivityCreated also shows
     * it when a retained station list exists.
     */
    FrameLayout dummyFrame;
    /**
     * Taken in onCreate. The tasks read it instead of getActivity(), which is null once the user
     * has left the screen.
     */
    Context appContext;

    /**
     * Lint's ValidFragment check is suppressed for this argument constructor. The framework
     * re-creates fragments only through the no-argument constructor, so the three values below
     * survive only as long as this same instance is retained.
     */
    @SuppressLint("ValidFragment")
    public RouteDetailFragment(String routeSpec, String fromStation, String toStation) {
        super();
        this.routeSpec = routeSpec;
        this.fromStation = fromStation;
        this.toStation = toStation;
    }

    /**
     * Used when the framework re-creates the fragment itself. routeSpec, fromStation and toStation
     * stay null, so onCreateView starts nothing.
     */
    public RouteDetailFragment() {
        super();
    }

    /**
     * Starts a train task. onCreateView passes mode 1, which selects TrainRouteTask's single-leg
     * branch between from and to on route routeCode.
     */
    private void startTrainRoute(String from, String to, int mode, int routeCode) {
        TrainRouteTask task = new TrainRouteTask(from, to, mode, routeCode, this);
        // AsyncTask.execute calls onPreExecute at once on the calling thread, so onLoadStart has
        // already run and the progress frame is showing by the time this method returns.
        task.execute();
    }

    /**
     * fromStation and toStation are display names that the task only prints in the bus start and
     * end rows. fromStationCode and toStationCode are what the task matches against the loader's
     * stop list.
     */
    private void startBusRoute(String fromStation, String toStation, String fromStationCode, String toStationCode, int routeCode) {
        // Mode 1 selects the single-leg branch of BusRouteTask, on route routeCode.
        BusRouteTask task = new BusRouteTask(fromStation, toStation, fromStationCode, toStationCode, 1, routeCode, this);
        task.execute();
    }

    private void startTrainInterRoute(String from, String to, String fromStation, String toStation, int firstRouteCode, int secondRouteCode) {
        // Crossed pairing: the task's from string becomes 'from#toStation' and its to string
        // 'fromStation#to'. TrainRouteTask runs leg 1 from element 0 of the first to element 0 of
        // the second, and leg 2 from element 1 to element 1. Example: from A, to B, fromStation P,
        // toStation Q gives 'A#Q' and 'P#B', so leg 1 runs A to P and leg 2 runs Q to B.
        TrainRouteTask task = new TrainRouteTask(from + "#" + toStation, fromStation + "#" + to, firstRouteCode, secondRouteCode, this);
        task.execute();
    }

    /**
     * fromName and toName are only shown on the page. The four station arguments are stop codes,
     * and each pair is matched against the loader's list for its leg.
     */
    private void startBusInterRoute(String fromName, String toName, String startStation1, String endStation1, int firstRouteCode, String startStation2, String endStation2, int secondRouteCode) {
        // Here each argument holds one leg ("start#end"), unlike the crossed pairing used for
        // trains. firstRouteCode becomes the task's mode, so a first route code of 1 sends the
        // task into its single-leg branch.
        BusRouteTask task = new BusRouteTask(fromName, toName, startStation1 + "#" + endStation1, startStation2 + "#" + endStation2, firstRouteCode, secondRouteCode, this);
        task.execute();
    }

    @Override
    public void onLoadStart() {
        // Runs on the main thread from a task's onPreExecute. Because the flag is set before
        // doInBackground starts, a loadRoute call made while the task runs returns without
        // starting a second lookup.
        loading = true;
        showingContent = false;
        // The content frame hides and the progress frame shows. onLoadEnd reverses both when the
        // task finishes.
        dummyFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Starts RouteLookupTask with the number as its only execute argument. That task reads the
     * routeSpec field rather than its argument, so the route it draws always comes from the field.
     */
    public void loadRoute(String stationNumber) {
        // While loading is true the call is dropped, not queued. The caller gets no sign that
        // nothing started.
        if (!loading) {
            RouteLookupTask task = new RouteLookupTask(this);
            task.execute(stationNumber);
        }
    }

    @Override
    public void onLoadEnd() {
        // Runs on the main thread as the last step of each task's showRoute, after the page has
        // been handed to the WebView.
        progressFrame.setVisibility(View.GONE);
        showingContent = true;
        dummyFrame.setVisibility(View.VISIBLE);
        loading = false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Runs after onCreateView, including after each view rebuild of the retained instance.
        // That is why it can undo the GONE that onCreateView has just given dummyFrame.
        super.onActivityCreated(bundle);
        // A task still running from before the rebuild keeps loading true, so the new view shows
        // the progress frame until that task ends.
        if (loading) {
            progressFrame.setVisibility(View.VISIBLE);
        }
        // stations is non-null once a lookup task has finished. Its list is wrapped in a fresh
        // adapter over the activity's application context, and the content frame is shown straight
        // away.
        if (stations != null) {
            adapter = new VenueSearchAdapter(getActivity().getApplicationContext(), R.layout.search_item, stations);
            dummyFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps routeSpec, stations and loading across configuration changes. Running tasks
        // also keep pointing at this same instance through their listener and the inner-class
        // reference.
        setRetainInstance(true);
        // getActivity() is non-null here because onCreate runs while the fragment is attached. The
        // application context taken from it outlives the activity.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Runs on first display and again on every view rebuild of the retained instance.
        // routeSpec survives the rebuild, so the dispatch below starts its task again each time.
        rootView = inflater.inflate(R.layout.fragment_bus_detail, container, false);
        progressFrame = (FrameLayout) rootView.findViewById(R.id.bg_progessbar);
        // Visible from the start. If routeSpec is null, or the spec names a known tag with too few
        // parts, no task starts and nothing hides it again.
        progressFrame.setVisibility(View.VISIBLE);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.stageBgColor));


        dummyFrame = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
        // Kept hidden until onLoadEnd, or onActivityCreated, shows it.
        dummyFrame.setVisibility(View.GONE);

        // Looked up in the host activity's layout, not in this fragment's view. findViewById
        // returns null when that layout has no such id.
        adLayout = (LinearLayout) getActivity().findViewById(R.id.adlinear);
        if (routeSpec != null) {
            // Recognised forms are "TrainRoute#routeCode", "TrainInterRoute#a#b#packed" and
            // "BusTrainRoute#" with 3 or 6 further parts. Anything else is passed whole to
            // loadRoute as a train lookup.
            String[] params = routeSpec.split("#");
            // The tag is matched ignoring case, so 'trainroute#12' is handled like
            // 'TrainRoute#12'. That spec starts one train leg from fromStation to toStation on
            // route 12.
            if (params[0].compareToIgnoreCase("TrainRoute") == 0) {
                // A bare 'TrainRoute' with no code starts nothing.
                if (params.length > 1) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric code, and
                    // here it runs on the main thread inside onCreateView.
                    startTrainRoute(fromStation, toStation, 1, Integer.parseInt(params[1]));
                }
            } else if (params[0].compareToIgnoreCase("TrainInterRoute") == 0) {
                // Fewer than four parts starts nothing. Example: 'TrainInterRoute#P#Q#1200005'
                // gives 1200005 / 100000 = 12, plus 30000, so 30012 for the first leg, and 1200005
                // % 100000 = 5 for the second. P and Q become the change stations, paired as shown
                // at startTrainInterRoute.
                if (params.length > 3) {
                    // the fourth part packs both legs: value / 100000 (+30000) for the first, value % 100000 for the second
                    startTrainInterRoute(fromStation, toStation, params[1], params[2], Integer.parseInt(params[3]) / 100000 + 30000, Integer.parseInt(params[3]) % 100000);
                }
            } else if (params[0].compareToIgnoreCase("BusTrainRoute") == 0) {
                // Exactly four parts mean one bus leg and exactly seven mean two. Any other count
                // starts nothing.
                if (params.length == 4) {
                    // params[1] and params[2] are the station codes passed to findStopsBetween.
                    // params[3] is the route code.
                    startBusRoute(fromStation, toStation, params[1], params[2], Integer.parseInt(params[3]));
                } else if (params.length == 7) {
                    // Layout: codes params[1] -> params[2] on route params[3] for the first leg,
                    // then params[4] -> params[5] on route params[6] for the second.
                    startBusInterRoute(fromStation, toStation, params[1], params[2], Integer.parseInt(params[3]), params[4], params[5], Integer.parseInt(params[6]));
                }
            } else {
                // The whole spec goes to loadRoute, and RouteLookupTask splits it again: one part
                // is a single train number, and four parts are two trains with a change.
                loadRoute(routeSpec);
            }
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

    /**
     * Draws a suburban train trip from the train numbers held in routeSpec. For each number it
     * fetches the train's RouteStop, cuts out the stops between the two ends, writes a heading and
     * a stop table, and hands that step's stations to the activity. Step 1 goes to addStations and
     * step 2 to setSearchResults.
     */
    private class RouteLookupTask extends AsyncTask<String, Integer, ArrayList<Station>> {

        /**
         * The fragment itself, as passed from loadRoute. It is told of start and end on the main
         * thread.
         */
        private final Callback listener;
        // This task's own page: its buildRoute resets it at its start, and its showRoute loads it.
        String html;

        public RouteLookupTask(Callback listener) {
            this.listener = listener;
        }

        /**
         * Runs in doInBackground, off the main thread. It writes the task's html and the
         * fragment's stations field and calls into TrainActivity from there.
         */
        protected ArrayList<Station> buildRoute(String... args) {
            String[] params = routeSpec.split("#");
            html = "";

            // headings of all steps are collected here and put in front of the stop tables at the end
            String header = "<html><body><h3 align='center'>" + fromStation + " to " + toStation + "</h3>";
            // Collects the stations of the step being rendered. Step 2 clears it, so after two
            // steps it holds only the second leg. At the end it is cloned into stations and
            // returned.
            ArrayList<Station> result = new ArrayList<Station>();

            BusDataLoader loader = new BusDataLoader(appContext);

            // A spec that is exactly one space is treated like no train. The page then holds only
            // the heading and the closing tags, and the returned list is empty.
            if (routeSpec != null && routeSpec.compareToIgnoreCase(" ") != 0) {
                String[] trainNumbers = new String[2];
                // Four parts mean "train1#train2#changeStation1#changeStation2". One part is a
                // single train number. Any other count leaves trainNumbers with two null entries,
                // which are passed to findRouteStop as they are.
                if (params.length == 4) {
                    // Example: '101#202#X#Y' takes train 101 and then train 202. Step 1 ends at X
                    // (params[2]) and step 2 starts at Y (params[3]).
                    trainNumbers[0] = params[0];
                    trainNumbers[1] = params[1];
                } else if (params.length == 1) {
                    // The whole spec is used, which equals params[0] when there is one part.
                    trainNumbers = new String[]{routeSpec};
                }
                // trainNumbers holds at most two codes, so only steps 1 and 2 are ever rendered.
                int step = 1;
                for (String code : trainNumbers) {
                    // The loader returns the train's RouteStop. Below, its code is read as the
                    // terminating stop and its name as the train type keyword.
                    RouteStop stop = loader.findRouteStop(code);
                    ArrayList<String> stops = new ArrayList<String>();
                    // An exception while reading the stop list is swallowed. stops then stays
                    // empty, the window stays empty, and the '--:--' placeholder row is drawn.
                    try {
                        if (stop.getStops() != null) {
                            stops.addAll(stop.getStops());
                        }
                    } catch (Exception ex) {

                    }
                    // The slice of stops from one end of the trip to the other, kept in list order
                    // until the direction check after the scan.
                    ArrayList<String> window = new ArrayList<String>();
                    String direction = "";
                    String lineName = "";
                    // The last-stop code is mapped below to a display name, a direction and a line
                    // name.
                    String lastStop = stop.getCode();
                    String trainType = stop.getName();
                    // Keywords are compared ignoring case. Any other non-null keyword reads as an
                    // ordinary train, and a null type is left as it is.
                    if (trainType != null) {
                        if (trainType.compareToIgnoreCase("fast") == 0) {
                            trainType = "FAST EMU - Stops at main Stops Only";
                        } else if (trainType.compareToIgnoreCase("ladies") == 0) {
                            trainType = "LADIES SPECIAL EMU";
                        } else if (trainType.compareToIgnoreCase("semi fast") == 0) {
                            trainType = "SEMI FAST EMU - Stops at Limited Stops Only";
                        } else if (trainType.compareToIgnoreCase("memu") == 0) {
                            trainType = "MAIN LINE EMU - Stops at all Stops";
                        } else if (trainType.compareToIgnoreCase("memu sf") == 0) {
                            trainType = "SEMI FAST MAIN LINE EMU - Stops at Limited Stops Only";
                        } else if (trainType.compareToIgnoreCase("memu fast") == 0) {
                            trainType = "FAST MAIN LINE EMU - Stops at main Stops Only";
                        } else if (trainType.compareToIgnoreCase("vlr fast") == 0) {
                            trainType = "VELLORE FAST EMU - Stops at Limited Stops Only";
                        } else {
                            trainType = "ORDINARY EMU - Stops at All Stops";
                        }
                    }
                    // Each known code sets all three display values. An unknown code keeps its raw
                    // text as lastStop and leaves direction and lineName empty, so that step's
                    // line heading is empty bold text.
                    if (lastStop != null) {
                        if (lastStop.compareToIgnoreCase("msb") == 0) {
                            lastStop = "MSB - CHENNAI BEACH";
                            direction = "Towards Beach";
                            lineName = "Towards Beach";
                        } else if (lastStop.compareToIgnoreCase("mas") == 0) {
                            lastStop = "MAS - CHENNAI CENTRAL";
                            direction = "Towards Central";
                            lineName = "Towards Central";
                        } else if (lastStop.compareToIgnoreCase("TBM") == 0) {
                            lastStop = "TBM - TAMBARAM";
                            direction = "Towards Tambaram, Chengalpattu, Thirumalpur";
                            lineName = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        } else if (lastStop.compareToIgnoreCase("VLCY") == 0) {
                            lastStop = "VLCY - VELACHERY";
                            direction = "Towards Velachery";
                            lineName = "Chennai Beach - Velachery Line";
                        } else if (lastStop.compareToIgnoreCase("CGL") == 0) {
                            lastStop = "CGL - CHENGALPATTU";
                            direction = "Towards Tambaram, Chengalpattu, Thirumalpur";
                            lineName = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        } else if (lastStop.compareToIgnoreCase("TRL") == 0) {
                            lastStop = "TRL - THIRUVALLUR";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        } else if (lastStop.compareToIgnoreCase("TMLP") == 0) {
                            lastStop = "TMLP - THIRUMALPUR";
                            lineName = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                            direction = "Towards Tambaram, Chengalpattu, Thirumalpur";
                        } else if (lastStop.compareToIgnoreCase("AVD") == 0) {
                            lastStop = "AVD - AVADI";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        } else if (lastStop.compareToIgnoreCase("AJJ") == 0) {
                            lastStop = "AJJ - ARAKKONAM";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        } else if (lastStop.compareToIgnoreCase("trt") == 0) {
                            lastStop = "TRT - TIRUTTANI";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        } else if (lastStop.compareToIgnoreCase("pres") == 0) {
                            lastStop = "PRES - PATTABIRAM E DEPOT";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        }else if (lastStop.compareToIgnoreCase("spe") == 0) {
                            lastStop = "SPE - SULLURPETA";
                            direction = "Towards Ennore, Gummidipoondi, Sullurpeta";
                            lineName = "Chennai Beach/Central - Gummidipoondi Line";
                        }else if (lastStop.compareToIgnoreCase("pon") == 0) {
                            lastStop = "PON - PONNERI";
                            direction = "Towards Ennore, Gummidipoondi, Sullurpeta";
                            lineName = "Chennai Beach/Central - Gummidipoondi Line";
                        }else if (lastStop.compareToIgnoreCase("gpd") == 0) {
                            lastStop = "GPD - GUMMIDIPOONDI";
                            direction = "Towards Ennore, Gummidipoondi, Sullurpeta";
                            lineName = "Chennai Beach/Central - Gummidipoondi Line";
                        }else if (lastStop.compareToIgnoreCase("enr") == 0) {
                            lastStop = "ENR - ENNORE";
                            direction = "Towards Ennore, Gummidipoondi, Sullurpeta";
                            lineName = "Chennai Beach/Central - Gummidipoondi Line";
                        }
                        else if (lastStop.compareToIgnoreCase("STM") == 0) {
                            lastStop = "STM - ST THOMAS MOUNT";
                            direction = "Towards Tambaram, Chengalpattu, Thirumalpur";
                            lineName = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        } else if (lastStop.compareToIgnoreCase("PV") == 0) {
                            lastStop = "PV - PALLAVARAM";
                            direction = "Towards Tambaram, Chengalpattu, Thirumalpur";
                            lineName = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        } else if (lastStop.compareToIgnoreCase("CJ") == 0) {
                            lastStop = "CJ - KANCHEEPURAM";
                            direction = "Towards Tambaram, Chengalpattu, Thirumalpur";
                            lineName = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        } else if (lastStop.compareToIgnoreCase("vlr") == 0) {
                            lastStop = "VLR - VELLORE CONTONMENT";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        } else if (lastStop.compareToIgnoreCase("KBT") == 0) {
                            lastStop = "KBT - KADAMBATTUR";
                            direction = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                            lineName = "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam Line";
                        } else if (lastStop.compareToIgnoreCase("KYMBD") == 0) {
                            lastStop = "SSN - Shenoy Nagar Metro Station";
                            direction = "Towards Shenoy Nagar";
                            lineName = "Shenoy Nagar - St Thomas Mount Metro Line";
                        } else if (lastStop.compareToIgnoreCase("ALNDR") == 0) {
                            lastStop = "SMM - St Thomas Mount Metro Station";
                            direction = "Towards St Thomas Mount";
                            lineName = "Shenoy Nagar - St Thomas Mount Metro Line";
                        }
                        else if (lastStop.compareToIgnoreCase("AIR") == 0) {
                            lastStop = "SAP - Airport Metro Station";
                            direction = "Towards Airport";
                            lineName = "Nehru Park - Airport Line";
                        }else if (lastStop.compareToIgnoreCase("LITL") == 0) {
                            lastStop = "SLM - Little Mount Metro Station";
                            direction = "Towards Little Mount";
                            lineName = "Little Mount - Airport Line";
                        }else if (lastStop.compareToIgnoreCase("NRU") == 0) {
                            lastStop = "SNP - Nehru Park Metro Station";
                            direction = "Towards Nehru Park";
                            lineName = "Nehru Park - Airport Line";
                        }
                    }
                    header = header + "<p p align='center'><b>" + lineName + "</b></p>";
                    String startStation = "";
                    String endStation = "";
                    // Step 1 starts at fromStation. It ends at toStation for a single train, or at
                    // params[2], the change station, when there are two trains.
                    if (step == 1) {
                        startStation = fromStation;
                        // The RouteStop is given this step's start and end names through
                        // setStationName and setZone.
                        stop.setStationName(startStation);
                        if (params.length == 1) {
                            endStation = toStation;
                            header = header + "<p align='left'><b>" + fromStation + "</b> to <b>" + endStation + "</b><br/><b>Train No : </b>" + code + "<br/><b>" + trainType + "</b><br/>";
                            stop.setZone(endStation);
                        } else {
                            endStation = params[2];
                            stop.setZone(endStation);
                            header = header + "<p align='left'>Step 1 <b>" + fromStation + "</b> to <b>" + endStation + "</b><br/><b>Train No : </b>" + code + "<br/><b>" + trainType + "</b><br/>";
                        }
                        header = header + "<b>Direction : </b>" + direction + "<br/>";
                        header = header + "<b>Last Stop : </b>" + lastStop + "</p>";
                    } else {
                        // Step 2 runs from params[3], where the second train is boarded, to
                        // toStation.
                        startStation = params[3];
                        endStation = toStation;
                        stop.setStationName(startStation);
                        stop.setZone(endStation);
                        header = header + "<p align='left'>Step 2 <b>" + startStation + "</b> to <b>" + endStation + "</b><br/><b>Train No : </b>" + code + "<br/><b>" + trainType + "</b><br/>";
                        header = header + "<b>Direction : </b>" + direction + "<br/>";
                        header = header + "<b>Last Stop : </b>" + lastStop + "</p>";
                    }
                    // Finds the trip's two ends in one pass. The first match, whichever end it is,
                    // starts collecting, and the second match is added and stops the scan. The
                    // window therefore holds both ends and everything between them, in list order.
                    boolean started = false;
                    // idx is the entry's position in stops. begin and end record where the start
                    // and the end were found, and they decide the direction below.
                    int idx = 0;
                    int begin = 0;
                    int end = 0;
                    for (String entry : stops) {
                        // Each raw stop entry is logged at verbose level under the TRAINDETAIL
                        // tag.
                        Log.v("TRAINDETAIL", "temp " + entry);
                        // Entries are "time name". Limit 2 keeps names that contain spaces intact,
                        // e.g. "06:15 Some Station" -> ["06:15", "Some Station"]; "No Stop X" -> ["No Stop", "X"].
                        String[] parts = entry.split("(?<!^No) ", 2);
                        String location = null;
                        if (parts.length > 1) {
                            location = parts[1].trim();
                        }
                        if (location != null && (location.compareToIgnoreCase(startStation) == 0 || location.compareToIgnoreCase(endStation) == 0)) {

                            if (location.compareToIgnoreCase(startStation) == 0) {
                                begin = idx;
                            }
                            if (location.compareToIgnoreCase(endStation) == 0) {
                                end = idx;
                            }
                            if (started) {
                                window.add(entry);
                                break;
                            } else {
                                started = true;
                            }
                        }
                        // The first match also reaches this line, with started now true, which is
                        // how the opening end gets into the window.
                        if (started == true) {
                            window.add(entry);
                        }
                        idx++;
                    }
                    // A start found later in the list than the end means the list runs from end to
                    // start, so the window is reversed to read start first. Example: stops A, B, C
                    // with start C and end A give begin 2 and end 0. The window A, B, C becomes C,
                    // B, A.
                    if (begin > end) {
                        Collections.reverse(window);
                    } else if (begin == end) {
                        window.clear();
                    }

                    // Each step opens its own stop table. The tag that closes the last one is
                    // appended after the loop.
                    if (step == 1) {
                        html = html + "<table cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                        stations = new ArrayList<Station>();
                        if (window.size() > 0) {
                            started = false;
                            // rowNumber counts the rows drawn so far. Row 1 gets the start icon,
                            // middle rows the small stop icon, and the last row the end icon.
                            int rowNumber = 1;
                            for (String entry : window) {
                                // Split the same way as in the scan, so parts[0] is the time and
                                // parts[1] the stop name.
                                String[] parts = entry.split("(?<!^No) ", 2);
                                String name = "";
                                String time = "";
                                // An entry with no splitting space gives one part and draws no
                                // row. rowNumber is not advanced for it.
                                if (parts.length > 1) {
                                    time = parts[0].trim();
                                    name = parts[1].trim();
                                    if (name.compareToIgnoreCase(startStation) == 0 || name.compareToIgnoreCase(endStation) == 0) {
                                        if (started) {
                                            started = false;
                                            name = name + "";
                                            time = time + "";
                                        } else {
                                            started = true;
                                        }
                                    }
                                    if (started) {
                                        name = name + "";
                                        time = time + "";
                                    }
                                    // The last row (rowNumber == size) gets the end icon, and the loop
                                    // breaks there. A one-row window therefore shows only the end
                                    // icon.
                                    if (entry.compareToIgnoreCase("") == 0 || entry.compareToIgnoreCase(" ") == 0 || rowNumber == window.size()) {
                                        // Both branches add the row's stop to result, so the end
                                        // stop is included as well.
                                        result.add(new Station(parts[1].trim(), parts[1].trim(), parts[1].trim(), 'T'));
                                        html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + time + "</td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + name + "</td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                                        break;
                                    } else {
                                        result.add(new Station(parts[1].trim(), parts[1].trim(), parts[1].trim(), 'T'));
                                        // Only the icon differs between the first row and the
                                        // middle rows. The rest of the row markup is shared below.
                                        if (rowNumber == 1) {
                                            html = html + "<tr>";
                                            html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                            html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                            html = html + "float:none !important; margin:auto !important; ";
                                            html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                            html = html + "<tr>";
                                            html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                            html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station.png\" ";
                                        } else {
                                            html = html + "<tr>";
                                            html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                            html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                            html = html + "float:none !important; margin:auto !important; ";
                                            html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                            html = html + "<tr>";
                                            html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                            html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station.png\" ";
                                        }

                                        // Closes the icon cell opened in either branch above. It
                                        // then adds the time, the name and three empty cells, so
                                        // every row has the same cells as the end row.
                                        html = html + "width=\"20\" height=\"20\" ";
                                        html = html + "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>";
                                        html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + time + "</td>";
                                        html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + name + "</td>";
                                        html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                        html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                        html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                        html = html + "</tr>";
                                        rowNumber++;
                                    }
                                }
                            }
                        } else {
                            // With an empty window a single placeholder row shows '--:--' and the
                            // start name, while result gets the end name.
                            html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">--:--</td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + startStation + "</td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                            result.add(new Station(endStation.trim(), endStation.trim(), endStation.trim(), 'T'));
                        }
                        // Read here, on the worker thread. If the user has left, getActivity()
                        // returns null, the instanceof test fails, and the push is skipped.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof TrainActivity) {
                            if (result != null && result.size() > 0) {
                                ((TrainActivity) activity).addStations(result);
                            }
                        }
                    } else if (step == 2) {
                        // Step 2 opens a second table after step 1's. result is cleared, so from
                        // here on it gathers only this leg's stops.
                        html = html + "<table cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                        stations = new ArrayList<Station>();
                        result.clear();
                        if (window.size() > 0) {
                            int rowNumber = 1;
                            for (String entry : window) {
                                String[] parts = entry.split("(?<!^No) ", 2);
                                // Same last-row rule as step 1, but only the time and name cells
                                // are drawn after the icon.
                                if (entry.compareToIgnoreCase("") == 0 || entry.compareToIgnoreCase(" ") == 0 || rowNumber == window.size()) {
                                    html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + parts[0].trim() + "</td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + parts[1].trim() + "</td></tr>";
                                    result.add(new Station(parts[1].trim(), parts[1].trim(), parts[1].trim(), 'T'));
                                    break;
                                } else {
                                    result.add(new Station(parts[1].trim(), parts[1].trim(), parts[1].trim(), 'T'));
                                    // The first row of step 2 is preceded by an extra row holding
                                    // only the interchange icon, then gets the start icon itself.
                                    if (rowNumber == 1) {
                                        html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station_interchange.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                        html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                        html = html + "float:none !important; margin:auto !important; ";
                                        html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                        html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station.png\" ";
                                    } else {
                                        html = html + "<tr>";
                                        html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                        html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                        html = html + "float:none !important; margin:auto !important; ";
                                        html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                        html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station.png\" ";
                                    }
                                    html = html + "width=\"20\" height=\"20\" ";
                                    html = html + "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + parts[0].trim() + "</td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + parts[1].trim() + "</td>";
                                    html = html + "</tr>";
                                    rowNumber++;
                                }
                            }
                        } else {
                            // Empty window: one '--:--' row with the end name and the end icon.
                            html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">--:--</td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + endStation.trim() + "</td></tr>";
                            result.add(new Station(endStation.trim(), endStation.trim(), endStation.trim(), 'T'));
                        }

                        // Step 2's stations go to setSearchResults rather than addStations.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof TrainActivity) {
                            if (result != null && result.size() > 0) {
                                ((TrainActivity) activity).setSearchResults(result);
                            }
                        }
                    }
                    step++;
                }
            }
            // The clone goes into the fragment's stations field, which onActivityCreated reads
            // after a rebuild, and the same clone is returned to showRoute.
            stations = (ArrayList<Station>) result.clone();

            html = html + "</table>";
            html = html + "</body></html>";
            // header began with the html and body tags and the heading, and html holds the stop
            // tables, so header in front gives one complete page.
            html = header + html;
            return stations;
        }

        /**
         * Main-thread half of the task, called from onPostExecute: it builds the adapter from the
         * result, loads the page and ends the load. The super call reaches AsyncTask's own
         * onPostExecute.
         */
        protected void showRoute(ArrayList<Station> result) {
            super.onPostExecute(result);

            // Errors while building the adapter are swallowed, so the page still loads and
            // onLoadEnd still runs.
            try {
                if (result != null) {
                    for (Station station : result) {

                    }
                    adapter = new VenueSearchAdapter(appContext, R.layout.search_item, result);
                }
            } catch (Exception ex) {
            }
            if (html != null) {
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            } else {
                webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
            }
            progressFrame.setVisibility(View.GONE);
            // onLoadEnd runs after the WebView has been given its page, and it clears loading
            // last.
            listener.onLoadEnd();
        }

        protected void updateProgress(Integer... update) {
            super.onProgressUpdate(update);
        }

        @Override
        protected ArrayList<Station> doInBackground(String... args) {
            return buildRoute(args);
        }

        @Override
        protected void onPostExecute(ArrayList<Station> result) {
            showRoute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, inside execute.
            super.onPreExecute();
            progressFrame.setVisibility(View.VISIBLE);
            listener.onLoadStart();
        }

        @Override
        protected void onProgressUpdate(Integer... update) {
            updateProgress(update);
        }
    }

    /**
     * Renders a train trip from findStopsBetween results. Mode 1 is one leg on route routeCode.
     * Any other mode is two legs from '#'-joined stations: mode is the first leg's route, routeCode
     * the second's.
     */
    private class TrainRouteTask extends AsyncTask<String, Integer, ArrayList<Station>> {
        /**
         * One station name, or for two legs two names joined by '#'. buildRoute overwrites it with
         * each leg's start as it goes.
         */
        String fromStation;
        String toStation;
        /**
         * 1 selects the single-leg branch. Any other value is used as the first leg's route code.
         */
        int mode;
        int routeCode;
        private final Callback listener;
        // This task's own page: its buildRoute resets it at its start, and its showRoute loads it.
        String html;

        TrainRouteTask(String fromStation, String toStation, int mode, int routeCode, Callback listener) {
            this.fromStation = fromStation;
            this.toStation = toStation;
            this.mode = mode;
            this.routeCode = routeCode;
            this.listener = listener;
        }

        protected ArrayList<Station> buildRoute(String... args) {
            // Each run starts a fresh page. showRoute reads the string only after doInBackground
            // has returned.
            html = "<html><body>";
            
            ArrayList<Station> result = new ArrayList<Station>();
            BusDataLoader loader = new BusDataLoader(appContext);
            if (mode == 1) {
                // Entries come back as 'name#level#kms#mins'. The level decides direction, and the
                // last three fields feed the difference columns.
                ArrayList<String> stops = loader.findStopsBetween(fromStation, toStation, routeCode);
                html = html + "<h3 align='center'>" + fromStation + " to " + toStation + "</h3>";
                html = html + "<table><tr><th>Station Name</th><th>Level</th><th>KMs</th><th>Mins.</th></tr>";
                ArrayList<String> window = new ArrayList<String>();
                boolean started = false;
                int fromStationNo = 0;
                int toStationNo = 0;
                // Same two-match scan as the lookup task, but each end's number comes from
                // parts[1] of its entry instead of its list position. Every collected entry also
                // goes into result in list order.
                for (String entry : stops) {
                    String[] parts = entry.split("#");
                    String name = parts[0].trim();
                    if (name.compareToIgnoreCase(fromStation) == 0 || name.compareToIgnoreCase(toStation) == 0) {

                        if (name.compareToIgnoreCase(fromStation) == 0) {
                            fromStationNo = Integer.parseInt(parts[1]);
                        }
                        if (name.compareToIgnoreCase(toStation) == 0) {
                            toStationNo = Integer.parseInt(parts[1]);
                        }
                        if (started) {
                            result.add(new Station("", name, name, 'T'));
                            // Each collected entry must have at least four '#' parts, and only the
                            // first four are kept.
                            window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                            break;
                        } else {
                            started = true;
                        }
                    }
                    if (started == true) {
                        result.add(new Station("", name, name, 'T'));
                        window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                    }
                }
                // Example: from at level 9 and to at level 4 means the list runs from 4 up to 9,
                // so the window is flipped to start at 9. Equal levels, including both 0 when
                // neither end is found, empty it. result is neither reversed nor cleared here.
                if (fromStationNo > toStationNo) {
                    Collections.reverse(window);
                } else if (fromStationNo == toStationNo) {
                    window.clear();
                }
                ArrayList<Station> routeStations = new ArrayList<Station>();
                if (window.size() > 0) {
                    // Values of the first window row. Every row shows its distance from them, so
                    // the first row reads 0, 0, 0.
                    int firstStationLevel = 0;
                    int firstStationKms = 0;
                    int firstStationMins = 0;
                    int stopIndex = 0;
                    for (String entry : window) {
                        String[] parts = entry.split("#");
                        // stopIndex is raised here and again after the row, so this block runs
                        // only for the first row.
                        if (stopIndex == 0) {
                            firstStationLevel = Integer.parseInt(parts[1]);
                            firstStationKms = Integer.parseInt(parts[2]);
                            firstStationMins = Integer.parseInt(parts[3]);
                            stopIndex++;
                        }
                        // Example: first row 'X#3#10#20' and a later row 'Y#5#14#28' give level 2,
                        // kms 4 and mins 8.
                        int levelDifference = firstStationLevel - Integer.parseInt(parts[1]);
                        int kmsDifference = firstStationKms - Integer.parseInt(parts[2]);
                        int minsDifference = firstStationMins - Integer.parseInt(parts[3]);

                        // Made positive so that a reversed window, whose numbers fall from row to
                        // row, shows the same figures as a forward one.
                        if (levelDifference < 0) {
                            levelDifference = levelDifference * -1;
                        }
                        if (kmsDifference < 0) {
                            kmsDifference = kmsDifference * -1;
                        }
                        if (minsDifference < 0) {
                            minsDifference = minsDifference * -1;
                        }
                        html = html + "<tr><td>" + parts[0] + "</td><td>" + levelDifference + "</td><td>" + kmsDifference + "</td><td>" + minsDifference + "</td></tr>";
                        // routeStations follows display order, unlike result, which keeps scan
                        // order.
                        routeStations.add(new Station(parts[0].trim(), parts[0].trim(), parts[0].trim(), 'T'));
                        stopIndex++;
                    }
                } else {
                    // No stops between the ends: the table is closed and the trip is shown as
                    // walkable, with the start as its only station.
                    routeStations.add(new Station(fromStation.trim(), fromStation.trim(), fromStation.trim(), 'T'));
                    html = html + "</table><p align=center>" + fromStation + " to " + toStation + " Walkable Distance</p>";
                }

                // Read on the worker thread. A null activity, once the user has left, fails the
                // instanceof test and skips the push.
                FragmentActivity activity = getActivity();
                if (activity instanceof TrainActivity) {
                    ((TrainActivity) activity).addStations(routeStations);
                }
            } else {
                // Two-leg form. startTrainInterRoute shows how the halves of the two strings pair
                // up.
                String[] startStations = fromStation.split("#");
                String[] endStations = toStation.split("#");

                // The first leg's route is mode. The second leg uses routeCode further down.
                ArrayList<String> stops = loader.findStopsBetween(startStations[0], endStations[0], mode);
                // The task fields are overwritten with leg 1's ends so that the scan below matches
                // them.
                fromStation = startStations[0];
                toStation = endStations[0];
                // The heading spans the whole trip, from the first part of the from string to the
                // second part of the to string. The paragraph names leg 1 only.
                html = html + "<h3 align='center'>" + startStations[0] + " to " + endStations[1] + "</h3>";
                html = html + "<p align='center'>" + startStations[0] + " to " + endStations[0] + "</p><table><tr><th>Station Name</th><th>Level</th><th>KMs</th><th>Mins.</th></tr>";
                int fromStationNo = 0;
                int toStationNo = 0;
                ArrayList<String> window = new ArrayList<String>();
                boolean started = false;
                for (String entry : stops) {
                    String[] parts = entry.split("#");
                    String name = parts[0].trim();
                    // Same scan as the single-leg branch, on leg 1's ends.
                    if (name.compareToIgnoreCase(fromStation) == 0 || name.compareToIgnoreCase(toStation) == 0) {

                        if (name.compareToIgnoreCase(fromStation) == 0) {
                            fromStationNo = Integer.parseInt(parts[1]);
                        }
                        if (name.compareToIgnoreCase(toStation) == 0) {
                            toStationNo = Integer.parseInt(parts[1]);
                        }
                        if (started) {
                            result.add(new Station("", name, name, 'T'));
                            window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                            break;
                        } else {
                            started = true;
                        }
                    }
                    if (started == true) {
                        result.add(new Station("", name, name, 'T'));

                        window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                    }
                }
                // Declared outside the legs so that leg 2's loop can reuse them. It sets them
                // again from its own first row.
                int firstStationLevel = 0;
                int firstStationKms = 0;
                int firstStationMins = 0;

                if (fromStationNo > toStationNo) {
                    Collections.reverse(window);
                } else if (fromStationNo == toStationNo) {
                    window.clear();
                }

                ArrayList<Station> firstLegStations = new ArrayList<Station>();
                if (window.size() > 0) {
                    int stopIndex = 0;
                    for (String entry : window) {
                        String[] parts = entry.split("#");
                        if (stopIndex == 0) {
                            firstStationLevel = Integer.parseInt(parts[1]);
                            firstStationKms = Integer.parseInt(parts[2]);
                            firstStationMins = Integer.parseInt(parts[3]);
                            stopIndex++;
                        }
                        int levelDifference = firstStationLevel - Integer.parseInt(parts[1]);
                        int kmsDifference = firstStationKms - Integer.parseInt(parts[2]);
                        int minsDifference = firstStationMins - Integer.parseInt(parts[3]);

                        if (levelDifference < 0) {
                            levelDifference = levelDifference * -1;
                        }
                        if (kmsDifference < 0) {
                            kmsDifference = kmsDifference * -1;
                        }
                        if (minsDifference < 0) {
                            minsDifference = minsDifference * -1;
                        }
                        html = html + "<tr><td>" + parts[0] + "</td><td>" + levelDifference + "</td><td>" + kmsDifference + "</td><td>" + minsDifference + "</td></tr>";
                        firstLegStations.add(new Station(parts[0].trim(), parts[0].trim(), parts[0].trim(), 'T'));
                        stopIndex++;
                    }
                } else {
                    firstLegStations.add(new Station(fromStation.trim(), fromStation.trim(), fromStation.trim(), 'T'));
                    // An empty leg 1 restarts html from the trip heading, which drops the opening
                    // tags and leg 1's table header. It then shows a walk from startStations[0] to
                    // startStations[1], where leg 2 begins.
                    html = "<h3 align='center'>" + startStations[0] + " to " + endStations[1] + "</h3>";

                    html = html + "<p align=center>" + startStations[0] + " to " + startStations[1] + " Walkable Distance</p><table>";
                    firstStationLevel = 0;
                    firstStationKms = 0;
                    firstStationMins = 0;
                }
                FragmentActivity activity = getActivity();
                if (activity instanceof TrainActivity) {
                    ((TrainActivity) activity).addStations(firstLegStations);
                }
                // Closes leg 1's table. When leg 1 was empty, the bare table tag opened above is
                // what this closes.
                html = html + "</table>";
                // Second leg: startStations[1] -> endStations[1], on route routeCode.
                stops = loader.findStopsBetween(startStations[1], endStations[1], routeCode);
                fromStation = startStations[1];
                toStation = endStations[1];
                // the first leg's stop numbers must not decide this leg's order
                started = false;
                // The window is reused. Leg 1's rows are already in html and firstLegStations.
                window.clear();
                fromStationNo = 0;
                toStationNo = 0;
                // Same scan on leg 2's ends. result keeps leg 1's entries and gets leg 2's
                // appended after them.
                for (String entry : stops) {
                    String[] parts = entry.split("#");
                    String name = parts[0].trim();
                    if (name.compareToIgnoreCase(fromStation) == 0 || name.compareToIgnoreCase(toStation) == 0) {

                        if (name.compareToIgnoreCase(fromStation) == 0) {
                            fromStationNo = Integer.parseInt(parts[1]);
                        }
                        if (name.compareToIgnoreCase(toStation) == 0) {
                            toStationNo = Integer.parseInt(parts[1]);
                        }
                        if (started) {
                            result.add(new Station("", name, name, 'T'));
                            window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                            break;
                        } else {
                            started = true;
                        }
                    }
                    if (started == true) {
                        result.add(new Station("", name, name, 'T'));

                        window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                    }
                }
                if (fromStationNo > toStationNo) {
                    Collections.reverse(window);
                } else if (fromStationNo == toStationNo) {
                    window.clear();
                }
                ArrayList<Station> secondLegStations = new ArrayList<Station>();
                // Leg 2's paragraph and table header are written only when the leg has stops.
                if (window.size() > 0) {
                    html = html + "<p align='center'>" + startStations[1] + " to " + endStations[1] + "</p>";
                    html = html + "<table><tr><th>Station Name</th><th>Level</th><th>KMs</th><th>Mins.</th></tr>";
                    int stopIndex = 0;
                    for (String entry : window) {
                        String[] parts = entry.split("#");
                        if (stopIndex == 0) {
                            // Overwritten from leg 2's first row, so leg 2's figures count from
                            // its own start.
                            firstStationLevel = Integer.parseInt(parts[1]);
                            firstStationKms = Integer.parseInt(parts[2]);
                            firstStationMins = Integer.parseInt(parts[3]);
                            stopIndex++;
                        }
                        int levelDifference = firstStationLevel - Integer.parseInt(parts[1]);
                        int kmsDifference = firstStationKms - Integer.parseInt(parts[2]);
                        int minsDifference = firstStationMins - Integer.parseInt(parts[3]);

                        if (levelDifference < 0) {
                            levelDifference = levelDifference * -1;
                        }
                        if (kmsDifference < 0) {
                            kmsDifference = kmsDifference * -1;
                        }
                        if (minsDifference < 0) {
                            minsDifference = minsDifference * -1;
                        }
                        html = html + "<tr><td>" + parts[0] + "</td><td>" + levelDifference + "</td><td>" + kmsDifference + "</td><td>" + minsDifference + "</td></tr>";
                        secondLegStations.add(new Station(parts[0].trim(), parts[0].trim(), parts[0].trim(), 'T'));
                        stopIndex++;
                    }
                } else {
                    secondLegStations.add(new Station(fromStation.trim(), fromStation.trim(), fromStation.trim(), 'T'));
                    // An empty leg 2 is shown as a walk from endStations[0] to endStations[1].
                    html = html + "<p align=center>" + endStations[0] + " to " + endStations[1] + " Walkable Distance</p><table>";
                }
                // Read again because time has passed on the worker thread since leg 1's push.
                activity = getActivity();
                if (activity instanceof TrainActivity) {
                    ((TrainActivity) activity).setSearchResults(secondLegStations);
                }
            }
            // Closes the last open table. In mode 1 with stops, this is the table opened near the
            // top.
            html = html + "</table>";
            // result holds the scan-order entries of every leg, each with an empty first field.
            // showRoute passes it to addStations.
            return result;
        }

        /**
         * Sends result to addStations in addition to the leg lists that buildRoute already sent,
         * then builds the adapter and shows the page.
         */
        protected void showRoute(ArrayList<Station> result) {
            super.onPostExecute(result);
            // No try block guards this path. buildRoute always returns a list, never null.
            FragmentActivity activity = getActivity();
            if (activity instanceof TrainActivity) {
                ((TrainActivity) activity).addStations(result);
            }
            for (Station station : result) {

            }
            adapter = new VenueSearchAdapter(appContext, R.layout.search_item, result);
            if (html != null) {
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            } else {
                webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
            }
            progressFrame.setVisibility(View.GONE);
            listener.onLoadEnd();
        }

        protected void updateProgress(Integer... update) {
            super.onProgressUpdate(update);
        }

        @Override
        protected ArrayList<Station> doInBackground(String... args) {
            return buildRoute(args);
        }

        @Override
        protected void onPostExecute(ArrayList<Station> result) {
            showRoute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute, before doInBackground starts.
            progressFrame.setVisibility(View.VISIBLE);
            listener.onLoadStart();
        }

        @Override
        protected void onProgressUpdate(Integer... update) {
            updateProgress(update);
        }
    }

    /**
     * Renders a bus leg (or two) between stop codes, framed by a bus-start row with fromName and a
     * bus-end row with toName. Mode 1 is one leg on route routeCode. Any other mode splits the
     * codes on '#' into two legs on routes mode and routeCode.
     */
    private class BusRouteTask extends AsyncTask<String, Integer, ArrayList<Station>> {
        /**
         * Stop code, or for two legs 'start#end' of leg 1. buildRoute overwrites it with the
         * current leg's start code.
         */
        String fromStation;
        /**
         * Stop code, or for two legs 'start#end' of leg 2. buildRoute overwrites it with the
         * current leg's end code.
         */
        String toStation;
        /**
         * Shown in the heading and in the bus start row, and never matched.
         */
        String fromName;
        String toName;
        int mode;
        int routeCode;
        private final Callback listener;
        // This task's own page: its buildRoute resets it at its start, and its showRoute loads it.
        String html;

        BusRouteTask(String fromName, String toName, String fromStation, String toStation, int mode, int routeCode, Callback listener) {
            this.fromStation = fromStation;
            this.toStation = toStation;
            this.fromName = fromName;
            this.toName = toName;
            this.mode = mode;
            this.routeCode = routeCode;
            this.listener = listener;
        }

        protected ArrayList<Station> buildRoute(String... args) {
            // The heading uses the display names. The bus start and bus end rows repeat them.
            html = "<html><body>";
            html = html + "<h3 align='center'>" + fromName + " to " + toName + "</h3>";
            ArrayList<Station> result = new ArrayList<Station>();
            BusDataLoader loader = new BusDataLoader(appContext);
            if (mode == 1) {
                int fromStationNo = 0;
                int toStationNo = 0;
                ArrayList<String> stops = loader.findStopsBetween(fromStation, toStation, routeCode);
                ArrayList<String> window = new ArrayList<String>();
                // The table opens with the bus start row, naming fromName, and a row holding only
                // the interchange icon. The closing bus rows are appended after both branches.
                html = html + "<table cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + fromName + "</td></tr>";
                html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_bus_station_interchange.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";

                boolean started = false;
                if (stops.size() > 0) {
                    for (String entry : stops) {
                        String[] parts = entry.split("#");
                        // Entries without a '#' are skipped entirely.
                        if (parts.length > 1) {
                            String name = parts[0].trim();
                            if (name.compareToIgnoreCase(fromStation) == 0 || name.compareToIgnoreCase(toStation) == 0) {
                                if (name.compareToIgnoreCase(fromStation) == 0) {
                                    fromStationNo = Integer.parseInt(parts[1]);
                                }
                                if (name.compareToIgnoreCase(toStation) == 0) {
                                    toStationNo = Integer.parseInt(parts[1]);
                                }
                                // The closing end is kept in the window only when it has four
                                // parts. The scan stops either way.
                                if (started) {
                                    result.add(new Station("", name, name, 'T'));
                                    if (parts.length == 4) {
                                        window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                                    }
                                    break;
                                } else {
                                    started = true;
                                }
                            }
                            if (started == true) {
                                result.add(new Station("", name, name, 'T'));
                                window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                            }
                        }
                    }
                }

                // Direction is decided by the parts[1] numbers of the two ends. Equal numbers,
                // including both 0 when neither code is found, empty the window.
                if (fromStationNo > toStationNo) {
                    Collections.reverse(window);
                } else if (fromStationNo == toStationNo) {
                    window.clear();
                }
                ArrayList<Station> legStations = new ArrayList<Station>();
                if (window.size() > 0) {
                    int fromStationLevel = 0;
                    int fromStationKms = 0;
                    int fromStationMins = 0;
                    int stopIndex = 0;
                    int rowNumber = 1;
                    for (String entry : window) {
                        String[] parts = entry.split("#");
                        // Takes the first four-part row's numbers. stopIndex then stays above 0,
                        // so this runs once.
                        if (parts.length > 1 && stopIndex == 0 && parts.length >= 4) {
                            fromStationLevel = Integer.parseInt(parts[1]);
                            fromStationKms = Integer.parseInt(parts[2]);
                            fromStationMins = Integer.parseInt(parts[3]);
                            stopIndex++;
                        }
                        if (parts.length >= 4) {
                            int levelDifference = fromStationLevel - Integer.parseInt(parts[1]);
                            int kmsDifference = fromStationKms - Integer.parseInt(parts[2]);
                            int minsDifference = fromStationMins - Integer.parseInt(parts[3]);
                            String stationName = parts[0].trim();
                            // The last row gets the end icon and ends the loop. Only the rows
                            // before it are added to legStations, so the end stop is drawn but not
                            // pushed.
                            if (stationName.compareToIgnoreCase("") == 0 || stationName.compareToIgnoreCase(" ") == 0 || rowNumber == window.size()) {
                                html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + stationName + "</td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                                break;
                            } else {
                                // Row 1 gets the large icon and middle rows the small one. The
                                // shared cell markup follows.
                                if (rowNumber == 1) {

                                    html = html + "<tr>";
                                    html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                    html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                    html = html + "float:none !important; margin:auto !important; ";
                                    html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                    html = html + "<tr>";
                                    html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                    html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station.png\" ";
                                } else {
                                    html = html + "<tr>";
                                    html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                    html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                    html = html + "float:none !important; margin:auto !important; ";
                                    html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                    html = html + "<tr>";
                                    html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                    html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station.png\" ";
                                }
                                html = html + "width=\"20\" height=\"20\" ";
                                html = html + "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>";
                                html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + stationName + "</td>";
                                html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                html = html + "</tr>";
                                rowNumber++;
                                legStations.add(new Station(parts[0].trim(), parts[0].trim(), parts[0].trim(), 'T'));
                                stopIndex++;
                            }
                        }
                    }
                } else {
                    // No stops between the codes: a walk paragraph naming the two codes is written
                    // inside the open table.
                    html = html + "<p align=center>" + fromStation + " to " + toStation + " Walkable distance</p>";
                }
                // Read on the worker thread. legStations may be empty here, and it is still
                // pushed.
                FragmentActivity activity = getActivity();
                if (activity instanceof TrainActivity) {
                    ((TrainActivity) activity).addStations(legStations);
                }
            } else {
                // startStations holds leg 1's codes and endStations holds leg 2's, as packed by
                // startBusInterRoute.
                String[] startStations = fromStation.split("#");
                String[] endStations = toStation.split("#");
                // Without a '#' in fromStation neither leg is built. The page then holds only the
                // heading and the closing bus rows.
                if (startStations.length > 1) {
                    int fromStationNo = 0;
                    int toStationNo = 0;
                    // The first leg's route is mode.
                    ArrayList<String> stops = loader.findStopsBetween(startStations[0], startStations[1], mode);
                    if (startStations.length > 1) {
                        fromStation = startStations[0];
                        toStation = startStations[1];
                    }
                    html = html + "<table cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                    html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + fromName + "</td></tr>";
                    html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_bus_station_interchange.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                    ArrayList<String> window = new ArrayList<String>();
                    boolean started = false;
                    if (stops.size() > 0) {

                        for (String entry : stops) {
                            String[] parts = entry.split("#");
                            if (parts.length >= 2) {
                                String name = parts[0].trim();
                                if (name.compareToIgnoreCase(fromStation) == 0 || name.compareToIgnoreCase(toStation) == 0) {
                                    if (name.compareToIgnoreCase(fromStation) == 0) {
                                        fromStationNo = Integer.parseInt(parts[1]);
                                    }
                                    if (name.compareToIgnoreCase(toStation) == 0) {
                                        toStationNo = Integer.parseInt(parts[1]);
                                    }
                                    // started is cleared before the break because leg 2's scan
                                    // reuses the flag. Left true, leg 2 would collect entries from
                                    // the top of its list before finding either end.
                                    if (started) {
                                        result.add(new Station("", name, name, 'T'));
                                        if (parts.length >= 4) {
                                            window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                                        }
                                        started = false;
                                        break;
                                    } else {
                                        started = true;
                                    }
                                }
                                if (started == true) {
                                    result.add(new Station("", name, name, 'T'));
                                    if (parts.length >= 4) {
                                        window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                                    }
                                }
                            }
                        }
                    }

                    // Leg 1's order check, on the numbers of its two codes.
                    if (fromStationNo > toStationNo) {
                        Collections.reverse(window);
                    } else if (fromStationNo == toStationNo) {
                        window.clear();
                    }

                    ArrayList<Station> firstLegStations = new ArrayList<Station>();
                    if (window.size() > 0) {
                        int stopIndex = 0;
                        int rowNumber = 1;
                        int fromStationLevel = 0;
                        int fromStationKms = 0;
                        int fromStationMins = 0;
                        for (String entry : window) {
                            String[] parts = entry.split("#");
                            // Takes the first four-part row's numbers once.
                            if (stopIndex == 0 && parts.length >= 4) {
                                fromStationLevel = Integer.parseInt(parts[1]);
                                fromStationKms = Integer.parseInt(parts[2]);
                                fromStationMins = Integer.parseInt(parts[3]);
                                stopIndex++;
                            }
                            if (parts.length >= 4) {
                                int levelDifference = fromStationLevel - Integer.parseInt(parts[1]);
                                int kmsDifference = fromStationKms - Integer.parseInt(parts[2]);
                                int minsDifference = fromStationMins - Integer.parseInt(parts[3]);

                                String stationName = parts[0].trim();
                                // As in mode 1, the end row is drawn but not added to
                                // firstLegStations.
                                if (stationName.compareToIgnoreCase("") == 0 || stationName.compareToIgnoreCase(" ") == 0 || rowNumber == window.size()) {
                                    html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + stationName + "</td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                                    break;
                                } else {
                                    if (rowNumber == 1) {
                                        html = html + "<tr>";
                                        html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                        html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                        html = html + "float:none !important; margin:auto !important; ";
                                        html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                        html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station.png\" ";
                                    } else {
                                        html = html + "<tr>";
                                        html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                        html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                        html = html + "float:none !important; margin:auto !important; ";
                                        html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                        html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station.png\" ";
                                    }
                                    html = html + "width=\"20\" height=\"20\" ";
                                    html = html + "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + stationName + "</td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td>";
                                    html = html + "</tr>";
                                    rowNumber++;
                                    firstLegStations.add(new Station(parts[0].trim(), parts[0].trim(), parts[0].trim(), 'T'));
                                    stopIndex++;
                                }
                            }
                        }

                    } else {
                        // An empty leg 1 is shown as a walk between its two codes.
                        html = html + "<p align=center>" + fromStation + " to " + toStation + " Walkable Distance</p>";
                    }

                    FragmentActivity activity = getActivity();
                    if (activity instanceof TrainActivity) {
                        ((TrainActivity) activity).addStations(firstLegStations);
                    }
                    // Leg 1's table closes here, and leg 2 opens its own table below.
                    html = html + "</table>";
                    // Leg 2 runs on routeCode between endStations[0] and endStations[1].
                    if (endStations.length >= 2) {
                        stops = loader.findStopsBetween(endStations[0], endStations[1], routeCode);
                    }
                    html = html + "<table cellpadding=\"0\" cellspacing=\"0\" style=\"margin:5px; background:transparent; text-align:left;\">";
                    if (endStations.length >= 2) {
                        fromStation = endStations[0];
                        toStation = endStations[1];
                    }
                    // The window is reused for leg 2, and its rows are already written.
                    window.clear();
                    if (stops != null && stops.size() > 0) {
                        for (String entry : stops) {
                            String[] parts = entry.split("#");
                            if (parts.length >= 2) {
                                String name = parts[0].trim();
                                if (name.compareToIgnoreCase(fromStation) == 0 || name.compareToIgnoreCase(toStation) == 0) {

                                    if (name.compareToIgnoreCase(fromStation) == 0) {
                                        fromStationNo = Integer.parseInt(parts[1]);
                                    }
                                    if (name.compareToIgnoreCase(toStation) == 0) {
                                        toStationNo = Integer.parseInt(parts[1]);
                                    }
                                    if (started) {
                                        result.add(new Station("", name, name, 'T'));
                                        if (parts.length >= 4) {
                                            window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                                        }
                                        break;
                                    } else {
                                        started = true;
                                    }
                                }
                                // While started, each entry is added to result, and to the window
                                // when it has four parts.
                                if (started == true) {
                                    result.add(new Station("", name, name, 'T'));
                                    if (parts.length >= 4) {
                                        window.add(parts[0] + "#" + parts[1] + "#" + parts[2] + "#" + parts[3]);
                                    }
                                }
                            }
                        }
                    }

                    // Leg 2's order check. A number is replaced only when leg 2's scan matches
                    // that code.
                    if (fromStationNo > toStationNo) {
                        Collections.reverse(window);
                    } else if (fromStationNo == toStationNo) {
                        window.clear();
                    }
                    ArrayList<Station> secondLegStations = new ArrayList<Station>();
                    if (window.size() > 0) {
                        int fromStationLevel = 0;
                        int fromStationKms = 0;
                        int fromStationMins = 0;
                        int stopIndex = 0;
                        int rowNumber = 1;
                        for (String entry : window) {
                            String[] parts = entry.split("#");
                            if (stopIndex == 0 && parts.length >= 4) {
                                fromStationLevel = Integer.parseInt(parts[1]);
                                fromStationKms = Integer.parseInt(parts[2]);
                                fromStationMins = Integer.parseInt(parts[3]);
                                stopIndex++;
                            }

                            if (parts.length >= 4) {
                                int levelDifference = fromStationLevel - Integer.parseInt(parts[1]);
                                int kmsDifference = fromStationKms - Integer.parseInt(parts[2]);
                                int minsDifference = fromStationMins - Integer.parseInt(parts[3]);

                                String stationName = parts[0].trim();
                                // Leg 2's rows have only the icon and name cells, and the last row
                                // gets the end icon.
                                if (stationName.compareToIgnoreCase("") == 0 || stationName.compareToIgnoreCase(" ") == 0 || rowNumber == window.size()) {
                                    html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + stationName + "</td></tr>";
                                    break;
                                } else {
                                    if (rowNumber == 1) {
                                        // Leg 2's first row is preceded by an interchange icon
                                        // row, then gets the large start icon.
                                        html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station_interchange.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                        html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                        html = html + "float:none !important; margin:auto !important; ";
                                        html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                        html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_train_station.png\" ";
                                    } else {
                                        html = html + "<tr>";
                                        html = html + "<td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\">";
                                        html = html + "<table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; ";
                                        html = html + "float:none !important; margin:auto !important; ";
                                        html = html + "width: auto !important; line-height: 0px !important; padding:0 !important;\">";
                                        html = html + "<tr>";
                                        html = html + "<td style=\"background-color:inherit; border:0px !important;\">";
                                        html = html + "<div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_train_station.png\" ";
                                    }
                                    html = html + "width=\"20\" height=\"20\" ";
                                    html = html + "data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td>";
                                    html = html + "<td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + stationName + "</td>";

                                    html = html + "</tr>";
                                    rowNumber++;
                                    secondLegStations.add(new Station(parts[0].trim(), parts[0].trim(), parts[0].trim(), 'T'));
                                    stopIndex++;
                                }
                            }
                        }

                    } else {
                        // An empty leg 2 is shown as a walk between its two codes.
                        html = html + "<p align=center>" + fromStation + " to " + toStation + " Walkable Distance </p>";
                    }
                    // Leg 2's stations go to setSearchResults, while leg 1's went to addStations.
                    activity = getActivity();
                    if (activity instanceof TrainActivity) {
                        ((TrainActivity) activity).setSearchResults(secondLegStations);
                    }
                }
            }
            // Both modes end with an interchange icon row and the bus end row naming toName, then
            // close whichever table is open at this point.
            html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/sub_bus_station_interchange.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td><td style=\"text-align:left; vertical-align:middle; padding-right:3px;\"></td></tr>";
            html = html + "<tr><td style=\"padding:0; white-space:nowrap; background-color:; text-align:center !important; width:0px\"><table cellspacing=\"0\" cellpadding=\"0\" style=\"background-color:transparent; float:none !important; margin:auto !important; width: auto !important; line-height: 0px !important; padding:0 !important;\"><tr><td style=\"background-color:inherit; border:0px !important;\"><div style=\"position: relative;\"><img alt=\"\" src=\"file:///android_asset/htmlimages/main_bus_station2.png\" width=\"20\" height=\"20\" data-file-width=\"500\" data-file-height=\"500\" /></div></td></tr></table></td><td style=\"text-align:left; vertical-align:middle; white-space:nowrap; padding-right:3px;\">" + toName + "</td></tr>";
            html = html + "</table>";
            // result gathers the scan entries of every leg in list order, before any reversal.
            return result;
        }

        /**
         * Outside a TrainActivity the result is neither pushed nor wrapped in an adapter, but the
         * page still loads and the load still ends.
         */
        protected void showRoute(ArrayList<Station> result) {
            super.onPostExecute(result);
            FragmentActivity activity = getActivity();
            // Exceptions from the activity push or the adapter are swallowed, so the page load and
            // onLoadEnd still happen.
            try {
                if (activity instanceof TrainActivity) {
                    if (result != null) {
                        ((TrainActivity) activity).addStations(result);
                        for (Station station : result) {

                        }
                        adapter = new VenueSearchAdapter(appContext, R.layout.search_item, result);
                    }
                }
            } catch (Exception ex) {
            }
            if (html != null) {
                // Same string load as the other tasks. The icons use absolute asset URLs.
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            } else {
                webView.loadDataWithBaseURL("", "<h2>No Bus Details</h2>", "text/html", "UTF-8", "");
            }
            progressFrame.setVisibility(View.GONE);
            listener.onLoadEnd();
        }

        protected void updateProgress(Integer... update) {
            super.onProgressUpdate(update);
        }

        @Override
        protected ArrayList<Station> doInBackground(String... args) {
            return buildRoute(args);
        }

        @Override
        protected void onPostExecute(ArrayList<Station> result) {
            showRoute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the main thread inside execute, before the page build starts.
            progressFrame.setVisibility(View.VISIBLE);
            listener.onLoadStart();
        }

        @Override
        protected void onProgressUpdate(Integer... update) {
            updateProgress(update);
        }
    }
}
