package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.TrainDatabase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusDataLoader {
    private Context appContext;
    /**
     * Both arrays are static, 50 slots each. stationNames[0] holds the selected stage after a
     * lookup.
     */
    static public String[] stationNames = new String[50];
    static public String[] nearbyStations = new String[50];
    // first column holding a stop name in a route row
    public static int columnBase = 10;
    static public int count;
    /**
     * Reset to a single space at the start of each stage lookup.
     */
    static public String Distance, avgTime;


    public  List<Object> getRoutesAtStop(String selectStage, String startDest, String endDest) {
        TrainDetails place = null;
        List<Object> main_items = new ArrayList<Object>();
        BusRouteDatabase busrouteDB = BusRouteDatabase.getInstance(appContext);
        GeoPointDatabase.getInstance(appContext);
        ArrayList<TrainInfo> children = new ArrayList<TrainInfo>();
        count = 1;

        ArrayList<String> nearbyPlaces = new ArrayList<String>();
        // These arrays are static and shared by every caller. Each lookup wipes the previous
        // lookup's results before refilling them.
        for (int i = 0; i < 50; i++) {
            stationNames[i] = null;
        }
        for (int i = 0; i < 50; i++) {
            nearbyStations[i] = null;
        }
        stationNames[0] = selectStage;
        Distance = " ";
        avgTime = " ";


        String htmlStr[] = new String[2];
        htmlStr[0] = null;
        htmlStr[0] = "<html><head>" +
                "\t<script type='text/javascript'>" +
                "function showToast(message){" +
                "" +
                "app.makeToast(message, 10);" +
                "return false;" +
                "" +
                "}" +
                "</script>" +
                "" +
                "</head>" +
                "<body><table><tr><td></td></tr><tr><td></tr></td>";


        String str, sel_stage, sel_stage2;
        TrainInfo sitem;

        try {

            str = selectStage;
            // The stage is upper-cased and trimmed before lookup. Stored stops are compared
            // against it ignoring case.
            sel_stage = str.toUpperCase().trim();

            Cursor cursor = busrouteDB.getRoutesByStage(sel_stage);
            int routeDBBaseIdx = cursor.getColumnIndex("route_no_id");

            str = "noval";

            int t = str.compareToIgnoreCase("noval");
            if (t != 0) {
                str = str.toUpperCase().trim();
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + str + "</b></center></div>" +
                        "<div><p><center>Nearest Stop - <b>" + selectStage.toUpperCase() + "</b></center></p></div>";
            }

            cursor.moveToFirst();

            if (cursor != null) {
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + cursor.getCount() + "</b> Buses passing through <b>" + selectStage.toUpperCase().trim() + "</b></center></div>";

                htmlStr[0] = htmlStr[0] + "<table  style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES><tr><th>ROUTE</th><th>SOURCE - DESTINATION</th></tr>";
                try {
                    do {

                        int occupancy = cursor.getInt(0);
                        // Capacity is the sum of columns 2 to 5. Column 0 is the load it is
                        // measured against.
                        int capacity = cursor.getInt(2)+cursor.getInt(3)+cursor.getInt(4)+ cursor.getInt(5);

                        // Integer division truncates: column 0 = 30 with a capacity of 20 gives 30
                        // * 2 / 20 = 3. A zero capacity yields 0 instead of throwing
                        // ArithmeticException.
                        if (capacity != 0)
                            occupancy = occupancy * 2 / capacity;
                        else occupancy = 0;
                        String buttonItem;
                        buttonItem = cursor.getString(routeDBBaseIdx);

                        sitem = new TrainInfo(buttonItem, cursor.getString(cursor.getColumnIndex("origin")), cursor.getString(cursor.getColumnIndex("destn")), occupancy);
                        children.add(sitem);

                        for (int stageIdx = 10; stageIdx < cursor.getColumnCount(); stageIdx++) {
                            sel_stage2 = cursor.getString(stageIdx).trim();

                            int m = sel_stage2.compareToIgnoreCase(sel_stage);
                            if (m == 0)
                                break;
                        }


                        // find the first empty stop column to locate the last stop
                        int stopIdx = columnBase;
                        try {
                            // This stops at the first empty column, so stopIdx - 1 is the last
                            // stop. If no column is empty, stopIdx ends at the column count and
                            // stopIdx - 1 is the final column. If a null column throws, stopIdx
                            // stays on that column and the stop before it is used.
                            for (; stopIdx < cursor.getColumnCount(); stopIdx++) {
                                sel_stage2 = cursor.getString(stopIdx);
                                int m = sel_stage2.compareTo("");
                                if (m == 0) {
                                    break;
                                }
                            }

                        } catch (Exception e) {

                            htmlStr[0] = htmlStr[0] + e.getMessage();
                        }
                        // Each row shows the first stop column against the last stop found above.
                        // The button passes the route id to showToast.
                        htmlStr[0] = htmlStr[0] + "<tr><td><center><b><button id=" + buttonItem + " " +
                                "onClick='showToast(" + '"' + buttonItem + '"' + ")' style='vertical-align:center;width:100%;" +
                                "color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background" +
                                ": #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;" +
                                "box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' value=" + buttonItem + ">" + buttonItem + "</b></center></button></td><td>" + cursor.getString(columnBase).toUpperCase().trim() + " - " + cursor.getString(stopIdx - 1).toUpperCase().trim() + " </td></tr>";

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    // Any exception inside the row loop ends the loop. Routes already added to
                    // children are kept. An empty cursor lands here too, because reading a row
                    // after a failed moveToFirst throws.
                    htmlStr[0] = htmlStr[0] + "<br/><br/><p><i>Bus Route: " + selectStage.toString() + " is not found</i></p>" + e.getMessage();
                }


            }
        } catch (SQLException e) {

            htmlStr[0] = htmlStr[0] + "not found";
        }
        htmlStr[0] = htmlStr[0] + "</table></table></body></html>";

        // The empty entry makes the size check below always pass, so a TrainDetails header is
        // always the first item.
        nearbyPlaces.add("");
        if (nearbyPlaces.size() != 0) {
            place = new TrainDetails(selectStage, children.size(), "Wait", nearbyPlaces, startDest, endDest);
            main_items.add(place);
        }

        // The placeholder goes after the header and before the sorted routes.
        if (children.size() == 0) {

            main_items.add(new NameValuePair("StageFragment", "No Bus Routes Found"));
        }
        // Routes are ordered by TrainInfo's natural order before they are appended.
        Collections.sort(children);
        main_items.addAll(children);


        htmlStr[1] = htmlStr[1] +  "</table></body></html>";

        return main_items;
    }

    public int[] getStageCoordinates(GeoPointDatabase geopointDB, String endDest) {

        String str;
        // This defaults to {0, 0} when nothing matches or reading fails.
        int retVal[] = new int[2];

        try {

            Cursor cursor = geopointDB.getPlaceById(endDest.trim());
            cursor.moveToFirst();

            if (cursor != null) {

                do {
                    try {

                        // Doubles are truncated toward zero. With several matching rows, the last
                        // row's values win.
                        retVal[0] = (int)cursor.getDouble(1);
                        retVal[1] = (int)cursor.getDouble(2);
                        str = cursor.getString(0);

                        str = str.toUpperCase().trim();

                    } catch (Exception e) {
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }

        return retVal;
    }

    public String buildTimetableHtml(String route_id, String loc, String dayType){

        TrainDatabase traindb = TrainDatabase.getInstance(appContext);

        // Known station codes are matched ignoring case and expanded to display names. Any other
        // code is shown as given.
        String locFull = loc.compareToIgnoreCase("msb") == 0 ? "MSB - Chennai Beach" :
                loc.compareToIgnoreCase("mas") == 0 ? "MAS - Chennai Central" :
                loc.compareToIgnoreCase("TBM") == 0 ? "TBM - Tambaram" :
                loc.compareToIgnoreCase("VLCY") == 0 ? "VLCY - Velachery" :
                loc.compareToIgnoreCase("CGL") == 0 ? "CGL - Chengalpattu" :
                loc.compareToIgnoreCase("TRL") == 0 ? "TRL - Thiruvallur" :
                loc.compareToIgnoreCase("TMLP") == 0 ? "TMLP - Thirumalpur" :
                loc.compareToIgnoreCase("AVD") == 0 ? "AVD - Avadi" :
                loc.compareToIgnoreCase("AJJ") == 0 ? "AJJ - Arakkonam" :
                loc.compareToIgnoreCase("trt") == 0 ? "TRT - Tiruttani" :
                loc.compareToIgnoreCase("pres") == 0 ? "PRES - Pattabiram E Depot" :
                loc.compareToIgnoreCase("spe") == 0 ? "SPE - Sullurpeta" :
                loc.compareToIgnoreCase("pon") == 0 ? "PON - Ponneri" :
                loc.compareToIgnoreCase("gpd") == 0 ? "GPD - Gummidipoondi" :
                loc.compareToIgnoreCase("enr") == 0 ? "ENR - Ennore" :
                loc.compareToIgnoreCase("STM") == 0 ? "STM - St Thomas Mount" :
                loc.compareToIgnoreCase("PV") == 0 ? "PV - Pallavaram" :
                loc.compareToIgnoreCase("CJ") == 0 ? "CJ - Kancheepuram" :
                loc.compareToIgnoreCase("vlr") == 0 ? "VLR - Vellore Contonment" :
                loc.compareToIgnoreCase("KBT") == 0 ? "KBT - Kadambattur" :
                loc.compareToIgnoreCase("AGDMS") == 0 ? "AG DMS Metro Station" :
                loc.compareToIgnoreCase("STTM") == 0 ? "St Thomas Mount Metro Station" :
                loc.compareToIgnoreCase("CNTL") == 0 ? "Central Metro Station" :
                loc.compareToIgnoreCase("AIR") == 0 ? "Airport Metro Station" : loc;

        String htmlStr = "<p align=center>Destination - <b>" + locFull + "</b></p>";

        String sunTimeStr = "<table width=100%><tr>";
        int sunCt = 0;

        String wkTimeStr = "<table width=100%><tr>";
        int wkCt = 0;

        String timeStr = "<table width=100%><tr>";
        int timeCt = 0;
        Cursor timeList = traindb.getDaySchedule(route_id, loc, dayType);

        // An empty schedule makes the first getString throw, and that exception is not caught
        // here.
        timeList.moveToFirst();
        String str;
        do {

            // "S" = Sunday, "W" = week day, anything else = all days
            String timJoin = timeList.getString(0);
            // Each section keeps its own counter. The counter jumps from 0 to 1 with the section's
            // first time, so a nonzero count means the section is shown. A new table row opens
            // when the counter reaches 6, which gives five times per row.
            if (timJoin.compareToIgnoreCase("S") == 0) {

                if (sunCt == 6) {
                    sunTimeStr = sunTimeStr + "</tr><tr>";
                    sunCt = 1;
                    continue;
                }

                String timIdx = timeList.getString(1);
                // Times are stored as HHMM numbers: "745" gives 07:45 and "1330" gives 13:30. A
                // non-numeric value throws NumberFormatException to the caller.
                int dHrs = Integer.parseInt(timIdx) / 100;
                int dMins = Integer.parseInt(timIdx) % 100;
                if (sunCt == 0)
                    sunCt++;

                str = String.format("%02d", dHrs);

                str = str + ":" + String.format("%02d", dMins);
                sunTimeStr = sunTimeStr + "<td>" + str + "</td>";
                sunCt++;
            } else if (timJoin.compareToIgnoreCase("W") == 0) {

                if (wkCt == 6) {
                    wkTimeStr = wkTimeStr + "</tr><tr>";
                    wkCt = 1;
                    continue;
                }

                String timIdx = timeList.getString(1);
                int dHrs = Integer.parseInt(timIdx) / 100;
                int dMins = Integer.parseInt(timIdx) % 100;
                if (wkCt == 0)
                    wkCt++;

                str = String.format("%02d", dHrs);

                str = str + ":" + String.format("%02d", dMins);
                wkTimeStr = wkTimeStr + "<td>" + str + "</td>";
                wkCt++;
            } else {

                if (timeCt == 6) {
                    timeStr = timeStr + "</tr><tr>";
                    timeCt = 1;
                    continue;
                }

                String timIdx = timeList.getString(1);
                int dHrs = Integer.parseInt(timIdx) / 100;
                int dMins = Integer.parseInt(timIdx) % 100;
                if (timeCt == 0)
                    timeCt++;

                str = String.format("%02d", dHrs);

                str = str + ":" + String.format("%02d", dMins);
                timeStr = timeStr + "<td>" + str + "</td>";
                timeCt++;
            }
        } while (timeList.moveToNext());

        timeList.close();

        // Sections always appear in the order week day, Sunday, all day, whatever order the rows
        // came in. Only sections with at least one time are included.
        if (wkCt > 0)
            htmlStr = htmlStr + "<p align=center><b>Week Day Service</b></p><table>" + wkTimeStr + "</tr></table>";

        if (sunCt > 0)
            htmlStr = htmlStr + "<p align=center><b>Sunday Service</b></p><table>" + sunTimeStr + "</tr></table>";

        if (timeCt > 0)
            htmlStr = htmlStr + "<p align=center><b>All Day Service</b></p><table>" + timeStr + "</tr></table>";

        return htmlStr;
    }
    public ArrayList<String> getRouteRows(String route, String endDest, int route_id) {

        ArrayList<String> arrayList = new  ArrayList<String>();
        String str;
        TrainDatabase traindb = TrainDatabase.getInstance(appContext);

        // Any exception returns the rows collected so far.
        try {

            Cursor cursor = traindb.getRouteStops(route_id);
            cursor.moveToFirst();

            if (cursor != null) {

                do {
                    str = cursor.getString(0);
                    String dist = Integer.toString(cursor.getInt(1));

                    // Each entry is encoded as name#col1#col2#col3, for example "stop#12#3#4".
                    // Callers must split on '#'.
                    str = str + "#" + dist;

                    str = str + "#" + cursor.getInt(2) + "#" + cursor.getInt(3);

                    arrayList.add(str);
                } while (cursor.moveToNext());


                cursor.close();
            }

        } catch (Exception e) {

        }

        return arrayList;
    }


    public List<Object> getRoutesNearStage(String selectStage) {

        TrainDetails place = null;
        List<Object> main_items = new ArrayList<Object>();
        BusRouteDatabase busrouteDB = BusRouteDatabase.getInstance(appContext);
        GeoPointDatabase geopointDB = GeoPointDatabase.getInstance(appContext);
        ArrayList<TrainInfo> children = new ArrayList<TrainInfo>();
        count = 1;

        ArrayList<String> nearbyPlaces = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            stationNames[i] = null;
        }
        for (int i = 0; i < 50; i++) {
            nearbyStations[i] = null;
        }
        stationNames[0] = selectStage;
        Distance = " ";
        avgTime = " ";


        String htmlStr[] = new String[2];
        htmlStr[0] = null;
        htmlStr[0] = "<html><head>" +
                "\t<script type='text/javascript'>" +
                "function showToast(message){" +
                "" +
                "app.makeToast(message, 10);" +
                "return false;" +
                "" +
                "}" +
                "</script>" +
                "" +
                "</head>" +
                "<body><table><tr><td></td></tr><tr><td></tr></td>";


        String str, sel_stage, sel_stage2;
        TrainInfo sitem;


        try {

            str = selectStage;
            sel_stage = str.toUpperCase().trim();

            Cursor cursor = busrouteDB.getRoutesByStage(sel_stage);
            int routeDBBaseIdx = cursor.getColumnIndex("route_no_id");

            str = "noval";

            int t = str.compareToIgnoreCase("noval");
            if (t != 0) {
                str = str.toUpperCase().trim();
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + str + "</b></center></div>" +
                        "<div><p><center>Nearest Stop - <b>" + selectStage.toUpperCase() + "</b></center></p></div>";
            }

            cursor.moveToFirst();

            if (cursor != null) {
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + cursor.getCount() + "</b> Buses passing through <b>" + selectStage.toUpperCase().trim() + "</b></center></div>";

                htmlStr[0] = htmlStr[0] + "<table  style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES><tr><th>ROUTE</th><th>SOURCE - DESTINATION</th></tr>";
                try {
                    do {

                        int occupancy = cursor.getInt(0);
                        int capacity = cursor.getInt(2)+cursor.getInt(3)+cursor.getInt(4)+ cursor.getInt(5);

                        if (capacity != 0)
                            occupancy = occupancy * 2 / capacity;
                        else occupancy = 0;
                        String buttonItem;
                        buttonItem = cursor.getString(routeDBBaseIdx);

                        sitem = new TrainInfo(buttonItem, cursor.getString(cursor.getColumnIndex("origin")), cursor.getString(cursor.getColumnIndex("destn")), occupancy);
                        children.add(sitem);

                        int stageIdx;
                        for (stageIdx = 10; stageIdx < cursor.getColumnCount(); stageIdx++) {
                            sel_stage2 = cursor.getString(stageIdx).trim();

                            int m = sel_stage2.compareToIgnoreCase(sel_stage);
                            if (m == 0)
                                break;
                        }

                        // the stops just before and after the selected stage are nearby places
                        String aptx = cursor.getString(stageIdx - 1).toUpperCase().trim();
                        // Moves past the matched stage to the following stop.
                        stageIdx++;
                        sel_stage2 = cursor.getString(stageIdx).toUpperCase().trim();
                        if (!nearbyPlaces.contains(aptx) && aptx.compareToIgnoreCase("") != 0)
                            nearbyPlaces.add(aptx.toUpperCase().trim());

                        if (!nearbyPlaces.contains(sel_stage2) && sel_stage2.compareToIgnoreCase("") != 0)
                            nearbyPlaces.add(sel_stage2.toUpperCase().trim());

                        // find the first empty stop column to locate the last stop
                        int stopIdx = columnBase;
                        try {
                            for (; stopIdx < cursor.getColumnCount(); stopIdx++) {
                                sel_stage2 = cursor.getString(stopIdx);
                                int m = sel_stage2.compareTo("");
                                if (m == 0) {
                                    break;
                                }
                            }
                        } catch (Exception e) {

                            htmlStr[0] = htmlStr[0] + e.getMessage();
                        }

                        htmlStr[0] = htmlStr[0] + "<tr><td><center><b><button id=" + buttonItem + " " +
                                "onClick='showToast(" + '"' + buttonItem + '"' + ")' style='vertical-align:center;width:100%;" +
                                "color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background" +
                                ": #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;" +
                                "box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' value=" + buttonItem + ">" + buttonItem + "</b></center></button></td><td>" + cursor.getString(columnBase).toUpperCase().trim() + " - " + cursor.getString(stopIdx - 1).toUpperCase().trim() + " </td></tr>";

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    htmlStr[0] = htmlStr[0] + "<br/><br/><p><i>Bus Route: " + selectStage.toString() + " is not found</i></p>" + e.getMessage();
                }


            }
        } catch (SQLException e) {

            htmlStr[0] = htmlStr[0] + "not found";
        }
        htmlStr[0] = htmlStr[0] + "</table></table></body></html>";

        // main_items is filled only at the end of this block, so any failure in it returns an
        // empty list.
        try {
            int stageCoordinate[] = getStageCoordinates(geopointDB, selectStage.trim());
            ArrayList<String> placenames = new ArrayList<String>();

            String radius = "40";

            int x, y;
            // With a radius of "40", samp = 4000. The search box runs from (x - 4000, y - 4000) to
            // (x + 4000, y + 4000) around the stage.
            int samp = Integer.parseInt(radius) * 100;
            x = stageCoordinate[0] - samp;
            y = stageCoordinate[1] - samp;
            int x1 = stageCoordinate[0] + samp;
            int y1 = stageCoordinate[1] + samp;
            placenames = queryStationNames(geopointDB, x, y, x1, y1);

            for (String sname : placenames) {
                // Excludes blanks, places already listed and the selected stage itself.
                if (!nearbyPlaces.contains(sname) && sname.compareToIgnoreCase("") != 0 && sname.compareToIgnoreCase(selectStage.trim()) != 0)
                    nearbyPlaces.add(sname);
            }


            htmlStr[1] = "<html><body<div><center><b>Stages near by "
                    + selectStage.toUpperCase().trim() + "</b></center></div><table>";

            // nearbyStations has 50 slots. A 51st nearby place throws here, and the catch below
            // then returns main_items still empty.
            int dbIdx = 0;
            for (String rstop : nearbyPlaces) {
                Cursor cursor = busrouteDB.getRoutesByStage(rstop.trim());
                cursor.moveToFirst();
                nearbyStations[dbIdx] = rstop.trim();
                String anchor = 	"<tr><td>" + rstop + "</td><td>" + cursor.getCount() + " Routes</td></tr>";
                htmlStr[1] = htmlStr[1] + anchor;
                cursor.close();

                dbIdx++;
            }
            if (nearbyPlaces.size() != 0) {
                // This header uses the four-argument TrainDetails, without start and end
                // destinations.
                place = new TrainDetails(selectStage, children.size(), "Wait", nearbyPlaces);
                main_items.add(place);
            }

            if (children.size() == 0) {

                main_items.add(new NameValuePair("StageFragment", "No Bus Routes Found"));
            }
            Collections.sort(children);
            main_items.addAll(children);

            htmlStr[1] = htmlStr[1] +  "</table></body></html>";
        } catch (Exception e) {

        }

        return main_items;
    }

    public ArrayList<String> getStopNames(String stage) {

        ArrayList<String> arrayList = new  ArrayList<String>();
        String str;

        TrainDatabase traindb = TrainDatabase.getInstance(appContext);

        Cursor cursor = traindb.getTableNamesByStage(stage);

        cursor.moveToFirst();

        // Duplicates are dropped while keeping first-seen order. An empty cursor throws on the
        // first getString.
        do {

            str = cursor.getString(0);

            if (!arrayList.contains(str))
                arrayList.add(str);

        } while(cursor.moveToNext());

        cursor.close();

        return arrayList;
    }

}
