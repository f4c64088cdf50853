/*
 * Describes a train by name, type, route count and, depending on the constructor, its stop list
 * and its origin and destination. The first constructor leaves origin and destination null, the
 * third leaves stops null, and only the second sets all six.
 */
package hari.haran.Classes;

import java.util.ArrayList;

public class TrainDetails {
    private String name, type, origin, destination;
    private int routeCount;

    ArrayList<String> stops;

    public TrainDetails(String name, int routeCount, String type, ArrayList<String> stops) {
        this.name = name;
        this.routeCount = routeCount;
        this.type = type;
        // Stores the caller's stop list itself, not a copy, so later changes to that list show
        // through getStops.
        this.stops = stops;
    }
    public TrainDetails(String name, int routeCount, String type, ArrayList<String> stops, String origin, String destination) {
        this.name = name;
        this.routeCount = routeCount;
        this.type = type;
        this.stops = stops;
        this.origin = origin;
        this.destination = destination;
    }


    public TrainDetails(String name, int routeCount, String type, String origin, String destination) {
        this.name = name;
        this.routeCount = routeCount;
        this.type = type;
        this.origin = origin;
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    public String getOrigin() {
        return origin;
    }

    public String getName() {
        return name;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public ArrayList<String> getStops() {
        return stops;
    }

    public String getType() {
        return type;
    }
}
