/*
 * Keeps a list of HistoryEntry records as one Gson JSON array under the notifications_list key of
 * the private MTC_APP preferences. Adding reads the whole list, appends the entry at the end and
 * writes the whole list back.
 */
package hari.haran.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import hari.haran.Classes.HistoryEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationStore {

    /**
     * Returns null, not an empty list, when nothing was ever saved; callers must check for it, as
     * addNotification does.
     */
    public  ArrayList<HistoryEntry> getNotifications(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("MTC_APP", Context.MODE_PRIVATE);
        boolean stored = sharedPrefs.contains("notifications_list");
        if (stored) {
            String json = sharedPrefs.getString("notifications_list", null);
            HistoryEntry[] entries = new Gson().fromJson(json, HistoryEntry[].class);
            return new ArrayList<HistoryEntry>(Arrays.asList(entries));
        }
        return null;
    }
    public void addNotification(Context context, final HistoryEntry notification) {

        List<HistoryEntry> currentNotifs = getNotifications(context);
        if (currentNotifs == null) {
            currentNotifs = new ArrayList<>();
        }
        currentNotifs.add(notification);
        saveNotifications(context, currentNotifs);
    }

    public void saveNotifications(Context context, final List<HistoryEntry> notifList) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("MTC_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(notifList);
        editor.putString("notifications_list", json);
        // commit writes synchronously before returning, so a read right after it sees the new
        // list.
        editor.commit();
    }
}
