package hari.haran.Classes;

/**
 * One train's timing at a station, ordered by sortKey ascending.
 */
public class TrainTiming implements Comparable {
    private String stationCode, stationName;
    private int sortKey, dayOffset;
    private String arrivalTime, departureTime, trainNumber, direction, remarks;
    private int platform, index, haltMinutes, lateness;

    /**
     * Leaves sortKey at 0, so timings built this way all compare equal, and a stable sort keeps
     * their input order. Names, arrival time and counts stay null or 0.
     */
    public TrainTiming(String stationCode, String departureTime, String trainNumber, int dayOffset) {
        this.stationCode = stationCode;
        this.departureTime = departureTime;
        this.dayOffset = dayOffset;
        this.trainNumber = trainNumber;
    }

    /**
     * Argument order differs from field order and mixes several String and int values, such as
     * stationCode third and trainNumber eleventh. Check call sites when editing.
     */
    public TrainTiming(int platform, int index, String stationCode, String departureTime, int dayOffset, int haltMinutes, String direction, String remarks, String stationName, String arrivalTime, String trainNumber, int lateness, int sortKey) {
        this.trainNumber = trainNumber;
        this.index = index;
        this.dayOffset = dayOffset;
        this.direction = direction;
        this.departureTime = departureTime;
        this.lateness = lateness;
        this.stationCode = stationCode;
        this.haltMinutes = haltMinutes;
        this.platform = platform;
        this.remarks = remarks;
        this.stationName = stationName;
        this.arrivalTime = arrivalTime;
        this.sortKey = sortKey;
    }

    public int compareSortKey(TrainTiming ti) {
        return this.sortKey - ti.sortKey;
    }
    @Override
    public int compareTo(Object ti) {
        return compareSortKey((TrainTiming)ti);
    }
    public int getDayOffset() {
        return dayOffset;
    }

    /**
     * Only setter here; every other value is fixed once constructed.
     */
    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }

    public String getStationName() {
        return stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public int getPlatform() {
        return platform;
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

    public String getTrainNumber() {
        return trainNumber;
    }
}
