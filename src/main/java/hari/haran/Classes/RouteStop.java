package hari.haran.Classes;

import java.util.ArrayList;

/**
 * A stop on a route. Fields not given to a constructor stay null or 0 until their setters run.
 */
public class RouteStop {
    private String stationName, zone, name, direction, code;
    private int distance, haltTime, sequence, fare;
    private ArrayList<String> stops;


    public RouteStop() {
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setStops(ArrayList<String> stops) {
        this.stops = stops;
    }

    public RouteStop(String stationName, String zone, String direction) {
        this.stationName = stationName;
        this.zone = zone;
        this.direction = direction;
    }

    /**
     * Only this constructor sets the fare; the three-argument one leaves it at 0 until setFare.
     */
    public RouteStop(String stationName, String zone, String direction, int fare) {
        this.stationName = stationName;
        this.zone = zone;
        this.direction = direction;
        this.fare = fare;
    }

    public int getSequence() {
        return sequence;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getCode() {
        return code;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getFare() {
        return fare;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationName() {
        return stationName;
    }

    public void setHaltTime(int haltTime) {
        this.haltTime = haltTime;
    }

    /**
     * Name is stored apart from stationName; each has its own setter and getter.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getZone() {
        return zone;
    }

    public int getDistance() {
        return distance;
    }

    public int getHaltTime() {
        return haltTime;
    }

    public String getDirection() {
        return direction;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getStops() {
        return stops;
    }
}
