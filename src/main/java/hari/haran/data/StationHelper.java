/*
 * Returns the station name for a timetable column code through StationNames.
 */
package hari.haran.data;

public class StationHelper {

    public static String getStationCode(String stg) {
        return StationNames.getDisplayName(stg);
    }
}
