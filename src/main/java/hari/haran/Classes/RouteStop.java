/*
 * Describes a stop on a route: station name, zone and direction, plus an optional code, name, stop
 * list, distance, travel time, stop count and route code. It can be built empty and filled by
 * setters, or built from the main three strings. Strings left unset read as null and numbers as 0.
 */
package hari.haran.Classes;

import java.util.ArrayList;

public class RouteStop {
    private String stationName, zone, name, direction, code;
    private int distance, travelTime, stopCount, routeCode;
    private ArrayList<String> stops;


    /**
     * Every field starts unset; callers fill them through the setters.
     */
    public RouteStop() {
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getStops;
     * getStops is null until this runs.
     */
    public void setStops(ArrayList<String> stops) {
        this.stops = stops;
    }

    /**
     * Also leaves code, name, stops, distance, travel time and stop count unset.
     */
    public RouteStop(String stationName, String zone, String direction) {
        this.stationName = stationName;
        this.zone = zone;
        this.direction = direction;
    }

    /**
     * Only this constructor sets the route code; the three-argument one leaves it at 0 until
     * setRouteCode.
     */
    public RouteStop(String stationName, String zone, String direction, int routeCode) {
        this.stationName = stationName;
        this.zone = zone;
        this.direction = direction;
        this.routeCode = routeCode;
    }

    public int getStopCount() {
        return stopCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public String getCode() {
        return code;
    }

    public void setRouteCode(int routeCode) {
        this.routeCode = routeCode;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getRouteCode() {
        return routeCode;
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

    public void setTravelTime(int travelTime) {
        this.travelTime = travelTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZone() {
        return zone;
    }

    public int getDistance() {
        return distance;
    }

    public int getTravelTime() {
        return travelTime;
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
