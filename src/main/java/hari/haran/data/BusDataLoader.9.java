package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import hari.haran.Classes.RouteStop;
import hari.haran.Utils.TrainDatabase;
import java.util.ArrayList;

/**
 * Maps a numeric service code to a timetable table and a stage list by fixed code ranges, then
 * builds the stop list for one service. Because several ranges nest inside others, the order of
 * the checks decides which table a code reads.
 */
public class BusDataLoader {

    private Context appContext;

    /**
     * Static and shared by every instance, so each successful lookup overwrites the value from the
     * last one. It is left unchanged when no timetable cursor is read.
     */
    public static String frequencyLabel;
    /**
     * Same sharing rule as frequencyLabel, filled from column 2 of the timetable row.
     */
    public static String tripTimeText;
    private String routeName;
    /**
     * Read on every stage query and never written in this class. Callers must set it before
     * loading.
     */
    public static String sortOrder;

    // Times are stored as HHMM; an hour of 99 marks a service that does not stop there.
    public RouteStop loadTimetable(String input) {

        // Never returns null. An unknown or unparsable code gives an empty RouteStop. A known
        // family with no matching sub-range gives code and name but no stops. A database exception
        // part-way through returns whatever was set before it.
        final String route_code = routeName;
        TrainDatabase db = TrainDatabase.getInstance(appContext);
        String html = "";
        int code = 0;

        try {
            // Integer.parseInt does not trim, so an input like " 43651" fails here and leaves code
            // at 0, which matches no family and ends at break lookup. Leading zeros do parse:
            // "043651" routes as 43651.
            code = Integer.parseInt(input);
        } catch (Exception ignored) {

        }
        // Null input throws NullPointerException here, because this line is outside every try. The
        // trimmed text is what gets queried, while routing uses the parsed code. For "043651" the
        // two disagree: it routes as 43651 but the query looks up "043651".
        final String code_5digit = input.trim();
        String[] ret = new String[2];
        ArrayList<String> list = new ArrayList<>();
        RouteStop mRouteStop = new RouteStop();
        Cursor train = null;
        // break lookup leaves the whole try, skipping both setStops and train.close(). It is used
        // only when no family matched, so train is still null at that point.
        lookup:
        try {
            // break stops leaves this block before setStops, but train.close() below still runs.
            // frequencyLabel, tripTimeText, code and name are already set by then, so the caller
            // gets header data with no stop list.
            stops:
            {
                // Order matters here. This range and the TRT_VLY ranges just below all sit inside
                // 43001–43998, which the MASMSB_TRT branch further down also accepts. Checking
                // them first is what sends them to TRT_VLY.
                if (code >= 43651 && code <= 43674) {
                    train = db.getTimetable(code_5digit, "TRT_VLY");
                    // On an empty timetable cursor, moveToFirst returns false and the next
                    // getString throws. The outer catch then returns a RouteStop with nothing set,
                    // and the static labels keep their values from the previous call.
                    train.moveToFirst();
                    // Both labels come from columns 1 and 2 of the timetable row, padded with one
                    // space each side: "X" becomes " X ".
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    // DESTN fills the code and Type fills the name. If either column is missing,
                    // getString(-1) throws and the outer catch ends the method before any stops
                    // are read.
                    mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                    html = "<html><body>";
                    // Column 0 of each stage row is a timetable column name and column 1 is the
                    // station label shown. sortOrder is passed through unchanged to every stage
                    // query.
                    Cursor task = db.getStagesBetweenLevels(49000, 17, 49, sortOrder);
                    task.moveToFirst();
                    html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                    html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                    // The body runs once even when the stage cursor is empty. getString then
                    // throws and is skipped, so an empty stage list gives an empty stop list, not
                    // an exception.
                    do {
                        try {
                            // task.getString(0) must name a column of the timetable row. If it
                            // doesn't, getColumnIndex gives -1 and getString throws. A non-numeric
                            // or blank value makes parseInt throw. Either way the stage is skipped
                            // without trace.
                            int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                            // HHMM split: 1830 gives 18 and 30, shown as "18:30". 715 gives
                            // "07:15" and 45 gives "00:45". Nothing is range-checked, so 2460
                            // shows as "24:60". Digits come from String.format with the default
                            // locale.
                            final int level = level1 / 100;
                            final int level2 = level1 % 100;
                            String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                            // Any stored value from 9900 to 9999 counts as no stop; its minute
                            // part is ignored.
                            if (level == 99) {
                                time = "No" + " " + "Stop";
                            }
                            html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            // Each list entry reads "HH:MM <station>" or "No Stop <station>", in
                            // the order of the stage cursor. That order is set by sortOrder.
                            list.add(time + " " + task.getString(1));
                        } catch (Exception e) {
                            // Inside a do-while, continue jumps to the while condition, so
                            // moveToNext() still runs. A bad stage row is skipped without looping
                            // on the same row.
                            continue;
                        }
                    } while (task.moveToNext());
                    // Reached only when the loop finishes. An exception escaping the loop goes to
                    // the outer catch instead.
                    task.close();
                } else if (code >= 43761 && code <= 43771) {
                    train = db.getTimetable(code_5digit, "TRT_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    html = "<html><body>";
                    mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                    Cursor task = db.getStagesBetweenLevels(49000, 9, 49, sortOrder);
                    task.moveToFirst();
                    html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                    html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                    do {
                        try {
                            int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                            final int level = level1 / 100;
                            final int level2 = level1 % 100;
                            String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                            if (level == 99) {
                                time = "No" + " " + "Stop";
                            }
                            html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            list.add(time + " " + task.getString(1));
                        } catch (Exception e) {
                            continue;
                        }
                    } while (task.moveToNext());
                    task.close();
                } else if (code >= 43791 && code <= 43797) {
                    train = db.getTimetable(code_5digit, "TRT_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    html = "<html><body>";
                    mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                    Cursor task = db.getStagesBetweenLevels(49100, 0, 35, sortOrder);
                    task.moveToFirst();
                    html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                    html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                    do {
                        try {
                            int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                            final int level = level1 / 100;
                            final int level2 = level1 % 100;
                            String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                            if (level == 99) {
                                time = "No" + " " + "Stop";
                            }
                            html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            list.add(time + " " + task.getString(1));
                        } catch (Exception e) {
                            continue;
                        }
                    } while (task.moveToNext());
                    task.close();
                } else if (code >= 43931 && code <= 43952) {
                    train = db.getTimetable(code_5digit, "TRT_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                    html = "<html><body>";
                    Cursor task;
                    if (code >= 43931 && code <= 43938) {
                        task = db.getStagesBetweenLevels(49000, 1, 49, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    } else if (code >= 43941 && code <= 43943) {
                        task = db.getStagesBetweenLevels(49000, 0, 49, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    } else {
                        // Only 43952 gets a stop list in this else.
                        if (code != 43952) {
                            break stops;
                        }
                        task = db.getStagesBetweenLevels(49000, 7, 49, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    }
                    // Every path that reaches this line has assigned task, because the only
                    // unassigned path leaves through break stops.
                    task.close();
                } else if (code >= 42651 && code <= 42854) {
                    train = db.getTimetable(code_5digit, "SLR_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    html = "<html><body>";
                    mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                    Cursor task;
                    if (code >= 42651 && code <= 42657) {
                        task = db.getStagesBetweenLevels(42750, 4, 40, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    } else if (code >= 42850 && code <= 42854) {
                        task = db.getStagesBetweenLevels(42750, 0, 40, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    } else {
                        // Only 42750 and 42751 get stops here. Codes such as 42700 or 42800 end at
                        // break stops.
                        if (code < 42750 || code > 42751) {
                            break stops;
                        }
                        task = db.getStagesBetweenLevels(42750, 6, 40, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    }
                    task.close();
                } else if (code != 43861 && code != 43851 && code != 43852) {
                    // && binds tighter than ||, so this reads as 40000–40999 or 66041–66044.
                    if (code >= 40000 && code <= 40999 || code >= 66041 && code <= 66044) {
                        train = db.getTimetable(code_5digit, "MSB_TML");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task;
                        // The upper bound is exclusive, so 40499 and 40500 fall through to the
                        // last else and end at break stops, as do 40699, 40700, 40799 and 40800.
                        if (code >= 40000 && code < 40499) {
                            task = db.getStagesBetweenLevels(40700, 0, 19, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 40501 && code < 40699 || code == 66043 || code == 66044) {
                            task = db.getStagesBetweenLevels(40700, 0, 29, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    // This is the only stage loop that logs a skipped row, under
                                    // the tag TRAINDETAIL.
                                    Log.v("TRAINDETAIL", e.getMessage());
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 40701 && code < 40799 || code == 66041 || code == 66042) {
                            task = db.getStagesBetweenLevels(40700, 0, 38, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else {
                            // Only 40801–40804 remain valid here. 40805–40999 open the timetable
                            // but get no stops.
                            if (code < 40801 || code >= 40805) {
                                break stops;
                            }
                            task = db.getStagesBetweenLevels(40700, 0, 37, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        }
                        task.close();
                    } else if (code >= 41001 && code <= 41699) {
                        train = db.getTimetable(code_5digit, "MSB_VLY");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task = db.getStagesBetweenLevels(41000, 0, 19, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + task.getString(1));
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                        task.close();
                    } else if (code >= 10001 && code <= 10199 || code >= 15001 && code <= 15189) {
                        train = db.getTimetable(code_5digit, "KYMBD_ALNDR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task = db.getStagesBetweenLevels(45000, 0, 18, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + task.getString(1));
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                        task.close();
                    } else if (code >= 12001 && code <= 12199 || code >= 17001 && code <= 17189) {
                        train = db.getTimetable(code_5digit, "KYMBD_AIR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task = db.getStagesBetweenLevels(45500, 0, 20, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + task.getString(1));
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                        task.close();
                    } else if (code >= 11001 && code <= 11199 || code >= 16001 && code <= 16199) {
                        train = db.getTimetable(code_5digit, "LITL_AIR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task = db.getStagesBetweenLevels(46000, 0, 11, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + task.getString(1));
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                        task.close();
                    } else if (code >= 48001 && code <= 48999) {
                        train = db.getTimetable(code_5digit, "GPD_TBM");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task;
                        // 48001–48099 and 48501–48599 use the same stage key with different upper
                        // arguments. Codes 48100–48500 and 48600–48999 end at break stops.
                        if (code >= 48001 && code <= 48099) {
                            task = db.getStagesBetweenLevels(48000, 4, 51, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else {
                            if (code < 48501 || code > 48599) {
                                break stops;
                            }
                            task = db.getStagesBetweenLevels(48000, 4, 41, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        }
                        task.close();
                    } else if (code >= 42001 && code < 42999 || code >= 66025 && code <= 66036) {
                        train = db.getTimetable(code_5digit, "MASMSB_SLR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor task;
                        // 42901 is a single code added to the first stage list.
                        if (code >= 42001 && code < 42399 || code == 42901) {
                            task = db.getStagesBetweenLevels(42400, 0, 18, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 42401 && code < 42449 || code >= 66025 && code < 66037) {
                            task = db.getStagesBetweenLevels(42400, 0, 22, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 42451 && code < 42459) {
                            // 42451–42458 query the same stage key as the two cases above but with
                            // a different range.
                            task = db.getStagesBetweenLevels(42400, 18, 22, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 42601 && code < 42799) {
                            task = db.getStagesBetweenLevels(42800, 0, 19, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else {
                            // Only 42855–42898 can arrive here, since lower codes are taken by the
                            // SLR_VLY branch.
                            if (code < 42801 || code >= 42899) {
                                break stops;
                            }
                            task = db.getStagesBetweenLevels(42800, 0, 23, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        }
                        task.close();
                    } else {
                        // Codes outside every family leave through break lookup. No cursor has
                        // been opened, the static labels are untouched, and an empty RouteStop is
                        // returned.
                        if ((code < 43001 || code >= 43999) && (code < 66001 || code > 66022)) {
                            break lookup;
                        }
                        train = db.getTimetable(code_5digit, "MASMSB_TRT");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        // Only this family tolerates a failed DESTN or TYPE read, and it asks for
                        // "TYPE" in upper case. The stop list is still built even if the name or
                        // code is missing.
                        try {
                            mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                            mRouteStop.setName(train.getString(train.getColumnIndex("TYPE")));
                        } catch (Exception ignored) {

                        }
                        Cursor task;
                        // 66001–66007 share the first stage list. Note the exclusive bound: 43039
                        // and 43040–43100 end at break stops.
                        if (code >= 43001 && code < 43039 || code >= 66001 && code <= 66007) {
                            task = db.getStagesBetweenLevels(43100, 0, 14, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43101 && code < 43199) {
                            task = db.getStagesBetweenLevels(43100, 0, 17, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43201 && code < 43299 || code >= 43872 && code <= 43882) {
                            task = db.getStagesBetweenLevels(43500, 0, 22, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    // Only null, "" and a single space are replaced. A cell of two
                                    // spaces still reaches parseInt, throws, and the row is
                                    // dropped.
                                    String time1 = train.getString(train.getColumnIndex(task.getString(0)));
                                    // A blank time is treated as no stop
                                    if (time1 == null || time1.compareToIgnoreCase("") == 0 || time1.compareToIgnoreCase(" ") == 0) {
                                        // 9999 splits into hour 99 and minute 99, so a blank cell
                                        // becomes a "No Stop" row instead of vanishing. In
                                        // branches without this check, a blank cell makes parseInt
                                        // throw and the station is left out entirely.
                                        time1 = "9999";
                                    }
                                    int level1 = Integer.parseInt(time1);
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43401 && code < 43499 || code >= 66008 && code <= 66011 || code == 66013) {
                            task = db.getStagesBetweenLevels(43500, 0, 30, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    String time1 = train.getString(train.getColumnIndex(task.getString(0)));
                                    // A blank time is treated as no stop
                                    if (time1 == null || time1.compareToIgnoreCase("") == 0 || time1.compareToIgnoreCase(" ") == 0) {
                                        time1 = "9999";
                                    }
                                    int level1 = Integer.parseInt(time1);
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        // Unlike every other branch, the label here is "No-Stop",
                                        // so list entries from this range read "No-Stop
                                        // <station>".
                                        time = "No" + "-" + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43901 && code < 43909) {
                            task = db.getStagesBetweenLevels(43500, 0, 24, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43501 && code < 43549 || code == 66014 || code == 66015 || code == 66021
                                || code == 66022) {
                            task = db.getStagesBetweenLevels(43500, 0, 31, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43551 && code < 43559) {
                            task = db.getStagesBetweenLevels(43500, 30, 31, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43831 && code < 43849 || code >= 43921 && code < 43929) {
                            task = db.getStagesBetweenLevels(43500, 12, 31, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43601 && code < 43699) {
                            task = db.getStagesBetweenLevels(43750, 0, 15, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43751 && code < 43759) {
                            task = db.getStagesBetweenLevels(43750, 0, 18, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;white-space:nowrap;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43701 && code < 43729) {
                            task = db.getStagesBetweenLevels(43820, 0, 24, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43801 && code < 43809 || code >= 43912 && code < 43919) {
                            task = db.getStagesBetweenLevels(43820, 0, 32, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else if (code >= 43821 && code < 43829 || code == 66016 || code == 66017 || code == 66018) {
                            task = db.getStagesBetweenLevels(43820, 0, 33, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        } else {
                            // Only 66012 is served here. 66019, 66020 and 43039 are examples that
                            // end at break stops.
                            if (code != 66012) {
                                break stops;
                            }
                            task = db.getStagesBetweenLevels(99999, 0, 5, sortOrder);
                            task.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                    final int level = level1 / 100;
                                    final int level2 = level1 % 100;
                                    String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                    if (level == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + task.getString(1));
                                    html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (task.moveToNext());
                        }
                        task.close();
                    }
                } else {
                    // Reached only by 43861, 43851 and 43852.
                    train = db.getTimetable(code_5digit, "PON_TRL");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    mRouteStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    mRouteStop.setName(train.getString(train.getColumnIndex("Type")));
                    html = "<html><body>";
                    Cursor task;
                    if (code == 43861) {
                        task = db.getStagesBetweenLevels(99998, 6, 33, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    } else {
                        // Only 43851 and 43852 can arrive here, and both share one stage list.
                        if (code != 43851 && code != 43852) {
                            break stops;
                        }
                        task = db.getStagesBetweenLevels(99998, 0, 33, sortOrder);
                        task.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int level1 = Integer.parseInt(train.getString(train.getColumnIndex(task.getString(0))));
                                final int level = level1 / 100;
                                final int level2 = level1 % 100;
                                String time = String.format("%02d", level) + ":" + String.format("%02d", level2);
                                if (level == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + task.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + task.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (task.moveToNext());
                    }
                    task.close();
                }
                // Reached only when a stage loop completed. The list may still be empty if every
                // row was skipped.
                mRouteStop.setStops(list);
            }
            // Runs on the normal path and after break stops, but not after break lookup or an
            // exception.
            train.close();
        } catch (Exception ignored) {

        }

        ret[1] = "";
        return mRouteStop;
    }
}
