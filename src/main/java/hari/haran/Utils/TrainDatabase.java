/*
 * Reads train data from the packaged traindb.db asset through one shared helper. The train_rt
 * table lists each stage of a route id with its level, kms and mins, and names the timetable table
 * that serves it. Methods here find routes and directions between two stages, then read train
 * times from those timetable tables, whose names and stage columns the caller passes in. Those
 * names are joined into the SQL text, so they must be real table and column names; only values are
 * bound. Each method returns an open Cursor for the caller to close.
 */
package hari.haran.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.Calendar;

public class TrainDatabase extends SQLiteAssetHelper {


    private static TrainDatabase instance;
    String table= "train_rt";

    public TrainDatabase(Context context){
        super(context, "traindb.db", null, 10);
        setForcedUpgrade(10);
    }
    public static synchronized TrainDatabase getInstance(Context c) {
        if (instance == null) {
            instance = new TrainDatabase(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns each timetable table name that has a row for the stage, listed once.
     */
    public Cursor getTableNamesByStage(String stage){
        SQLiteDatabase db = getReadableDatabase();
        stage=stage.toUpperCase().trim();
        Cursor cur = db.rawQuery("select TBL_NM from "+table+" where UPPER(trim(stg))=? group by 1", new String[] {stage});
        return cur;
    }

    public Cursor getDaySchedule(String tableName,String destn, String col){
        SQLiteDatabase db = getReadableDatabase();
        // col and tableName are joined into the SQL text, so they must be real column and table
        // names. group by 1,2 drops repeated day and time pairs.
        String query="select day,cast(" + col + " as Integer) from " + tableName + " where UPPER(trim(destn))=? group by 1,2 order by 1,2";

        return db.rawQuery(query, new String[] {destn.toUpperCase()});
    }

    /**
     * Joins train_rt to itself on rt_id, with f as the from stage and t as the to stage, so both
     * must lie on the same route. rt_find is D when the from level is lower; for example, level 3
     * to level 7 gives -4 and D. Otherwise, including equal levels, it is U. The kms and mins
     * columns are from minus to, so they are negative for D. group by 1,2 keeps one row per table
     * and direction.
     */
    public Cursor getTrainRouteBetween(String fromStage ,String toStage){

        SQLiteDatabase db = getReadableDatabase();
        fromStage=fromStage.toUpperCase().trim();toStage=toStage.toUpperCase().trim();
        Cursor cur = db.rawQuery("select f.TBL_NM,case when (f.lvl-t.lvl) < 0 then 'D' else 'U' end as rt_find,f.kms-t.kms,f.mins-t.mins,f.lvl-t.lvl,f.route,f.RT_id from "+table+" f inner join "+table+" t on f.rt_id=t.rt_id where UPPER(trim(f.stg))=? and UPPER(trim(t.stg))=? group by 1,2",new String[] {fromStage,toStage});
        return cur;
    }


    public Cursor getTimetableTrains(String col, String otherCol,String tblName,String direction){
        col=col.toUpperCase().trim();otherCol=otherCol.toUpperCase().trim();
        // The day code comes from today's weekday. For the listed tables it is S on Sunday and W
        // otherwise; for all other tables it is A.
        String weekday="";
        int day= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(tblName.trim().compareToIgnoreCase("msb_vly")==0||tblName.trim().compareToIgnoreCase("msb_tml")==0||tblName.trim().compareToIgnoreCase("KYMBD_ALNDR")==0||tblName.trim().compareToIgnoreCase("slr_vly")==0||tblName.trim().compareToIgnoreCase("trt_vly")==0||tblName.trim().compareToIgnoreCase("litl_air")==0||tblName.trim().compareToIgnoreCase("kymbd_air")==0)
            weekday=day== Calendar.SUNDAY?"S":"W";
        else
            weekday="A";
        // This check runs after the first one and overrides its A, giving S on Saturday or Sunday.
        if(tblName.trim().compareToIgnoreCase("gpd_tbm")==0)
            weekday=day== Calendar.SUNDAY||day== Calendar.SATURDAY?"S":"W";
        SQLiteDatabase db = getReadableDatabase();

        // Drops rows where either stage column is empty or holds 9999. Trains are sorted by the
        // first column cast to an integer.
        Cursor cur = db.rawQuery(
                "select cast(" + col + " as integer),TrainNos_id,Destn,type,cast(" + otherCol + " as integer) from " + tblName +
                " where " + col + " is not null and " + otherCol+" is not null and  " + col +
                "<>? and " + otherCol+"<>? and  " + col+"<>? and " + otherCol+"<>? and direction=? and day=? order by 1"
                , new String[] {"","","9999","9999",direction,weekday});
        return cur;
    }
    public Cursor getDestinationCounts(String tblName,String stageColumn ){
        stageColumn=stageColumn.toUpperCase().trim();
        String weekday="";
        int day= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(tblName.trim().compareToIgnoreCase("msb_vly")==0||tblName.trim().compareToIgnoreCase("msb_tml")==0||tblName.trim().compareToIgnoreCase("KYMBD_ALNDR")==0||tblName.trim().compareToIgnoreCase("slr_vly")==0||tblName.trim().compareToIgnoreCase("trt_vly")==0)
            weekday=day== Calendar.SUNDAY?"S":"W";
        else
             weekday="A";
        SQLiteDatabase db = getReadableDatabase();
        // Returns one row per destination and day code, with its row count. Day codes run in
        // descending order within a destination, so W comes before S and S before A.
        Cursor cur = db.rawQuery("select destn,day,count(*) from "+tblName+" where "+stageColumn+"<>null or "+stageColumn+"<>'' group by 1,2 order by 1,2 desc", null);
        return cur;
    }

    public Cursor getTimetable(String trainNo ,String tableName){
        String weekday="";
        int day= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(tableName.trim().compareToIgnoreCase("msb_vly")==0||tableName.trim().compareToIgnoreCase("msb_tml")==0||tableName.trim().compareToIgnoreCase("KYMBD_ALNDR")==0)
            weekday=day== Calendar.SUNDAY?"S":"W";
        else
            {}
        SQLiteDatabase db = getReadableDatabase();
        // Returns all columns of every row for the train number in the named table.
        Cursor cur = db.rawQuery("select * from "+tableName +" where trainnos_id=?", new String[] {trainNo  });
        return cur;
    }

    public Cursor getRouteIdsByStage(String stage){
        SQLiteDatabase db = getReadableDatabase();
        stage=stage.toUpperCase().trim();
        Cursor cur = db.rawQuery("select rt_id from "+table+" where UPPER(trim(stg))=? group by 1", new String[] {stage});
        return cur;
    }
    /**
     * Returns the stops of one route in level order. Casting lvl makes 9 sort before 10, which
     * text ordering would reverse.
     */
    public Cursor getRouteStops(int routeId){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("select stgFull,cast(lvl as integer),kms,mins from "+table+" where rt_id=? order by 2", new String[] {""+routeId});
        return cur;
    }
    public Cursor getRouteStages(String src,String dest,String route ,String type){
        src=src.toUpperCase().trim();dest=dest.toUpperCase().trim(); route=route.toUpperCase().trim();


            SQLiteDatabase db = getReadableDatabase();


         // type is appended after the sort key, so callers pass asc, desc or an empty string to
         // set the order of levels within each route.
         Cursor cur = db.rawQuery("select rt_id,stgFull,cast(lvl as integer) a from "+table+" where UPPER(TRIM(route))=?  order by rt_id,a "+type, new String[] {route});
        return cur;
    }



    public Cursor getStagesBetweenLevels(int routeId,int lowerLevel,int upperLevel,String type){
        SQLiteDatabase db = getReadableDatabase();

        // Both bounds are exclusive, so 2 and 6 return levels 3 to 5. type orders the result as in
        // getRouteStages.
        Cursor cur = db.rawQuery("select stg,stgFull,cast(kms as integer),cast(mins as integer),cast(lvl as integer) from "+table+" where  cast(lvl as integer) > ? and cast(lvl as integer) < ? and rt_id=? order by cast(lvl as integer) "+type, new String[] {Integer.toString(lowerLevel),Integer.toString(upperLevel),Integer.toString(routeId)});

        return cur;
    }

}
