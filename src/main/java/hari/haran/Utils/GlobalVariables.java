/*
 * Holds app-wide transit data in the single Application instance of the process. onCreate records
 * the instance for getInstance, then reads every alias row into station lists (all, suburban,
 * important, point-of-interest). It then reads every route row into an all-routes list and into
 * per-service lists. loadData repeats the same reads into fresh lists. Getters hand out the field
 * lists themselves, not copies. A Volley request queue and an analytics tracker are each created
 * on first request and then reused.
 */
package hari.haran.Utils;

import android.app.Application;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import hari.haran.Classes.Journey;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.R;
import hari.haran.data.StageLookup;

import java.util.ArrayList;

public class GlobalVariables extends Application {


    /**
     * Tag given to queued requests when the caller passes none.
     */
    public static final String LOG_TAG = GlobalVariables.class.getSimpleName();
    /**
     * Each name is trimmed and matched, ignoring case, against trimmed column 2 of each alias row;
     * a match puts the station in importantStations.
     */
    static final String[] priorityStationNames = {"CMBT", "Broadway", "T.Nagar", "Anna Square", "Thiruvanmiyur",
            "Tambaram", "Central", "Egmore", "Poonamallee", "V.Nagar", "Perambur B.S",
            "Adayar B.S", "Saidapet", "Guindy R.S", "Vadapalani B.S", "Anna Salai TVS", "Thiruvetriyur B.S"};
    /**
     * Assigned in onCreate, so getInstance returns null before the Application is created.
     */
    private static GlobalVariables instance;
    /**
     * One route code per route row, in cursor order, with duplicates kept.
     */
    ArrayList<String> routeCodes;
    private ArrayList<TrainInfo> nsRoutes;
    private ArrayList<TrainInfo> acRoutes;
    private ArrayList<TrainInfo> deluxeRoutes;
    private ArrayList<TrainInfo> ordinaryRoutes;
    private ArrayList<TrainInfo> smallBusRoutes;
    private ArrayList<TrainInfo> expressRoutes;
    Journey preferences;
    private ArrayList<Station> allStations;
    private ArrayList<Station> poiStations;
    private ArrayList<TrainInfo> allRoutes;
    private ArrayList<Station> importantStations;
    private ArrayList<Station> suburbanStations;
    private RequestQueue requestQueue;
    /**
     * startTime and endTime bracket the database loads in onCreate, in milliseconds of uptime.
     */
    private long startTime;
    private long endTime;
    private Resources resources;

    private Tracker analyticsTracker;

    public static synchronized GlobalVariables getInstance() {
        return instance;
    }

    public ArrayList<Station> getImportantStations() {
        return importantStations;
    }

    public ArrayList<Station> getAllStations() {
        return allStations;
    }

    public ArrayList<TrainInfo> getAllBuses() {
        return allRoutes;
    }

    public Journey getPreferences() {
        return preferences;
    }
     public ArrayList<Station> getPoiStations()
     { return poiStations;}

    public ArrayList<TrainInfo> getAcBuses() {
        return acRoutes;
    }

    public ArrayList<String> getRouteCodes() {
        return routeCodes;
    }

    public ArrayList<TrainInfo> getDeluxeBuses() {
        return deluxeRoutes;
    }

    public ArrayList<TrainInfo> getNonStopBuses() {
        return nsRoutes;
    }

    public ArrayList<TrainInfo> getOrdinaryBuses() {
        return ordinaryRoutes;
    }

    public ArrayList<TrainInfo> getSmallBuses() {
        return smallBusRoutes;
    }

    public ArrayList<TrainInfo> getExpressBuses() {
        return expressRoutes;
    }

    public ArrayList<Station> getRsStations() {
        return suburbanStations;
    }

    /**
     * Builds every list as a new object, so a list taken from a getter before this call keeps its
     * old contents. Apart from creating routeCodes after the stations, the reading matches
     * onCreate.
     */
    public void loadData() {
        allStations = new ArrayList<>();
        suburbanStations = new ArrayList<>();
        importantStations = new ArrayList<>();
        poiStations = new ArrayList<>();

        Station station;
        Cursor curs;
        GeoAliasDatabase aliasDb = GeoAliasDatabase.getInstance(getApplicationContext());
        // The do-while reads a row before any moveToNext, so the cursor must already be on its
        // first row with data.
        curs = aliasDb.getAliases();
        do {

            station = new Station(curs.getString(2).trim(), curs.getString(0).trim(), curs.getString(1).trim());
            // 'B' by default, 'T' for railway stations
            char letter = 'B';
            // Example: a column 0 of 'Beach RS' ends with ' RS', so the station is marked 'T' and
            // also goes into suburbanStations; 'Beach' stays 'B'.
            if (curs.getString(0).trim().endsWith(" RS")) {
                letter = 'T';
                suburbanStations.add(station);
            }
            station.setLetter(letter);
            allStations.add(station);
            // The 17 names differ even ignoring case, so a station is added to importantStations
            // at most once.
            for (String stationName : priorityStationNames) {
                if (stationName.trim().compareToIgnoreCase(curs.getString(2).trim()) == 0) {
                    importantStations.add(station);
                }
            }

            // When the lookup gives a name, a separate Station is built whose third value joins
            // trimmed columns 0 and 1 with a comma, e.g. 'A' and 'B' give 'A,B'.
            String poiName = StageLookup.lookup(curs.getString(2));
            if (poiName != null)
                poiStations.add(new Station(curs.getString(2).trim(), poiName, (curs.getString(0).trim() + "," + curs.getString(1).trim())));


        } while (curs.moveToNext());

        curs.close();


        routeCodes = new ArrayList<>();

        allRoutes = new ArrayList<>();
        acRoutes = new ArrayList<>();
        deluxeRoutes = new ArrayList<>();
        nsRoutes = new ArrayList<>();
        ordinaryRoutes = new ArrayList<>();
        smallBusRoutes = new ArrayList<>();
        expressRoutes = new ArrayList<>();

        BusRouteDatabase busRoutes = BusRouteDatabase.getInstance(getApplicationContext());
        TrainInfo route;
        // Same first-row precondition as the alias cursor above.
        curs = busRoutes.getAllRoutes();
        do {
            route = new TrainInfo(curs.getString(0).trim(), curs.getString(1).trim(), curs.getString(2).trim(), curs.getInt(3), curs.getInt(4), curs.getInt(5), curs.getInt(6), curs.getInt(7));
            routeCodes.add(curs.getString(0).trim());
            allRoutes.add(route);

            int nsCount, acCount, expressCount, deluxeCount, ordinaryCount;

            nsCount = curs.getInt(3);
            acCount = curs.getInt(4);
            expressCount = curs.getInt(5);
            deluxeCount = curs.getInt(6);
            ordinaryCount = curs.getInt(7);
            // A route joins every service list whose count is above 0. Counts ns 0, ac 2, express
            // 0, deluxe 0, ordinary 5 put it in acRoutes and ordinaryRoutes only; all zeros leave
            // it only in allRoutes.
            if (nsCount > 0) {
                nsRoutes.add(route);
            }
            if (acCount > 0) {
                acRoutes.add(route);
            }
            if (expressCount > 0) {
                expressRoutes.add(route);
            }
            if (deluxeCount > 0) {
                deluxeRoutes.add(route);
            }
            if (ordinaryCount > 0) {
                ordinaryRoutes.add(route);
            }

            // Any route whose name starts with "s" or "S" counts as a small-bus route.
            if (route.getName().toUpperCase().startsWith("S")) {
                smallBusRoutes.add(route);
            }
        } while (curs.moveToNext());
        curs.close();

    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to LOG_TAG.
        req.setTag(TextUtils.isEmpty(tag) ? LOG_TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Synchronized, so concurrent first calls create a single tracker from the global_tracker
     * configuration; later calls return that same tracker.
     */
    synchronized public Tracker getTracker() {
        if (analyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analyticsTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return analyticsTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the data loads; getInstance returns null until this point.
        instance = this;
        try {
            // Loads the AsyncTask class now, on the thread running onCreate, and ignores any
            // Throwable, including a missing class.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        resources = getApplicationContext().getResources();
        allStations = new ArrayList<>();
        suburbanStations = new ArrayList<>();
        importantStations = new ArrayList<>();
        poiStations = new ArrayList<>();
        // routeCodes is created here, before the stations, whereas loadData creates it after them.
        routeCodes = new ArrayList<>();
        startTime = SystemClock.uptimeMillis();
        Station station;
        Cursor curs;
        GeoAliasDatabase aliasDb = GeoAliasDatabase.getInstance(getApplicationContext());

        curs = aliasDb.getAliases();
        // Same per-row rules as loadData: a ' RS' suffix marks 'T' and suburban, priority names
        // mark important, and a StageLookup hit adds a POI station.
        do {

            station = new Station(curs.getString(2).trim(), curs.getString(0).trim(), curs.getString(1).trim());
            // 'B' by default, 'T' for railway stations
            char letter = 'B';
            if (curs.getString(0).trim().endsWith(" RS")) {
                letter = 'T';
                suburbanStations.add(station);
            }
            station.setLetter(letter);
            allStations.add(station);
            for (String stationName : priorityStationNames) {
                if (stationName.trim().compareToIgnoreCase(curs.getString(2).trim()) == 0) {
                    importantStations.add(station);
                }
            }

            String poiName = StageLookup.lookup(curs.getString(2));
            if (poiName != null)
                poiStations.add(new Station(curs.getString(2).trim(), poiName, (curs.getString(0).trim() + "," + curs.getString(1).trim())));


        } while (curs.moveToNext());

        curs.close();

        allRoutes = new ArrayList<>();
        acRoutes = new ArrayList<>();
        deluxeRoutes = new ArrayList<>();
        nsRoutes = new ArrayList<>();
        ordinaryRoutes = new ArrayList<>();
        smallBusRoutes = new ArrayList<>();
        expressRoutes = new ArrayList<>();

        BusRouteDatabase busRoutes = BusRouteDatabase.getInstance(getApplicationContext());
        TrainInfo route;
        curs = busRoutes.getAllRoutes();
        do {

            route = new TrainInfo(curs.getString(0).trim(), curs.getString(1).trim(), curs.getString(2).trim(), curs.getInt(3), curs.getInt(4), curs.getInt(5), curs.getInt(6), curs.getInt(7));
            routeCodes.add(curs.getString(0).trim());
            allRoutes.add(route);

            int nsCount, acCount, expressCount, deluxeCount, ordinaryCount;

            nsCount = curs.getInt(3);
            acCount = curs.getInt(4);
            expressCount = curs.getInt(5);
            deluxeCount = curs.getInt(6);
            ordinaryCount = curs.getInt(7);
            if (nsCount > 0) {
                nsRoutes.add(route);
            }
            if (acCount > 0) {
                acRoutes.add(route);
            }
            if (expressCount > 0) {
                expressRoutes.add(route);
            }
            if (deluxeCount > 0) {
                deluxeRoutes.add(route);
            }
            if (ordinaryCount > 0) {
                ordinaryRoutes.add(route);
            }

            // Example: names 's12' and 'S12' both match once upper-cased.
            if (route.getName().toUpperCase().startsWith("S")) {
                smallBusRoutes.add(route);
            }
        } while (curs.moveToNext());
        curs.close();

        endTime = SystemClock.uptimeMillis();

    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context on the first call and reused afterwards;
            // Volley.newRequestQueue returns a queue that is already started.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }
}
