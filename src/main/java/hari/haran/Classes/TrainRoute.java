/*
 * Names a route with a description, a code, a one-character category and its journeys; only the
 * name and journeys can be read back.
 */
package hari.haran.Classes;

import java.util.ArrayList;

public class TrainRoute {
    private String name, description, code;
    private ArrayList<Journey> journeys;
    private char category;

    public TrainRoute(String name, String description, String code, ArrayList<Journey> journeys, char category) {
        // Copies the list but shares its Journey objects; a null list throws.
        this.journeys = (ArrayList<Journey>) journeys.clone();
        this.name = name;
        this.description = description;
        this.code = code;
        this.category = category;
    }

    public ArrayList<Journey> getJourneys() {
        return journeys;
    }

    public String getName() {
        return name;
    }
}
