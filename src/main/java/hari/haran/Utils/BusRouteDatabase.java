/*
 * Serves read-only bus route lookups from a SQLite file shipped in the app's assets, opened
 * through SQLiteAssetHelper. One shared helper, made by getInstance, runs raw queries on the mtc
 * table, which holds routes with up to thirty stage columns, and on the bustmtbl table, which
 * holds timings per route and type code. Every method upper-cases and trims its text input and
 * compares it against UPPER(trim(column)), so matching ignores case and padding on both sides.
 * Each method returns an open Cursor that the caller must close; in this file only getAllRoutes
 * positions it on the first row.
 */
package hari.haran.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class BusRouteDatabase extends SQLiteAssetHelper {


    /**
     * Lazily created shared helper, kept for the life of the process and never cleared.
     */
    private static BusRouteDatabase instance;
    String table= "mtc";
    String busTable= "bustmtbl";

    /**
     * Opens mtc.db at version 9. setForcedUpgrade(9) makes SQLiteAssetHelper replace an older
     * installed copy with the packaged file instead of running upgrade steps, so a new asset
     * reaches installed apps only when both numbers are raised together.
     */
    public BusRouteDatabase(Context context){
        super(context, "mtc.db", null, 9);
        setForcedUpgrade(9);
    }
    /**
     * Synchronized so that two threads cannot each build a helper. It keeps the application
     * context, so the singleton does not hold on to whichever Activity asked for it first.
     */
    public static synchronized BusRouteDatabase getInstance(Context c) {
        if (instance == null) {
            instance = new BusRouteDatabase(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Lists every route in route number order, with origin, destination and the ns, ac, xprs, dlx
     * and ord columns. The cursor already sits on its first row, so callers read that row before
     * calling moveToNext; on an empty table moveToFirst just returns false.
     */
    public Cursor getAllRoutes() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur =  db.rawQuery("select route_no_id,origin,destn,ns,ac,xprs,dlx,ord from "+table+" order by route_no_id", null);
        cur.moveToFirst();
        return cur;
    }

    /**
     * Exact match on the route number. For example, the input ' 21g ' becomes '21G' and also
     * matches a stored '21g '.
     */
    public Cursor getRouteByNo(String no){
        SQLiteDatabase db = getReadableDatabase();
        no=no.toUpperCase().trim();
        Cursor cur = db.rawQuery("SELECT * FROM "+table+" where UPPER(trim(route_no_id))=?", new String[] {no});

        return cur;
    }

    /**
     * Finds routes that list both stages anywhere in stage_1 to stage_30, in either order, because
     * the two groups of thirty ORs are independent. The bind array must hold thirty copies of src
     * followed by thirty of dest, matching the placeholder order. frq is 2*duration divided by the
     * sum of ac, xprs, dlx and ord; for example, duration 60 with a sum of 10 gives 12. Results
     * are sorted by frq, ascending.
     */
    public Cursor findRoutesBetweenStages(String src,String dest){
        SQLiteDatabase db = getReadableDatabase();
        src=src.toUpperCase().trim();dest=dest.toUpperCase().trim();
        Cursor cur = db.rawQuery("select ((2*duration)/(ac+xprs+dlx+ord)) as frq,route_no_id,origin,destn from "+table+" where (" +

                "UPPER(trim(stage_1))=? or UPPER(trim(stage_2))=? or UPPER(trim(stage_3))=? or UPPER(trim(stage_4))=? or UPPER(trim(stage_5))=? or UPPER(trim(stage_6))=? or UPPER(trim(stage_7))=? or UPPER(trim(stage_8))=? or UPPER(trim(stage_9))=? " +

                "or UPPER(trim(stage_10))=? or UPPER(trim(stage_11))=? or UPPER(trim(stage_12))=? or UPPER(trim(stage_13))=? or UPPER(trim(stage_14))=? or UPPER(trim(stage_15))=? or UPPER(trim(stage_16))=? or UPPER(trim(stage_17))=? or UPPER(trim(stage_18))=? or UPPER(trim(stage_19))=? " +

                "or UPPER(trim(stage_20))=? or UPPER(trim(stage_21))=? or UPPER(trim(stage_22))=? or UPPER(trim(stage_23))=? or UPPER(trim(stage_24))=? or UPPER(trim(stage_25))=? or UPPER(trim(stage_26))=? or UPPER(trim(stage_27))=? or UPPER(trim(stage_28))=? " +

                "or UPPER(trim(stage_29))=? or UPPER(trim(stage_30))=?" +

                ") and (" +"UPPER(trim(stage_1))=? or UPPER(trim(stage_2))=? or UPPER(trim(stage_3))=? or UPPER(trim(stage_4))=? or UPPER(trim(stage_5))=? or UPPER(trim(stage_6))=? or UPPER(trim(stage_7))=? or UPPER(trim(stage_8))=? or UPPER(trim(stage_9))=? " +

                "or UPPER(trim(stage_10))=? or UPPER(trim(stage_11))=? or UPPER(trim(stage_12))=? or UPPER(trim(stage_13))=? or UPPER(trim(stage_14))=? or UPPER(trim(stage_15))=? or UPPER(trim(stage_16))=? or UPPER(trim(stage_17))=? or UPPER(trim(stage_18))=? or UPPER(trim(stage_19))=? " +

                "or UPPER(trim(stage_20))=? or UPPER(trim(stage_21))=? or UPPER(trim(stage_22))=? or UPPER(trim(stage_23))=? or UPPER(trim(stage_24))=? or UPPER(trim(stage_25))=? or UPPER(trim(stage_26))=? or UPPER(trim(stage_27))=? or UPPER(trim(stage_28))=? " +

                "or UPPER(trim(stage_29))=? or UPPER(trim(stage_30))=?" +

                ") "
                +"order by frq",
                new String[] {src,src,src,src,src,src,src,src,src,src,
                        src,src,src,src,src,src,src,src,src,src,
                        src,src,src,src,src,src,src,src,src,src,
                        dest,dest,dest,dest,dest,dest,dest,dest,dest,dest,
                        dest,dest,dest,dest,dest,dest,dest,dest,dest,dest,
                        dest,dest,dest,dest,dest,dest,dest,dest,dest,dest});

        return cur;
    }
    /**
     * Returns any route whose stage_1 to stage_30 contains the stage. The array holds exactly
     * thirty copies, one per placeholder, so adding a stage column needs both a new OR and a new
     * copy.
     */
    public Cursor getRoutesByStage(String stage){
        SQLiteDatabase db = getReadableDatabase();
        stage=stage.toUpperCase().trim();
        Cursor cur = db.rawQuery("select * from "+table+" where UPPER(trim(stage_1))=? or UPPER(trim(stage_2))=? or UPPER(trim(stage_3))=? or UPPER(trim(stage_4))=? or UPPER(trim(stage_5))=? or UPPER(trim(stage_6))=? or UPPER(trim(stage_7))=? or UPPER(trim(stage_8))=? or UPPER(trim(stage_9))=? " +
                        "or UPPER(trim(stage_10))=? or UPPER(trim(stage_11))=? or UPPER(trim(stage_12))=? or UPPER(trim(stage_13))=? or UPPER(trim(stage_14))=? or UPPER(trim(stage_15))=? or UPPER(trim(stage_16))=? or UPPER(trim(stage_17))=? or UPPER(trim(stage_18))=? or UPPER(trim(stage_19))=? " +
                        "or UPPER(trim(stage_20))=? or UPPER(trim(stage_21))=? or UPPER(trim(stage_22))=? or UPPER(trim(stage_23))=? or UPPER(trim(stage_24))=? or UPPER(trim(stage_25))=? or UPPER(trim(stage_26))=? or UPPER(trim(stage_27))=? or UPPER(trim(stage_28))=? " +
                        "or UPPER(trim(stage_29))=? or UPPER(trim(stage_30))=?"

                , new String[]{stage,stage,stage,stage,stage,stage,stage,stage,stage,
                stage,stage,stage,stage,stage,stage,stage,stage,stage,
                stage,stage,stage,stage,stage,stage,stage,stage,stage,
                stage,stage,stage}

        );
        return cur;
    }

    /**
     * Timings for one route with type code MS from bustmtbl. getLsRoutes, getAcRoutes, getNsRoutes
     * and getGsRoutes run the same query with their own code. The type is bound before the route
     * number to follow the placeholder order.
     */
    public Cursor getMsRoutes(String no){
        SQLiteDatabase db = getReadableDatabase();
        no=no.toUpperCase().trim();
        String type="MS";
        Cursor cur = db.rawQuery("SELECT routeno,type,departure,destination,timings,first,last FROM "+busTable+" where UPPER(trim(type))=? and UPPER(trim(routeno))=?", new String[] {type,no});
        return cur;
    }
    public Cursor getLsRoutes(String no){
        SQLiteDatabase db = getReadableDatabase();
        no=no.toUpperCase().trim();
        String type="LS";
        Cursor cur = db.rawQuery("SELECT routeno,type,departure,destination,timings,first,last FROM "+busTable+" where UPPER(trim(type))=? and UPPER(trim(routeno))=?", new String[] {type,no});
        return cur;
    }
    public Cursor getAcRoutes(String no){
        SQLiteDatabase db = getReadableDatabase();
        no=no.toUpperCase().trim();
        String type="AC";
        Cursor cur = db.rawQuery("SELECT routeno,type,departure,destination,timings,first,last FROM "+busTable+" where UPPER(trim(type))=? and UPPER(trim(routeno))=?", new String[] {type,no});
        return cur;
    }
    public Cursor getNsRoutes(String no){
        SQLiteDatabase db = getReadableDatabase();
        no=no.toUpperCase().trim();
        String type="NS";
        Cursor cur = db.rawQuery("SELECT routeno,type,departure,destination,timings,first,last FROM "+busTable+" where UPPER(trim(type))=? and UPPER(trim(routeno))=?", new String[] {type,no});
        return cur;
    }
    public Cursor getGsRoutes(String no){
        SQLiteDatabase db = getReadableDatabase();
        no=no.toUpperCase().trim();
        String type="GS";
        Cursor cur = db.rawQuery("SELECT routeno,type,departure,destination,timings,first,last FROM "+busTable+" where UPPER(trim(type))=? and UPPER(trim(routeno))=?", new String[] {type,no});
        return cur;
    }





}
