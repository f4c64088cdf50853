/*
 * Looks up the full station name for a timetable column code, falling back to the code itself.
 */
package hari.haran.data;

import android.database.Cursor;

import hari.haran.Utils.GlobalVariables;
import hari.haran.Utils.TrainDatabase;

/**
 * Station names (train_rt.stgFull) for the timetable column codes (train_rt.stg).
 */
public class StationNames {

    /**
     * Matching ignores case and outer spaces on both sides, and with no matching row the input
     * comes back unchanged.
     */
    public static String getDisplayName(String stg) {
        Cursor c = TrainDatabase.getInstance(GlobalVariables.getInstance()).getReadableDatabase()
                .rawQuery("select stgFull from train_rt where UPPER(trim(stg))=? limit 1", new String[]{stg.toUpperCase().trim()});
        String name = c.moveToFirst() ? c.getString(0) : stg;
        c.close();
        return name;
    }
}
