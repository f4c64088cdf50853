package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.RouteStop;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.TrainDatabase;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BusDataLoader  {

	public static int count;
	private Context context;
	private String result;
	/**
	 * Holds at most 50 stage names for the last search. Unused slots are null.
	 */
	public static String[] stationNames = new String[50];
	/**
	 * Holds at most 50 nearby station names for the last search. Unused slots are null.
	 */
	public static String[] nearbyStations = new String[50];
    public static String sortOrder;
    public static String frequencyLabel;
	public static String direction;
	public static String tripTimeText;
	public static String htmlSummary;

    /**
     * Returns either TrainTiming entries sorted together across all matching routes, or a single
     * NameValuePair "Route Not Found". Callers must check the element type. The method also
     * rewrites the static fields direction, htmlSummary, frequencyLabel, tripTimeText,
     * stationNames and nearbyStations.
     */
    public List<Object> findTrainRoutes(String sourceStation, String destinationStation, int minJourneyTime) {

        count = 3;
        List<Object> routes = new ArrayList<Object>();
        String content = "";
        ArrayList<TrainTiming> trainDetails = new ArrayList<TrainTiming>();
        GeoPointDatabase gpd =  GeoPointDatabase.getInstance(this.context);
        TrainDatabase tdb =  TrainDatabase.getInstance(this.context);
        ArrayList<TrainTiming> routeTrains = new ArrayList<TrainTiming>();
        String source, destination;
        Cursor routedetails = null;
        int distance = 0, stopCount = 0, ihours = 0, imins = 0;
        frequencyLabel = " ";
        tripTimeText = " ";
        // Slots are cleared on every call so names from an earlier search do not remain.
        for (int i = 0; i < 50; ++i) {
            stationNames[i] = null;
        }
        for (int i = 0; i < 50; ++i) {
            nearbyStations[i] = null;
        }
        int len_src = sourceStation.trim().length();
        int len_des = destinationStation.trim().length();
        // Names shorter than two trimmed characters skip the whole search and end in Route Not
        // Found. The heading drops the last two characters of each trimmed name, e.g. "ABCDE" is
        // shown as "ABC".
        if (len_src >= 2 && len_des >= 2) {
            source = sourceStation.trim().substring(0, len_src - 2);
            destination = destinationStation.trim().substring(0, len_des - 2);
            // The page calls app.makeToast, so the host WebView must expose a JavaScript object
            // named app. Each train button passes its train number.
            content = "<html><head>\t" +
                        "<script type='text/javascript'>" +
                        "function showToast(message){" +
                            "app.makeToast(message, 10); return false;" +
                        "}" +
                        "</script></head><body>";
            content += "<div style='padding:5px;'><center><b>" + source + " - " + destination + "</b></center></div>";
            // direction is a separate page listing all trains for each route, grouped into hour
            // bands.
            direction = "<html><body><div style='padding:5px;'><center><b>" + source + " - " + destination + "</b></center></div>";
            // allcontent keeps the header so the per-route body can be built on its own in content
            // and stored as htmlSummary.
            String allcontent = content;
            content = "";
            Calendar cal = Calendar.getInstance();
            cal.get(Calendar.HOUR_OF_DAY);
            cal.get(Calendar.MINUTE);
            int enabledRoutes = 0;
            String stages, type;
            int stationIndex = 0;
            // 100 lies outside the hour range 0 to 23 of an HHMM departure, so the first train
            // always opens an hour band.
            int estdlvl = 100;
            // From here source and destination hold stage codes for the database queries. The
            // display names were only needed for the headings above.
            source = StageLookup.getStageCode(sourceStation.trim());
            destination = StageLookup.getStageCode(destinationStation.trim());
            try {
                routedetails = tdb.getTrainRouteBetween(source, destination);
                routedetails.getColumnIndex("lvl");
                routedetails.moveToFirst();
                if (routedetails != null) {
                    // stays -1 when the row count cannot be read; then nothing is searched
                    int totalStages = -1;
                    try {
                        totalStages = routedetails.getCount();
                    } catch (Exception s3) {
                    }
                    // With no direct route rows, the search falls back to findRoutes. An exception
                    // from it is swallowed and leaves routes empty, so the final check adds Route
                    // Not Found.
                    if (totalStages == 0) {
                        try {
                            List<Object> routeslist = findRoutes(source, destination, minJourneyTime);
                            if (routeslist.size() == 0 || routeslist == null) {
                                routes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
                            } else {
                                routes.addAll(routeslist);
                            }
                        } catch (Exception exc) {

                        }
                    } else if (totalStages > 0) {
                        while (true) {
                            // any failure while reading a route ends the search
                            try {
                                // Route row columns are 0 stage code, 1 direction type, 2
                                // distance, 3 time in minutes, 4 stop count, 5 the stage bound
                                // passed to getRouteStages, and 6 fare.
                                stages = routedetails.getString(0);
                                type = routedetails.getString(1).toUpperCase().trim();
                                String str_high = routedetails.getString(5);
                                int fare = routedetails.getInt(6);
                                sortOrder = "";
                                // Type "D" orders the stages ascending and, on most lines, selects
                                // the first title. Any other type orders them descending.
                                if (type.compareToIgnoreCase("D") != 0)
                                    sortOrder = "DESC";
                                else
                                    sortOrder = "ASC";
                                distance = routedetails.getInt(2);
                                int time = routedetails.getInt(3);
                                stopCount = routedetails.getInt(4);
                                // Negative counts are stored sign-flipped, so their absolute
                                // values are used.
                                if (stopCount < 0)
                                    stopCount = stopCount * (-1);
                                if (distance < 0)
                                    distance = distance * (-1);
                                if (time < 0)
                                    time = time * (-1);
                                // Time is in minutes, e.g. 135 gives 2 h 15 m. distance,
                                // stopCount, ihours and imins keep the values of the last route
                                // read.
                                ihours = time / 60;
                                imins = time % 60;
                                Cursor resultCursor = tdb.getTimetableTrains(source, destination, stages, type);
                                StringBuilder temptime = new StringBuilder();
                                temptime.append(content);
                                temptime.append("<div style='background-color:#A4A4A4; padding:5px;'><center><b>");
                                content = temptime.toString();
                                direction += "<div style='background-color:#A4A4A4; padding:5px;'><center><b>";
                                String lineName = "";
                                String title = "";
                                // A stage code not listed here leaves lineName and title empty, so
                                // the route heading is blank.
                                if (stages.trim().compareToIgnoreCase("msb_tml") == 0) {
                                    lineName += "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Tambaram, Chengalpattu, Thirumalpur";
                                    else
                                        title += "Towards Beach";
                                } else if (stages.trim().compareToIgnoreCase("msb_vly") == 0) {
                                    lineName += "Chennai Beach - Velachery Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Velacherry";
                                    else
                                        title += "Towards Beach";
                                } else if (stages.trim().compareToIgnoreCase("masmsb_trt") == 0) {
                                    lineName += "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                                    else
                                        title += "Towards Beach/Central";
                                } else if (stages.trim().compareToIgnoreCase("masmsb_slr") == 0) {
                                    lineName += "Chennai Beach/Central - Gummidipoondi Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards  Gummidipoondi, Sullurpeta";
                                    else
                                        title += "Towards Beach/Central";
                                } else if (stages.trim().compareToIgnoreCase("pon_trl") == 0) {
                                    lineName += "Thiruvallur - Ponneri Line";
                                    title += "Thiruvallur - Ponneri";
                                } else if (stages.trim().compareToIgnoreCase("kymbd_alndr") == 0) {
                                    lineName += "Shenoy Nagar - St Thomas Mount Metro Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards St Thomas Mount";
                                    else
                                        title += "Towards Shenoy Nagar";
                                } else if (stages.trim().compareToIgnoreCase("litl_air") == 0) {
                                    lineName += "Airport - Little Mount Metro Line";
                                    // The test is the reverse of the lines above: a type other
                                    // than "D" heads towards Little Mount. The two lines below
                                    // follow the same pattern.
                                    if (type.compareToIgnoreCase("D") != 0)
                                        title += "Towards Little Mount";
                                    else
                                        title += "Towards Airport";
                                } else if (stages.trim().compareToIgnoreCase("trt_vly") == 0) {
                                    lineName += "Tiruttani - Velachery Line";
                                    if (type.compareToIgnoreCase("D") != 0)
                                        title += "Towards Tiruthani";
                                    else
                                        title += "Towards Velachery";
                                } else if (stages.trim().compareToIgnoreCase("slr_vly") == 0) {
                                    lineName += "Sullurpeta - Velachery Line";
                                    if (type.compareToIgnoreCase("D") != 0)
                                        title += "Towards Sullurpeta";
                                    else
                                        title += "Towards Velachery";
                                } else if (stages.trim().compareToIgnoreCase("gpd_tbm") == 0) {
                                    lineName += "Gummidipoondi - Chengalpattu Cross Sectoral Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Tambaram";
                                    else
                                        title += "Towards Gummidipoondi";
                                } else if (stages.trim().compareToIgnoreCase("kymbd_air") == 0) {
                                    lineName += "Central - Airport Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Airport";
                                    else
                                        title += "Towards Central";
                                }
                                content += title + "</b></center></div><br/><div><center><b>UpComing Trains</b></center></div><table style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                                direction += title + "</b></center></div><div>";
                                routeTrains.clear();
                                resultCursor.moveToFirst();
                                direction += "<table style='width:100%;'><tr><th width=20%>Train#</th><th width=20%>Dep.</th>" +
                                        "<th width=20%>Arr.</th><th width=20%>Dstn.</th>" +
                                        "<th width=20%>Type</th></tr>";
                                if (resultCursor.getCount() > 0) {
                                    while (true) {
                                        try {
                                            // Timetable columns are 0 departure HHMM, 1 train
                                            // number, 2 terminal code, 3 train type and 4 arrival
                                            // HHMM.
                                            int int_deptime = resultCursor.getInt(0);
                                            int int_arrtime = resultCursor.getInt(4);
                                            // HHMM split, e.g. 905 gives hour 9 and minute 5,
                                            // shown as "09:05".
                                            int depHour = int_deptime / 100;
                                            int depMin = int_deptime % 100;
                                            int arrHour, arrMin;
                                            arrHour = int_arrtime / 100;
                                            arrMin = int_arrtime % 100;
                                            String ddepHour = String.format("%02d", depHour);
                                            String ddepMin = String.format("%02d", depMin);
                                            String darrHour = String.format("%02d", arrHour);
                                            String darrMin = String.format("%02d", arrMin);
                                            String trainType = resultCursor.getString(3).trim();
                                            String source_terminal = resultCursor.getString(2).trim();
                                            // Terminal codes are matched ignoring case. An
                                            // unlisted code is shown as stored, trimmed.
                                            if (source_terminal.compareToIgnoreCase("msb") == 0)
                                                source_terminal = "MSB - CHENNAI BEACH";
                                            else if (source_terminal.compareToIgnoreCase("mas") == 0)
                                                source_terminal = "MAS - CHENNAI CENTRAL";
                                            else if (source_terminal.compareToIgnoreCase("TBM") == 0)
                                                source_terminal = "TBM - TAMBARAM";
                                            else if (source_terminal.compareToIgnoreCase("VLCY") == 0)
                                                source_terminal = "VLCY - VELACHERY";
                                            else if (source_terminal.compareToIgnoreCase("CGL") == 0)
                                                source_terminal = "CGL - CHENGALPATTU";
                                            else if (source_terminal.compareToIgnoreCase("TRL") == 0)
                                                source_terminal = "TRL - THIRUVALLUR";
                                            else if (source_terminal.compareToIgnoreCase("TMLP") == 0)
                                                source_terminal = "TMLP - THIRUMALPUR";
                                            else if (source_terminal.compareToIgnoreCase("AVD") == 0)
                                                source_terminal = "AVD - AVADI";
                                            else if (source_terminal.compareToIgnoreCase("AJJ") == 0)
                                                source_terminal = "AJJ - ARAKKONAM";
                                            else if (source_terminal.compareToIgnoreCase("trt") == 0)
                                                source_terminal = "TRT - TIRUTTANI";
                                            else if (source_terminal.compareToIgnoreCase("pres") == 0)
                                                source_terminal = "PRES - PATTABIRAM E DEPOT";
                                            else if (source_terminal.compareToIgnoreCase("spe") == 0)
                                                source_terminal = "SPE - SULLURPETA";
                                            else if (source_terminal.compareToIgnoreCase("pon") == 0)
                                                source_terminal = "PON - PONNERI";
                                            else if (source_terminal.compareToIgnoreCase("gpd") == 0)
                                                source_terminal = "GPD - GUMMIDIPOONDI";
                                            else if (source_terminal.compareToIgnoreCase("enr") == 0)
                                                source_terminal = "ENR - ENNORE";
                                            else if (source_terminal.compareToIgnoreCase("STM") == 0)
                                                source_terminal = "STM - ST THOMAS MOUNT";
                                            else if (source_terminal.compareToIgnoreCase("PV") == 0)
                                                source_terminal = "PV - PALLAVARAM";
                                            else if (source_terminal.compareToIgnoreCase("CJ") == 0)
                                                source_terminal = "CJ - KANCHEEPURAM";
                                            else if (source_terminal.compareToIgnoreCase("vlr") == 0)
                                                source_terminal = "VLR - VELLORE CONTONMENT";
                                            else if (source_terminal.compareToIgnoreCase("KBT") == 0)
                                                source_terminal = "KBT - KADAMBATTUR";
                                            else if (source_terminal.compareToIgnoreCase("STTM") == 0)
                                                source_terminal = "St Thomas Mount Metro Station";
                                            else if (source_terminal.compareToIgnoreCase("AIR") == 0)
                                                source_terminal = "Airport Metro Station";
                                            else if (source_terminal.compareToIgnoreCase("AGDMS") == 0)
                                                source_terminal = "AG DMS Metro Station";
                                            else if (source_terminal.compareToIgnoreCase("CNTL") == 0)
                                                source_terminal = "Central Metro Station";
                                            // Bands group consecutive rows only. If the cursor
                                            // returns an hour again after another hour, a second
                                            // band with the same label is opened.
                                            if (depHour != estdlvl) {
                                                direction += "</table> <p style='background-color:#A4A4A4; padding:5px;'><b>" + depHour + " - " + (depHour + 1) + " Hours</b></p><table border=1 style='width:100%' " +
                                                        "CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                                                estdlvl = depHour;
                                            }

                                            // Departures are HHMM integers, so minJourneyTime uses
                                            // the same form, e.g. 1430 for 14:30. Only trains
                                            // leaving at or after it reach content and
                                            // routeTrains. The direction page below still lists
                                            // every train.
                                            if (int_deptime >= minJourneyTime) {
                                                content += "<tr>" +
                                                        "<td><table>" +
                                                            "<tr><td><button " +
                                                            "id=" + resultCursor.getInt(1) +
                                                            " onClick='showToast(\"" + resultCursor.getInt(1) + "\")' " +
                                                            "style='vertical-align:center;width:100%;color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' " +
                                                            "value=" + resultCursor.getInt(1) + ">" + resultCursor.getInt(1) + "</button></td>" +
                                                            "<td>" + source_terminal + "</td>" +
                                                            "<td>" + trainType + "</td>" +
                                                            "</tr>" +
                                                            "<tr><td><b><center>" + ddepHour + ":" + ddepMin + "</center></b></td>" +
                                                            "<td>" + sourceStation.trim() + "</td>" +
                                                            "<td></td>" +
                                                            "</tr>";
                                                content += "<tr><td><b><center>" + darrHour + ":" + darrMin + "</center></b></td>" +
                                                            "<td>" + destinationStation.trim() + "</td>" +
                                                            "<td></td>" +
                                                        "</tr></table></td></tr>";
                                                routeTrains.add(new TrainTiming(resultCursor.getInt(1), 0, sourceStation, destinationStation, distance, time, title, trainType,
                                                        ddepHour + ":" + ddepMin, darrHour + ":" + darrMin, source_terminal, stopCount, int_deptime));
                                            }

                                            // The direction page shows the raw terminal code from
                                            // column 2, not the expanded name.
                                            direction += "<tr><td>" + resultCursor.getInt(1) + "</td><td>" + ddepHour + ":" + ddepMin + "</td><td>" + darrHour + ":" + darrMin + "</td><td>" +
                                                    resultCursor.getString(2) + "</td>" + "<td>" + trainType + "</td></tr>";
                                        } catch (Exception s2) {
                                        }
                                        if (!resultCursor.moveToNext())
                                            break;
                                    }
                                }
                                resultCursor.close();
                                // only the first route fills the stations between source and destination
                                if (enabledRoutes == 0) {
                                    Cursor stageCursor = tdb.getRouteStages(source, destination, str_high, sortOrder);
                                    stageCursor.moveToFirst();
                                    int cr = stageCursor.getCount();
                                    String adstation;
                                    boolean betFullFirst = false;
                                    if (cr > 0) {
                                        while (true) {
                                            // Collects the stage names from the first row matching
                                            // either endpoint up to and including the second
                                            // match. For stage rows A, Src, B, Dst, C this gives
                                            // Src, B, Dst. If only one endpoint appears, every row
                                            // after it is taken. A 51st name throws inside the
                                            // outer try and ends the search.
                                            adstation = stageCursor.getString(1);
                                            if ((adstation.compareToIgnoreCase(sourceStation.trim()) == 0) || (adstation.compareToIgnoreCase(destinationStation.trim()) == 0)) {
                                                if (betFullFirst == true) {
                                                    stationNames[stationIndex++] = adstation;
                                                    break;
                                                } else
                                                    betFullFirst = true;
                                            }
                                            if (betFullFirst == true) {
                                                stationNames[stationIndex++] = adstation;
                                            }
                                            if (!stageCursor.moveToNext())
                                                break;
                                        }
                                    }
                                    stageCursor.close();
                                    enabledRoutes = 1;
                                }
                                content += "</table></div>";
                                direction += "</table></div>";
                                if (routeTrains.size() != 0 && routeTrains != null) {
                                    RouteStop routeStop = new RouteStop(sourceStation, destinationStation, lineName);
                                    routeStop.setDistance(distance);
                                    routeStop.setTravelTime(time);
                                    routeStop.setStopCount(stopCount);
                                    routeStop.setDirection(title);
                                    routeStop.setMode("d");
                                    routeStop.setFare(fare);
                                    // trainDetails collects the filtered trains of every route.
                                    // They are sorted and returned only after the last route row.
                                    trainDetails.addAll(routeTrains);
                                }
                            } catch (Exception ex) {
                                // Breaking here also skips the sort and add below. Trains gathered
                                // from earlier routes are then not returned, and the final check
                                // yields Route Not Found.
                                break;
                            }
                            try {
                                if (routedetails.moveToNext()) {
                                    continue;
                                }
                                Collections.sort(trainDetails);
                                routes.addAll(trainDetails);
                                if (routes.size() == 0) {
                                    routes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
                                }
                                // Both labels are set only when the last route row is reached
                                // normally. Otherwise they keep the single space set at the start.
                                frequencyLabel = "Low Frquency ";
                                tripTimeText = " Trip Time - mts.";
                            } catch (Exception ex) {
                            }
                            break;
                        }
                    }
                    routedetails.close();
                }
                // clear the station slots that were not filled
                for (; stationIndex < 50; stationIndex++) {
                    stationNames[stationIndex] = null;
                }
            } catch (SQLException s) {
                content += "not found";
            }
            ArrayList<String> stations = new ArrayList<String>();
            // Nearby stations come from a box of 4000 units either side of each endpoint's
            // coordinates, source box first.
            int points[] = getStageCoordinates(gpd, sourceStation.trim());
            List<String> orderedPoints = new ArrayList<String>();
            orderedPoints = queryStationNames(gpd, points[0] - 4000, points[1] - 4000, points[0] + 4000, points[1] + 4000);
            for (String stat : orderedPoints) {
                // Keeps each name once and drops empty names and the endpoint itself.
                if ((!stations.contains(stat)) && (stat.compareToIgnoreCase("") != 0) && (stat.compareToIgnoreCase(sourceStation.trim()) != 0)) {
                    stations.add(stat);
                }
            }

            points = getStageCoordinates(gpd, destinationStation.trim());
            orderedPoints = queryStationNames(gpd, points[0] - 4000, points[1] - 4000, points[0] + 4000, points[1] + 4000);
            for (String stat : orderedPoints) {
                if ((!stations.contains(stat)) &&  (stat.compareToIgnoreCase("") != 0) && (stat.compareToIgnoreCase(destinationStation.trim()) != 0)) {
                    stations.add(stat);
                }
            }
            int m = 0;
            for (String sStation : stations) {
                // nearbyStations has 50 slots. A 51st name throws ArrayIndexOutOfBoundsException,
                // which is not caught in this method.
                nearbyStations[m++] = sStation.trim();
            }
            content += "</body></html>";
            direction += "</body></html>";
            // htmlSummary holds the route tables without the header, or a body with no tables when
            // no route row was read.
            htmlSummary = content;
            content = allcontent;
            content += "<table style='width:100%;'><tr><td style='width:30%; white-space: nowrap;' align='left'><b>" + distance + " Kms.</b></td><td style='width:40%; white-space: nowrap;' align='center'><b>" + stopCount + " Stops</b></td><td style='width:30%; white-space: nowrap;' align='right'><b>0" +
                    ihours + "h " +
                    imins + "m </b></td></tr></table>" +
                    htmlSummary;
        }
        // Every path that added nothing, including short names and swallowed exceptions, returns
        // one NameValuePair.
        if (routes.size() == 0) {
            routes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
        }
        return routes;
    }

    /**
     * The first element is a TrainDetails whose second argument is the route count plus 990, with
     * route codes joined by "#". Routes "a" and "b" give 992 and "a#b#". TrainTiming entries
     * follow.
     */
    public List<Object> buildRouteSegments(String source, String sourceStation, String destinationStation) {

        TrainDatabase tdb = TrainDatabase.getInstance(this.context);
        List<Object> trainTimings = new ArrayList<Object>();
        ArrayList<TrainTiming> tTimings = new ArrayList<TrainTiming>();
        String stages = StageLookup.getStageCode(source.trim());
        Cursor routestation = tdb.getRoutesThroughStage(stages);
        List<String> stageList = new ArrayList<String>();
        String allTrains = "";
        routestation.moveToFirst();
        // The first row is read before any check. A stage with no routes throws here, and the
        // exception leaves the method.
        do {
            stageList.add(routestation.getString(0));
            allTrains += routestation.getString(0) + "#";
        } while (routestation.moveToNext());
        routestation.close();
        trainTimings.add(new TrainDetails(source.trim(), stageList.size() + 990,
                allTrains, sourceStation, destinationStation));
        for (String stnmb : stageList)
        {
            Cursor routedtls = tdb.getRouteDetails(stnmb, stages);
            routedtls.moveToFirst();
            // An empty details cursor makes the first read throw inside the try. That is
            // swallowed, and moveToNext then ends the loop.
            do {
                try {
                    // "W" rows multiply their value by 1000, e.g. 5 becomes 5000. "S" rows only
                    // touch timings collected before them, so an "S" row read ahead of its train's
                    // other rows changes nothing. The match runs over timings from every route in
                    // stageList, not just the current one.
                    if (routedtls.getString(1).compareToIgnoreCase("W") == 0) {
                        int swait = routedtls.getInt(2);
                        swait = swait * 1000;
                        tTimings.add(new TrainTiming(stages, stnmb, routedtls.getString(0), swait));
                    } else if (routedtls.getString(1).compareToIgnoreCase("S") == 0) {
                        // "S" rows add to the offset of the timings already collected for that train
                        for (TrainTiming timed : tTimings) {
                            if (timed.getTrainNumber().trim().compareToIgnoreCase(routedtls.getString(0).trim()) == 0)
                                timed.setDayOffset(timed.getDayOffset() + routedtls.getInt(2));
                        }
                    } else {
                        tTimings.add(new TrainTiming(stages, stnmb, routedtls.getString(0), routedtls.getInt(2)));
                    }
                } catch (Exception ex) {
                }
            } while (routedtls.moveToNext());
            routedtls.close();
        }
        trainTimings.addAll(tTimings);
        return trainTimings;
    }

    /**
     * Concatenates the timetable HTML of every route id at the stage, in cursor order. A stage
     * with no routes throws on the first read.
     */
    public String joinStationNames(String source) {
        TrainDatabase tdb = TrainDatabase.getInstance(this.context);
        String stage = StageLookup.getStageCode(source.trim());
        Cursor routes = tdb.getRouteIdsByStage(stage);
        List<Integer> orgTrainList = new ArrayList<Integer>();
        String timetable = "";
        routes.moveToFirst();
        do {
            // This local count hides the static field of the same name. The field is not changed
            // here.
            int count = routes.getInt(0);
            orgTrainList.add(count);
        } while (routes.moveToNext());
        routes.close();
        for (int id : orgTrainList) {
            timetable = timetable + buildTimetableHtml(id, tdb);
        }
        return timetable;
    }


}
