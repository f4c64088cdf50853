/*
 * Answers place lookups on the geopoint table of the packaged geopoint.db asset through one shared
 * helper. It offers box searches by integer lat and lng bounds and a fetch of one place by id.
 * Callers close each returned cursor.
 */
package hari.haran.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class GeoPointDatabase extends SQLiteAssetHelper {


    private static GeoPointDatabase instance;
    String table= "geopoint";

    public GeoPointDatabase(Context context){
        super(context, "geopoint.db", null, 11);
        setForcedUpgrade(11);
    }
    public static synchronized GeoPointDatabase getInstance(Context c) {
        if (instance == null) {
            instance = new GeoPointDatabase(c.getApplicationContext());
        }
        return instance;
    }

    public Cursor findPlaceIdsInArea(int lat1, int lng1,int lat2, int lng2) {
        SQLiteDatabase db = getReadableDatabase();
        // order the bounds so that "between" gets the lower value first
        if(lat1>lat2){int t=lat2;lat2=lat1;lat1=t;}
        if(lng1>lng2){int t=lng2;lng2=lng1;lng1=t;}



        // Bounds are inclusive. For example, lat1 13100 and lat2 13000 are swapped first, so the
        // query covers 13000 to 13100.
        Cursor cur = db.rawQuery("select place_id from "+table+" where lat between ? and ? and lng between ? and ?", new String[] {Integer.toString(lat1),Integer.toString(lat2),Integer.toString(lng1),Integer.toString(lng2)});

        return cur;
    }

    public Cursor getPlaceById(String placeId){
        SQLiteDatabase db = getReadableDatabase();
        placeId=placeId.toUpperCase().trim();
        Cursor cur = db.rawQuery("select * from "+table+" where UPPER(trim(place_id))=?", new String[] {placeId});
        return cur;
    }
    /**
     * Unlike findPlaceIdsInArea, this method passes the bounds on unsorted, so callers must give
     * lat1 <= lat2 and lng1 <= lng2; a reversed pair makes between match no row.
     */
    public Cursor getPlacesInArea(int lat1, int lng1,int lat2, int lng2) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("select place_id,lat,lng,area,alias from "+table+" where lat between ? and ? and lng between ? and ?", new String[] {Integer.toString(lat1),Integer.toString(lat2),Integer.toString(lng1),Integer.toString(lng2)});

        return cur;
    }


}
