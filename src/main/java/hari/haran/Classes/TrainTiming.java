/*
 * Holds one timing row for a train at a station: departure and arrival times, day offset and
 * terminus, plus train number, direction, remarks, start time and sort key from the long
 * constructor. Rows order by sortKey, lowest first. The four-argument constructor sets only
 * station code, departure time, terminus and day offset, so all its rows have sortKey 0 and
 * compare equal.
 */
package hari.haran.Classes;

public class TrainTiming implements Comparable {
    private String stationCode, startTime;
    private int sortKey, dayOffset;
    private String arrivalTime, departureTime, terminus, direction, remarks;
    private int trainNumber, index, travelMinutes, stopCount;

    public TrainTiming(String stationCode, String departureTime, String terminus, int dayOffset) {
        this.stationCode = stationCode;
        this.departureTime = departureTime;
        this.dayOffset = dayOffset;
        this.terminus = terminus;
    }

    /**
     * Argument order differs from field order and mixes several String and int values, such as
     * stationCode third and terminus eleventh. Check call sites when editing.
     */
    public TrainTiming(int trainNumber, int index, String stationCode, String departureTime, int dayOffset, int travelMinutes, String direction, String remarks, String startTime, String arrivalTime, String terminus, int stopCount, int sortKey) {
        this.terminus = terminus;
        this.index = index;
        this.dayOffset = dayOffset;
        this.direction = direction;
        this.departureTime = departureTime;
        this.stopCount = stopCount;
        this.stationCode = stationCode;
        this.travelMinutes = travelMinutes;
        this.trainNumber = trainNumber;
        this.remarks = remarks;
        this.startTime = startTime;
        this.arrivalTime = arrivalTime;
        this.sortKey = sortKey;
    }

    /**
     * Plain subtraction: sort keys 120 and 95 give 25, so 95 sorts first.
     */
    public int compareSortKey(TrainTiming ti) {
        return this.sortKey - ti.sortKey;
    }
    /**
     * Throws ClassCastException for anything but a TrainTiming.
     */
    @Override
    public int compareTo(Object ti) {
        return compareSortKey((TrainTiming)ti);
    }
    public int getDayOffset() {
        return dayOffset;
    }

    /**
     * The only setter, so the day offset is the one value that can change after construction.
     */
    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }

    /**
     * Null for rows from the four-argument constructor, like the arrival time, remarks and every
     * other field it does not set.
     */
    public String getStartTime() {
        return startTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public int getTrainNumber() {
        return trainNumber;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public int getSortKey() {
        return sortKey;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTerminus() {
        return terminus;
    }
}
