/*
 * Runs BusDataLoader against the shipped databases. Most results are lists whose index 0 is a
 * header (TrainDetails, RouteStop or NameValuePair) followed by the items. Some cases insert rows
 * or tables through the database helpers' singletons and remove them in finally, so the shipped
 * data every other case counts on stays as it was. The static sortOrder is shared by all loaders
 * and is reset after each case.
 */
package hari.haran.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.Trip;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.TrainDatabase;

/**
 * The loader's jobs on the shipped databases, called as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class BusDataLoaderTest {

    /**
     * JUnit makes a new test instance per case, so each case gets its own loader on the
     * Robolectric application context.
     */
    private final BusDataLoader loader = new BusDataLoader(RuntimeEnvironment.getApplication());

    /** A search leaves its direction's stop order in a static field; each case starts without it. */
    @After
    public void clearSortOrder() {
        // @After runs even when the case fails.
        BusDataLoader.sortOrder = "";
    }

    @Test
    public void busNumberGivesRouteDetails() {
        // The lowercase number with a trailing space must find the same route as "21G" does below,
        // both giving six stations.
        TrainInfo bus = loader.getTrainInfo("21g ");
        assertEquals("Broadway", bus.getOrigin());
        assertEquals("Tambaram", bus.getDestination());
        assertEquals(6, bus.getStations().size());
        assertEquals("Guindy R.S", bus.getStations().get(4).getName());
        // ordinary, AC, deluxe, express, night; every 2*75/10 minutes
        assertEquals(4, bus.getSpeed());
        assertEquals(2, bus.getPrice());
        assertEquals(2, bus.getDelay());
        assertEquals(2, bus.getHalts());
        assertEquals(1, bus.getSeats());
        // 2*75/10 is 150/10 = 15, the value the line above the speed check names.
        assertEquals(15, bus.getSortOrder());
        assertTrue(bus.getCategory().contains("04:30"));
        assertEquals("06:00", bus.getDay());
        assertEquals("21:00", bus.getStatus());
        assertEquals("23:30", bus.getDistance());
        assertEquals("08:00", bus.getFare());
        assertEquals(6, loader.loadBus("21G", "dummy").getStations().size());
    }

    @Test
    public void unknownBusNumberGivesNoRoute() {
        // An unknown number still gives an object, with its fields null rather than the object
        // itself.
        TrainInfo bus = loader.getTrainInfo("ZZ9");
        assertNull(bus.getOrigin());
        assertNull(bus.getStations());
        assertNull(bus.getCategory());
        assertNull(loader.loadBus("ZZ9", "dummy").getStations());
    }

    @Test
    public void routesAtStop() {
        // Index 0 holds the route count (3), followed by that many TrainInfo rows, so the list
        // size is the count plus one.
        List<Object> found = loader.search("Guindy R.S", "Guindy", "Guindy R.S");
        assertEquals(3, ((TrainDetails) found.get(0)).getRouteCount());
        assertEquals(4, found.size());
        for (Object o : found.subList(1, 4)) {
            assertTrue(((TrainInfo) o).getName().matches("21G|5A|70"));
        }
        List<Object> stage = loader.getStageRoutes("Guindy R.S");
        // The nearby stops come back uppercased ("GUINDY RS") while the query is mixed case.
        List<String> near = ((TrainDetails) stage.get(0)).getStops();
        assertTrue(near.contains("VADAPALANI B.S") && near.contains("VELACHERY") && near.contains("GUINDY RS"));
        assertEquals(4, stage.size());

        // With no match, the message sits at index 1, after the header.
        List<Object> none = loader.search("Nowhere", "x", "Nowhere");
        assertEquals("No Bus Routes Found", ((NameValuePair) none.get(1)).getValue());
    }

    @Test
    public void changeToTheMetroTowardsLittleMount() {
        SQLiteDatabase db = TrainDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // A throwaway metro line: its table holds one column per station with times, and two
        // train_rt rows list those stations at lvl 1 and 2 under the same TBL_NM.
        db.execSQL("CREATE TABLE LITL_AIR (TrainNos_id TEXT, DESTN TEXT, Type TEXT, direction TEXT, day TEXT, LittleMt TEXT, GuindyMetro TEXT)");
        String[][] stations = {{"LittleMt", "Little Mount Metro"}, {"GuindyMetro", "Guindy Metro"}};
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put("TBL_NM", "LITL_AIR");
            row.put("rt_id", 46000);
            row.put("route", "LITL_AIR");
            row.put("stg", stations[i][0]);
            row.put("stgFull", stations[i][1]);
            row.put("lvl", i + 1);
            db.insert("train_rt", null, row);
        }
        // The train is inserted once per day value so that both the weekday and Sunday lookups
        // find it.
        for (String day : new String[]{"W", "S"}) {
            ContentValues train = new ContentValues();
            train.put("TrainNos_id", "46001");
            train.put("DESTN", "AGDMS");
            train.put("Type", "metro");
            train.put("direction", "U");
            train.put("day", day);
            // Guindy Metro's 0840 comes before Little Mount's 0845, so direction U runs from
            // Guindy Metro to Little Mount.
            train.put("LittleMt", "0845");
            train.put("GuindyMetro", "0840");
            db.insert("LITL_AIR", null, train);
        }
        try {
            // from north of Guindy: south on the suburban line, then north on the metro
            RouteStop via = (RouteStop) loader.getTimings("Saidapet RS", "Little Mount Metro", 800).get(0);
            // The code holds the first leg's direction and the second leg's, joined by '#'.
            assertEquals("Towards Tambaram, Chengalpattu, Thirumalpur#Towards AG DMS Metro", via.getCode());
        } finally {
            // The train_rt rows are deleted by TBL_NM and the table is dropped so later cases see
            // only the shipped lines.
            db = TrainDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
            db.delete("train_rt", "TBL_NM=?", new String[]{"LITL_AIR"});
            db.execSQL("DROP TABLE LITL_AIR");
        }
    }

    @Test
    public void busRouteWithEmptyStopColumnsAsNull() {
        // Only stage_1 and stage_2 are filled; the loader must stop at the first NULL stop column
        // and return two stations.
        addRoute("N1", "", "Central", "Saidapet");
        try {
            TrainInfo bus = loader.getTrainInfo("N1");
            assertEquals(2, bus.getStations().size());
            assertEquals("Saidapet", bus.getStations().get(1).getName());
        } finally {
            dropRoutes("N1");
        }
    }

    @Test
    public void stageAtTheEndsOfRoutes() {
        // Thirty stops, with Guindy R.S last, in the stage_30 column.
        String[] stops = new String[30];
        for (int i = 0; i < 29; i++) {
            stops[i] = "Stop " + (i + 1);
        }
        stops[29] = "Guindy R.S";
        // its last stop is Guindy R.S; the next route starts there, its unused column filled
        addRoute("L30", "", stops);
        // F1 starts where L30 ends; "Depot" goes into the unused column, not a stop column.
        addRoute("F1", "Depot", "Guindy R.S", "Saidapet");
        try {
            List<Object> stage = loader.getStageRoutes("Guindy R.S");
            // The shipped data gives 4 entries here (see routesAtStop); the two added routes raise
            // it to 6.
            assertEquals(6, stage.size());
            List<String> near = ((TrainDetails) stage.get(0)).getStops();
            // STOP 29 is L30's stop before Guindy and SAIDAPET is F1's stop after it; DEPOT must
            // not appear because its column is not a stop.
            assertTrue(near.contains("STOP 29") && near.contains("SAIDAPET"));
            assertFalse(near.contains("DEPOT"));
        } finally {
            dropRoutes("L30", "F1");
        }
    }

    @Test
    public void moreThanFiftyPlacesNearby() {
        SQLiteDatabase db = GeoPointDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Fifty rows in one area, their lat values stepping by 10 from 12981010 to 12981500 with a
        // fixed lng.
        for (int i = 1; i <= 50; i++) {
            ContentValues row = new ContentValues();
            row.put("place_id", "Place " + i);
            row.put("lat", 12981000 + i * 10);
            row.put("lng", 80219000);
            row.put("area", "Velachery");
            row.put("alias", "");
            db.insert("geopoint", null, row);
        }
        try {
            List<Object> stage = loader.getStageRoutes("Velachery");
            assertEquals(3, stage.size());
            // The last added place is still listed, so the list is not cut off at fifty.
            assertTrue(((TrainDetails) stage.get(0)).getStops().contains("PLACE 50"));
            // the second leg of each change ends at Velachery too
            assertEquals(6, loader.getTimings("Guindy RS", "Velacherry RS", 800).size());
        } finally {
            // The LIKE pattern removes the rows added above, whatever the assertions did.
            GeoPointDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .delete("geopoint", "place_id like ?", new String[]{"Place %"});
        }
    }

    /** A route row as mtc holds it; stop columns past the given stops stay NULL. */
    private static void addRoute(String no, String unused, String... stops) {
        // duration and ord are fixed. origin and destn are the first and last given stops, and
        // stop i goes into column stage_(i+1), so stop 0 goes into stage_1.
        ContentValues row = new ContentValues();
        row.put("duration", 30);
        row.put("ord", 1);
        row.put("route_no_id", no);
        row.put("origin", stops[0]);
        row.put("destn", stops[stops.length - 1]);
        row.put("unused", unused);
        for (int i = 0; i < stops.length; i++) {
            row.put("stage_" + (i + 1), stops[i]);
        }
        BusRouteDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("mtc", null, row);
    }

    /**
     * Deletes every mtc row carrying each given number.
     */
    private static void dropRoutes(String... nos) {
        for (String no : nos) {
            BusRouteDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .delete("mtc", "route_no_id=?", new String[]{no});
        }
    }

    @Test
    public void stationLinesWithWeekdayAndSundayCounts() {
        List<Object> lines = loader.searchByType("Chennai Beach RS", "George Town", "Chennai Beach RS");
        // The header holds the route count; four TrainTiming lines follow it.
        assertEquals(992, ((TrainDetails) lines.get(0)).getRouteCount());
        assertEquals(5, lines.size());
        for (Object o : lines.subList(1, 5)) {
            TrainTiming t = (TrainTiming) o;
            assertEquals("beach", t.getStationCode());
            // 24 weekday and 24 Sunday trains to each end of each line
            assertEquals(t.getDepartureTime() + "#" + t.getTerminus(), 24024, t.getDayOffset());
        }
        String html = loader.getStageDetailHtml("Chennai Beach RS");
        assertTrue(html.contains("Velacherry RS") && html.contains("Tambaram RS"));

        String timetable = loader.getRouteDetailHtml("MSB_TML", "TBM", "Guindy");
        // split gives one more piece than there are "<td>" markers while the HTML does not end
        // with one, so subtracting 1 counts the cells.
        assertEquals(48, timetable.split("<td>").length - 1);
        assertTrue(timetable.contains("Sunday Service") && timetable.contains("<td>05:33</td>"));
    }

    @Test
    public void timingsBetweenTwoStations() {
        // Time 0 starts the search at the beginning of the day, so the first train is the 00:33.
        // The RouteStop header is followed by 24 timings.
        List<Object> direct = loader.getTimings("Guindy RS", "Tambaram RS", 0);
        RouteStop line = (RouteStop) direct.get(0);
        assertEquals("d", line.getName());
        assertEquals(40700, line.getRouteCode());
        assertEquals(25, direct.size());
        TrainTiming first = (TrainTiming) direct.get(1);
        assertEquals("00:33", first.getStartTime());
        assertEquals("00:55", first.getArrivalTime());

        // With 2300 only the 23:29 train is left, so the list is the header plus one timing.
        List<Object> late = loader.getTimings("Saidapet RS", "Guindy RS", 2300);
        assertEquals(2, late.size());
        assertEquals("23:29", ((TrainTiming) late.get(1)).getStartTime());

        // Each change option begins with a RouteStop whose station name and zone hold one
        // '#'-joined name per leg, in leg order. Its Trip follows. The Park option waits 12
        // minutes between trains (08:44 to 08:56).
        List<Object> change = loader.getTimings("Guindy RS", "Velacherry RS", 800);
        RouteStop via = (RouteStop) change.get(0);
        assertEquals("Guindy RS#Chennai Park RS", via.getStationName());
        assertEquals("Park Town RS#Velacherry RS", via.getZone());
        assertEquals(6, change.size());
        Trip trip = (Trip) change.get(1);
        assertEquals("08:22", trip.getDeparture().getStartTime());
        assertEquals("08:44", trip.getDeparture().getArrivalTime());
        assertEquals("08:56", trip.getArrival().getStartTime());
        assertEquals("09:30", trip.getArrival().getArrivalTime());
        // the same change made at Chennai Beach, where both lines start
        RouteStop viaBeach = (RouteStop) change.get(3);
        assertEquals("Guindy RS#Chennai Beach RS", viaBeach.getStationName());
        assertEquals("Chennai Beach RS#Velacherry RS", viaBeach.getZone());
        // At Beach the first train's 08:50 arrival and the second's 08:50 departure fall in the
        // same minute.
        Trip beachTrip = (Trip) change.get(4);
        assertEquals("08:22", beachTrip.getDeparture().getStartTime());
        assertEquals("08:50", beachTrip.getDeparture().getArrivalTime());
        assertEquals("08:50", beachTrip.getArrival().getStartTime());
        assertEquals("09:30", beachTrip.getArrival().getArrivalTime());
    }

    @Test
    public void lineWithNoKnownInterchangeAddsNoChange() {
        // The count on shipped data is taken first, so the check does not depend on a fixed
        // number.
        int known = loader.getTimings("Guindy RS", "Velacherry RS", 800).size();
        SQLiteDatabase db = TrainDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("TBL_NM", "NEW_LINE");
        row.put("rt_id", 99000);
        row.put("route", "NEW_LINE");
        // The added line has a single station, so it shares no station with Guindy's line and
        // offers no change.
        row.put("stg", "Velachery");
        row.put("stgFull", "Velacherry RS");
        row.put("lvl", 1);
        db.insert("train_rt", null, row);
        try {
            assertEquals(known, loader.getTimings("Guindy RS", "Velacherry RS", 800).size());
        } finally {
            TrainDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .delete("train_rt", "TBL_NM=?", new String[]{"NEW_LINE"});
        }
    }

    @Test
    public void noTrainBetweenStationsGivesRouteNotFound() {
        // An unknown station gives the message alone, with no header entry.
        List<Object> none = loader.getTimings("Guindy RS", "Nowhere RS", 800);
        assertEquals(1, none.size());
        assertEquals("No Trains on this Route at this hour", ((NameValuePair) none.get(0)).getValue());
    }

    @Test
    public void oneTrainsStops() {
        // Each stop reads "HH:mm name", or "No Stop name" for a station the train passes without
        // stopping.
        RouteStop train = loader.findRouteStop("40117");
        assertEquals("fast", train.getName());
        assertEquals("TBM", train.getCode());
        assertEquals(8, train.getStops().size());
        assertEquals("08:05 Chennai Beach RS", train.getStops().get(0));
        assertEquals("No Stop Mambalam RS", train.getStops().get(4));
        assertEquals("08:55 Tambaram RS", train.getStops().get(7));

        // 40700 is the route code that getTimings returned for the same direct pair in
        // timingsBetweenTwoStations.
        List<String> rows = loader.findStopsBetween("Guindy RS", "Tambaram RS", 40700);
        assertEquals(8, rows.size());
        assertEquals("Guindy RS#7#14#28", rows.get(6));
    }
}
