/*
 * Describes one trip on a named train from one point to another, pairing a departure timing and an
 * arrival timing with notes.
 */
package hari.haran.Classes;

public class Trip {
    private String name, code, notes, from, to;
    private TrainTiming departure, arrival;

    /**
     * Keeps the given TrainTiming objects themselves, so a later setDayOffset on either one shows
     * through this trip.
     */
    public Trip(String name, String code, String from, String to, TrainTiming departure, TrainTiming arrival, String notes) {
        this.departure = departure;
        this.arrival = arrival;
        this.name = name;
        this.code = code;
        this.from = from;
        this.to = to;
        this.notes = notes;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public TrainTiming getDeparture() {
        return departure;
    }

    public TrainTiming getArrival() {
        return arrival;
    }

    public String getNotes() {
        return notes;
    }
}
