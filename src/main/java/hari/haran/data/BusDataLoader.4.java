package hari.haran.data;
import android.database.Cursor;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.TrainDatabase;
import java.util.ArrayList;

/**
 * Renders station lists for a fixed set of route numbers as HTML strings and reads station names
 * from GeoPointDatabase. Route titles and columns are hard-coded for each number.
 */
public class BusDataLoader {

    /**
     * Shared by every instance and every thread. Each buildTimetableHtml call clears it and then
     * refills it, so read it after a call and before the next one. It holds at most 50 names. A
     * route with more rows would fail on the store at index 50 and onward, and those rows are then
     * dropped from the HTML table as well, because the store comes before the append.
     */
    public static String[] stationNames = new String[50];

    /**
     * Builds an HTML station table for one fixed route number from the rows returned by trainDb.
     * As a side effect it refills stationNames in row order. The returned string holds only the
     * table; the service summary built alongside it is not part of the result.
     */
    public String buildTimetableHtml(int trainNumber, TrainDatabase trainDb) {
        // Clear all 50 slots first so a shorter route does not keep names from the longer route
        // loaded before it. For example, after a 40-station route, a 7-station route would
        // otherwise leave slots 7 to 39 holding the old names. Callers can treat the first null as
        // the end of the current route.
        for (int i = 0; i < 50; i++) {
            stationNames[i] = null;
        }

        String html = "<html><body>";
        String nextTrains = "<html><body>";
        Cursor stationCursor;

        // Only the route numbers tested in this chain produce a table. Any other number leaves
        // stationNames all null and returns just the opening and closing tags with no table.
        if (trainNumber == 40700) {
            stationCursor = trainDb.getRouteStations(40700, 0, 38, "ASC");
            // On an empty cursor moveToFirst returns false, but the do-while still runs once. The
            // getInt call then throws inside the try, so the result is just the title and header
            // row with no station rows.
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Tambaram-Chengalpattu Jn-Thirumalpur</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    // Any exception in a row skips that whole row. Because index advances only
                    // after the name is stored, a bad row leaves no gap in stationNames and no row
                    // in the table.
                    int timeValue = stationCursor.getInt(3);
                    // Column 3 holds the time packed as HHMM in one integer. For example, 1435
                    // gives hours 14 and minutes 35, and 905 gives 9 and 5. No range check is
                    // made, so 2460 would print as 24:60.
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    // Column 4 is the value printed under the "#" heading, not a running row
                    // count. Column 2 is printed under "Kms.".
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    // stationNames keeps the same order as the table rows, so slot n names the
                    // station on the nth rendered row.
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    // Zero-padding keeps the clock at two digits each side, so 9 and 5 become
                    // "09:05" rather than "9:5".
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr  ><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            // The cursor is closed only after the loop ends normally. Row errors are caught inside
            // the loop, but an exception from getRouteStations itself or from moveToNext is not
            // caught and propagates to the caller.
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Beach-Tambaram-Chengalpattu Jn-Thirumalpur</b></center></div>";
            nextTrains += "<div><b>Week Days</b></div><table><tr><td>MSB-TBM</td><td>86 Services</td></tr><tr><td>First Train 04:20</td><td>Last Train 23:59</td></tr><tr><td>MSB-CGL</td><td>36 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 22:45</td></tr><tr><td>MSB-TMLP</td><td>6 Services</td></tr><tr><td>First Train 07:05</td><td>Last Train 20:20</td></tr></table>";
            nextTrains += "<table><tr><td>TBM-MSB</td><td>122 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 23:55</td></tr><tr><td>CGL-MSB</td><td>44 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 23:10</td></tr><tr><td>TMLP-MSB</td><td>6 Services</td></tr><tr><td>First Train 05:15</td><td>Last Train 07:10</td></tr></table>";
            nextTrains += "<div><b>Sundays</b></div><table><tr><td>MSB-TBM</td><td>61 Services</td></tr><tr><td>First Train 04:15</td><td>Last Train 23:59</td></tr><tr><td>MSB-CGL</td><td>33 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 22:50</td></tr><tr><td>MSB-TMLP</td><td>6 Services</td></tr><tr><td>First Train 07:05</td><td>Last Train 20:20</td></tr></table>";
            nextTrains += "<table><tr><td>TBM-MSB</td><td>100 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 23:55</td></tr><tr><td>CGL-MSB</td><td>39 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 23:10</td></tr><tr><td>TMLP-MSB</td><td>6 Services</td></tr><tr><td>First Train 05:15</td><td>Last Train 07:10</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 41000) {
            stationCursor = trainDb.getRouteStations(41000, 0, 19, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Velachery</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            // Same row pattern as the first branch: name, distance, HHMM time and the "#" value
            // per row, with the names collected into stationNames from slot 0.
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Beach-Velachery</b></center></div>";
            nextTrains += "<div><b>Week Days</b></div><table><tr><td>MSB-VLY</td><td>68 Services</td></tr><tr><td>First Train 04:10</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<table><tr><td>VLY-MSB</td><td>68 Services</td></tr><tr><td>First Train 05:00</td><td>Last Train 22:50</td></tr></table>";
            nextTrains += "<div><b>Sundays</b></div><table><tr><td>MSB-VLY</td><td>48 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<table><tr><td>VLY-MSB</td><td>48 Services</td></tr><tr><td>First Train 06:50</td><td>Last Train 22:50</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 42400) {
            stationCursor = trainDb.getRouteStations(42400, 0, 22, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Central-Gummudidipoondi-Sullurpeta</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Central-Gummudidipoondi-Sullurpeta</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MAS-GPD</td><td>23 Services</td></tr><tr><td>First Train 00:15</td><td>Last Train 23:15</td></tr><tr><td>MAS-SPE</td><td>12 Services</td></tr><tr><td>First Train 04:25</td><td>Last Train 20:35</td></tr></table>";
            nextTrains += "<table><tr><td>GPD-MAS</td><td>35 Services</td></tr><tr><td>First Train 02:45</td><td>Last Train 22:20</td></tr><tr><td>SPE-MAS</td><td>11 Services</td></tr><tr><td>First Train 05:40</td><td>Last Train 21:40</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 42800) {
            stationCursor = trainDb.getRouteStations(42800, 0, 23, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Gummudidipoondi-Sullurpeta</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    // In this branch the name is stored and index advanced before the distance is
                    // read. If getInt(2) throws, the station stays in stationNames but has no row
                    // in the table, and later names no longer line up one-to-one with rows.
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    int distance = stationCursor.getInt(2);
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Beach-Gummudidipoondi-Sullurpeta</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MSB-GPD</td><td>4 Services</td></tr><tr><td>First Train 09:35</td><td>Last Train 19:50</td></tr><tr><td>MSB-SPE</td><td>1 Service</td></tr><tr><td>First Train 14:40</td><td></td></tr></table>";
            nextTrains += "<table><tr><td>GPD-MSB</td><td>4 Services</td></tr><tr><td>First Train 08:10</td><td>Last Train 20:15</td></tr><tr><td>SPE-MSB</td><td>1 Service</td></tr><tr><td>First Train 07:25</td><td></td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 43100) {
            stationCursor = trainDb.getRouteStations(43100, 0, 17, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Central-Pattabiram E Depot(Military Siding)</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Central-Pattabiram E Depot(Military Siding)</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MAS-PRES</td><td>13 Services</td></tr><tr><td>First Train 04:15</td><td>Last Train 22:30</td></tr></table>";
            nextTrains += "<table><tr><td>PRES-MAS</td><td>15 Services</td></tr><tr><td>First Train 03:20</td><td>Last Train 22:35</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 43500) {
            stationCursor = trainDb.getRouteStations(43500, 0, 31, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Central-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Central-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MAS-AVD</td><td>16 Services</td></tr><tr><td>First Train 00:15</td><td>Last Train 23:25</td></tr><tr><td>MAS-TRL</td><td>29 Services</td></tr><tr><td>First Train 03:40</td><td>Last Train 23:40</td></tr><tr><td>MAS-AJJ</td><td>19 Services</td></tr><tr><td>First Train 05:30</td><td>Last Train 22:45</td></tr><tr><td>MAS-TRT</td><td>10 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 20:15</td></tr></table>";
            nextTrains += "<table><tr><td>AVD-MAS</td><td>90 Services</td></tr><tr><td>First Train 03:36</td><td>Last Train 23:08</td></tr><tr><td>TRL-MAS</td><td>62 Services</td></tr><tr><td>First Train 03:50</td><td>Last Train 22:40</td></tr><tr><td>AJJ-MAS</td><td>30 Services</td></tr><tr><td>First Train 03:45</td><td>Last Train 22:05</td></tr><tr><td>TRT-MAS</td><td>11 Services</td></tr><tr><td>First Train 05:40</td><td>Last Train 21:40</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 43750) {
            stationCursor = trainDb.getRouteStations(43750, 0, 18, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Pattabiram E Depot(Military Siding)</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Beach-Pattabiram E Depot(Military Siding)</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MAS-PRES</td><td>4 Services</td></tr><tr><td>First Train 09:05</td><td>Last Train 17:22</td></tr></table>";
            nextTrains += "<table><tr><td>PRES-MAS</td><td>2 Services</td></tr><tr><td>First Train 08:40</td><td>Last Train 20:35</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 43820) {
            stationCursor = trainDb.getRouteStations(43820, 0, 33, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Beach-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MSB-AVD</td><td>7 Services</td></tr><tr><td>First Train 07:10</td><td>Last Train 21:45</td></tr><tr><td>MSB-TRL</td><td>9 Services</td></tr><tr><td>First Train 05:30</td><td>Last Train 18:20</td></tr><tr><td>MSB-AJJ</td><td>4 Services</td></tr><tr><td>First Train 01:20</td><td>Last Train 18:05</td></tr><tr><td>MSB-TRT</td><td>2 Services</td></tr><tr><td>First Train 12:10</td><td>Last Train 18:20</td></tr><tr><td>MSB-Vellore Cont.</td><td>1 Service</td></tr><tr><td>First Train 18:00</td><td></td></tr></table>";
            nextTrains += "<table><tr><td>AVD-MSB</td><td>23 Services</td></tr><tr><td>First Train 04:10</td><td>Last Train 20:51</td></tr><tr><td>TRL-MSB</td><td>11 Services</td></tr><tr><td>First Train 04:35</td><td>Last Train 19:45</td></tr><tr><td>AJJ-MSB</td><td>6 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 16:20</td></tr><tr><td>TRT-MSB</td><td>1 Service</td></tr><tr><td>First Train 06:00</td><td>Last Train 21:40</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 99998) {
            stationCursor = trainDb.getRouteStations(99998, 0, 33, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Ponneri-Avadi-Thiruvallur</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            // In this branch only the first cell of each row is centred, while the other branches
            // centre the whole row.
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Ponneri-Avadi-Thiruvallur</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>PON-TRL</td><td>1 Service</td></tr><tr><td>First Train 15:40</td><td></td></tr><tr><td>ENR-TRL</td><td>1 Service</td></tr><tr><td>First Train 06:43</td><td></td></tr></table>";
            nextTrains += "<table><tr><td>TRL-PON</td><td>1 Service</td></tr><tr><td>First Train 05:25</td><td></td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 99999) {
            stationCursor = trainDb.getRouteStations(99999, 0, 5, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Chennai Central</b></center></div><br/>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Chennai Beach-Chennai Central</b></center></div>";
            nextTrains += "<div><b>All Days</b></div><table><tr><td>MSB-MAS</td><td>1 Service</td></tr><tr><td>First Train 16:45</td><td></td></tr></table>";

        } else if (trainNumber == 45000) {
            stationCursor = trainDb.getRouteStations(45000, 0, 9, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Koyambedu-St Thomas Mount</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Koyambedu-Alandur</b></center></div>";
            nextTrains += "<div><b>Week Days</b></div><table><tr><td>Koyambedu-St Thomas Mount</td><td>97 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<table><tr><td>St Thomas Mount-Koyambedu</td><td>99 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:20</td></tr></table>";
            nextTrains += "<div><b>Sundays</b></div><table><tr><td>Koyambedu-St Thomas Mount</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<table><tr><td>St Thomas Mount-Koyambedu</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:20</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 46000) {
            stationCursor = trainDb.getRouteStations(46000, 0, 7, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Little Mount-Airport</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Little Mount-Airport</b></center></div>";
            nextTrains += "<div><b>Week Days</b></div><table><tr><td>Little Mount-Airport</td><td>97 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<table><tr><td>Airport-Little Mount</td><td>99 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<div><b>Sundays</b></div><table><tr><td>Little Mount-Airport</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "<table><tr><td>Airport-Little Mount</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:00</td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 42750) {
            stationCursor = trainDb.getRouteStations(42750, 0, 38, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Sullurpeta-Velacheri</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Sullurpeta-Velacheri</b></center></div>";
            nextTrains += "<div><b>Week Days</b></div><table><tr><td>Sullurpeta-Velacheri</td><td>1 Service</td></tr><tr><td>First Train 7:25</td><td></td></tr><tr><td>Ponneri-Velacheri</td><td>1 Service</td></tr><tr><td>First Train 7:10</td><td></td></tr></table>";
            nextTrains += "</table></body></html>";

        } else if (trainNumber == 49000) {
            // This route passes the largest count of any branch, 47, and so comes closest to the
            // 50 slots in stationNames.
            stationCursor = trainDb.getRouteStations(49000, 0, 47, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Tiruthani-Velacheri</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int platform = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + platform + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            nextTrains += "<div><center><b>Tiruthani-Velacheri</b></center></div>";
            nextTrains += "<div><b>Week Days</b></div><table><tr><td>Avadi-Velacheri</td><td>1 Service</td></tr><tr><td>First Train 7:40</td><td></td></tr><tr><td>Arakkonam-Velacheri</td><td>1 Ladies Special Service</td></tr><tr><td>First Train 7:00</td><td></td></tr></table>";
            nextTrains += "<table><tr><td>Velacheri-Avadi</td><td>2 Services</td></tr><tr><td>First Train 19:30</td><td></td></tr><tr><td>Velacheri-Arakkonam</td><td>1 Ladies Special Service</td></tr><tr><td>First Train 17:15</td><td></td></tr><tr><td>Velacheri-Tiruthani</td><td>1 Service</td></tr><tr><td>First Train 11:20</td><td></td></tr></table>";
            nextTrains += "</table></body></html>";
        }

        html += "</html></body>";
        return html;
    }

    /**
     * Returns the first column of each row from db.getStations, upper-cased and trimmed, in cursor
     * order. Duplicates are kept. The method always closes db before returning, so the caller
     * cannot keep using the database it passed in.
     */
    public ArrayList<String> queryStationNames(GeoPointDatabase db, int i, int j, int k, int l) {
        ArrayList<String> list = new ArrayList<>();
        // Any failure while obtaining or walking the cursor is swallowed. The caller gets whatever
        // names were added before the failure, possibly an empty list, and never an exception.
        try {
            Cursor cr = db.getStations(i, j, k, l);
            cr.moveToFirst();
            if (cr != null) {
                do {
                    try {
                        // A row whose first column is null throws inside the inner try and is
                        // skipped, so the list can be shorter than the cursor. toUpperCase uses
                        // the device's default locale, so the same name can upper-case differently
                        // on devices with different locales.
                        list.add(cr.getString(0).toUpperCase().trim());
                    } catch (Exception ex) { /* ignore */ }
                } while (cr.moveToNext());
            }
            // Reached only if the loop finishes without an uncaught exception. Errors from
            // individual rows are caught inside the loop and do not prevent it.
            cr.close();
        } catch (Exception ex) { /* ignore */ }
        // This close runs even when the query failed, because it sits outside the try.
        db.close();
        return list;
    }
}
