// Stand-in for the Google Maps Android API (not the real library), written for this project.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private static int count;
    private final String id = "m" + count++;
    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    BitmapDescriptor icon;
    private boolean visible = true;
    boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        // Only sets a flag and never clears it on other markers, unlike the real map, where
        // opening one info window closes any other.
        infoWindowShown = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
