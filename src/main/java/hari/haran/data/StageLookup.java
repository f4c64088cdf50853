package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import hari.haran.Classes.Station;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.GlobalVariables;
import hari.haran.Utils.TrainDatabase;

import java.util.HashMap;

/**
 * Stages by place_id: their Station, their timetable column code and their point-of-interest name.
 */
public class StageLookup {

    static final HashMap<String, String> POI = new HashMap<>();
    static {
        POI.put("Central", "Chennai Central");
        POI.put("Egmore", "Chennai Egmore");
        POI.put("CMBT", "Koyambedu Bus Terminus");
        POI.put("Anna Square", "Marina Beach");
    }

    // point-of-interest name of a place_id, or null
    public static String lookup(String placeId) {
        return POI.get(placeId.trim());
    }

    // the known station of that place_id, else one built from its geopoint row, else null
    public static Station findStage(String key, Context context) {
        for (Station s : GlobalVariables.getInstance().getAllStations()) {
            if (s.getLabel().trim().equalsIgnoreCase(key.trim()))
                return s;
        }
        Station s = null;
        Cursor c = GeoPointDatabase.getInstance(context).getPlaceById(key);
        if (c.moveToFirst()) {
            String name = TextUtils.isEmpty(c.getString(4)) ? c.getString(0) : c.getString(4);
            s = new Station(c.getString(0), name, c.getString(3), name.trim().endsWith(" RS") ? 'T' : 'B');
        }
        c.close();
        return s;
    }

    // timetable column code (train_rt.stg) of a station place_id, e.g. 'Guindy RS' -> 'Guindy'
    public static String getStageCode(String placeId) {
        Cursor c = TrainDatabase.getInstance(GlobalVariables.getInstance()).getReadableDatabase()
                .rawQuery("select stg from train_rt where UPPER(trim(stgFull))=? limit 1", new String[]{placeId.toUpperCase().trim()});
        String code = c.moveToFirst() ? c.getString(0) : placeId;
        c.close();
        return code;
    }
}
