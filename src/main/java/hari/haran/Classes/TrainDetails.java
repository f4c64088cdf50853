package hari.haran.Classes;

import java.util.ArrayList;

/**
 * The stops list is kept as given, not copied, unlike Route. The three-argument form without stops
 * leaves getStops null, and the four-argument form leaves origin and destination null.
 */
public class TrainDetails {
    private String name, type, origin, destination;
    private int capacity;

    ArrayList<String> stops;

    public TrainDetails(String name, int capacity, String type, ArrayList<String> stops) {
        this.name = name;
        this.capacity = capacity;
        this.type = type;
        this.stops = stops;
    }
    public TrainDetails(String name, int capacity, String type, ArrayList<String> stops, String origin, String destination) {
        this.name = name;
        this.capacity = capacity;
        this.type = type;
        this.stops = stops;
        this.origin = origin;
        this.destination = destination;
    }


    public TrainDetails(String name, int capacity, String type, String origin, String destination) {
        this.name = name;
        this.capacity = capacity;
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

    public int getCapacity() {
        return capacity;
    }

    public ArrayList<String> getStops() {
        return stops;
    }

    public String getType() {
        return type;
    }
}
