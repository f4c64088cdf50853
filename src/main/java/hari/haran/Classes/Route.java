/*
 * Holds one found route. The lists given to a constructor are copied with clone, which copies the
 * list but shares its elements, so later changes to the caller's lists do not reach the route,
 * while getters return the route's own lists and changes made through them do. A null list
 * argument throws a NullPointerException.
 */
package hari.haran.Classes;

import java.util.ArrayList;

/**
 * A found route: its kind and number of train changes, end stations, station names and stops,
 * plus optional train and connection lists.
 */
public class Route {
    private int kind;
    private int trainChanges;
    private ArrayList<RouteStop> routeStops;
    private ArrayList<TrainInfo> trains;
    private ArrayList<TrainInfo> connections;
    private ArrayList<String> stationNames;
    private String fromStation, toStation;

    /**
     * Leaves both trains and connections null, so getTrains and getConnections return null for
     * routes built this way.
     */
    public Route(int kind, int trainChanges, String fromStation, String toStation, ArrayList<String> stationNames, ArrayList<RouteStop> routeStops) {
        this.kind = kind;
        this.trainChanges = trainChanges;
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.stationNames = (ArrayList<String>) stationNames.clone();
        this.routeStops = (ArrayList<RouteStop>) routeStops.clone();
    }

    /**
     * Sets trains but leaves connections null.
     */
    public Route(int kind, int trainChanges, ArrayList<TrainInfo> trains, String fromStation, String toStation, ArrayList<String> stationNames, ArrayList<RouteStop> routeStops) {
        this.kind = kind;
        this.trainChanges = trainChanges;
        this.trains = (ArrayList<TrainInfo>) trains.clone();
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.stationNames = (ArrayList<String>) stationNames.clone();
        this.routeStops = (ArrayList<RouteStop>) routeStops.clone();
    }

    /**
     * The only constructor that sets connections; startPoint and endPoint become fromStation and
     * toStation.
     */
    public Route(int kind, int trainChanges, ArrayList<TrainInfo> trains, ArrayList<TrainInfo> connections, String startPoint, String endPoint, ArrayList<String> stationNames, ArrayList<RouteStop> routeStops) {
        this.kind = kind;
        this.trainChanges = trainChanges;
        this.trains = (ArrayList<TrainInfo>) trains.clone();
        this.connections = (ArrayList<TrainInfo>) connections.clone();
        fromStation = startPoint;
        toStation = endPoint;
        this.stationNames = (ArrayList<String>) stationNames.clone();
        this.routeStops = (ArrayList<RouteStop>) routeStops.clone();
    }

    public ArrayList<String> getStationNames() {
        return stationNames;
    }

    public ArrayList<RouteStop> getRouteStops() {
        return routeStops;
    }

    /**
     * Returned as given; this class puts no range on kind or trainChanges.
     */
    public int getKind() {
        return kind;
    }

    public int getTrainChanges() {
        return trainChanges;
    }

    /**
     * Null unless one of the last two constructors built this route.
     */
    public ArrayList<TrainInfo> getTrains() {
        return trains;
    }

    public ArrayList<TrainInfo> getConnections() {
        return connections;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getToStation() {
        return toStation;
    }
}
