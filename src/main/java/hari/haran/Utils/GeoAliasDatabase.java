/*
 * Reads place aliases from the packaged geopoint.db asset, the same file and version 11 that
 * GeoPointDatabase opens, through a lazily created shared helper.
 */
package hari.haran.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class GeoAliasDatabase extends SQLiteAssetHelper {


    private static GeoAliasDatabase instance;
    String table= "geopoint";

    public GeoAliasDatabase(Context context){
        super(context, "geopoint.db", null, 11);
        setForcedUpgrade(11);
    }
    public static synchronized GeoAliasDatabase getInstance(Context c) {
        if (instance == null) {
            instance = new GeoAliasDatabase(c.getApplicationContext());
        }
        return instance;
    }

    public Cursor getAliases() {
        SQLiteDatabase db = getReadableDatabase();
        // Skips rows whose alias is null or empty, and groups by all three columns so each alias,
        // area and place_id triple appears once, in sorted order. The cursor comes back on its
        // first row.
        Cursor cur =  db.rawQuery("select alias,area,place_id from "+table+" where alias is not null and alias <> '' group by alias,area,place_id order by alias,area,place_id", null);
        cur.moveToFirst();
        return cur;
    }

}
