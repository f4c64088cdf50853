// Stand-in for the Google Maps Android API (not the real library), written for this project.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A copy of the options as they were when the line was added. */
public final class Polyline {
    final List<LatLng> points;
    final int color;
    final float width;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
    }
}
