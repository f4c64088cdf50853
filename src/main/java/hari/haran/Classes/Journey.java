/*
 * Holds a list of trains from a start point to an end point.
 */
package hari.haran.Classes;

import java.util.ArrayList;

public class Journey {
    private ArrayList<TrainInfo> trains;
    private String startPoint, endPoint;

    /**
     * Copies the list but shares its TrainInfo objects, so later adds or removes on the caller's
     * list do not reach this journey; a null list throws.
     */
    public Journey (ArrayList<TrainInfo> trains, String startPoint, String endPoint) {
        this.trains = (ArrayList<TrainInfo>) trains.clone();
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public ArrayList<TrainInfo> getTrains() {
        return trains;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }
}
