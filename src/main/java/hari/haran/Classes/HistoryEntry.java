package hari.haran.Classes;

/**
 * A notification saved to the history: its title, detail and the time it was shown.
 */
public class HistoryEntry {
    private int id;
    private String title, detail, dateTime;

    public HistoryEntry(int id, String title, String detail, String dateTime) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.dateTime = dateTime;
    }

    public String getName() {
        return title;
    }

    public String getDescription() {
        return detail;
    }

    public String getDateTime() {
        return dateTime;
    }
}
