/*
 * Holds one train entry with many optional details, most filled through setters after
 * construction, and orders entries by sortOrder so a list of them can be sorted with
 * Collections.sort. Each constructor fills a different subset and leaves the rest null or 0. The
 * four-argument one sets name, ends and sort order; the eight-argument one sets name, ends, seats,
 * price, delay, speed and halts but leaves sortOrder at 0. The two-argument one sets name and sort
 * order with one-space ends, and the no-argument one sets nothing.
 */
package hari.haran.Classes;

import java.util.ArrayList;

public class TrainInfo implements Comparable {
    private String name;
    private String code;
    private String route;
    private String origin;
    private String destination;
    private String departureTime;
    private String arrivalTime;
    private String duration;
    private String distance;
    private String status;
    private String platform;
    private String weekdays;
    private String day;
    private String category;
    private String mode;
    private String coach;
    private String fare;
    private String notes;
    private String remark;
    private int speed;
    private int halts;
    private int delay;
    private int position;
    private int seats;
    private int price;

    private int sortOrder;

    /**
     * Set only through setStations, which keeps the caller's list rather than a copy; null until
     * then.
     */
    private ArrayList<Station> stations;

    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
    }

    public TrainInfo(String name, String origin, String destination, int sortOrder) {
        this.name = name;
        this.origin = origin;
        this.destination = destination;
        this.sortOrder = sortOrder;
    }
    /**
     * sortOrder stays 0, so entries built this way all compare equal to each other.
     */
    public TrainInfo(String name, String origin, String destination, int seats, int price, int delay, int speed, int halts) {
        this.name = name;
        this.origin = origin;
        this.destination = destination;
        this.seats = seats;
        this.price = price;
        this.delay = delay;
        this.speed = speed;
        this.halts = halts;
    }
    /**
     * Origin and destination become a single space instead of null, so code that reads them gets a
     * non-null string.
     */
    public TrainInfo(String name, int sortOrder) {
        this.name = name;
        this.sortOrder = sortOrder;
        origin=" ";destination=" ";
    }
    /**
     * Leaves every string null and every number 0 until setters run.
     */
    public TrainInfo() {
    }
    public String getName(){return name;}
    public String getOrigin(){return origin;}
    public String getDestination(){return  destination;}

    public void setPosition(int position) {
        this.position = position;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setHalts(int halts) {
        this.halts = halts;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Changing the sort order after a list has been sorted does not reorder that list; sort it
     * again to apply the change.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Subtracts sort orders: 3 against 7 gives -4, so the entry with 3 comes first and the order
     * is ascending; equal orders give 0, and Collections.sort keeps such entries in their current
     * order.
     */
    public int compareSortOrder(TrainInfo ti) {
        return this.sortOrder - ti.sortOrder;
    }
    /**
     * The raw Comparable takes any Object; anything other than a TrainInfo throws
     * ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object ti) {
        return compareSortOrder((TrainInfo)ti);
    }
    public ArrayList<Station> getStations() {
        return stations;
    }
    public int getSortOrder() {
        return sortOrder;
    }
    public String getFare() {
        return fare;
    }

    public String getCoach() {
        return coach;
    }

    public int getSeats() {
        return seats;
    }

    public int getPrice() {
        return price;
    }

    public String getCategory() {
        return category;
    }
    public int getPosition() {
        return position;
    }
    public int getDelay() {
        return delay;
    }

    public int getHalts() {
        return halts;
    }

    public int getSpeed() {
        return speed;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public String getMode() {
        return mode;
    }

    public String getCode() {
        return code;
    }

    public String getDay() {
        return day;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getNotes() {
        return notes;
    }

    public String getPlatform() {
        return platform;
    }

    public String getWeekdays() {
        return weekdays;
    }
}
