/*
 * Describes a place by the title, subtitle, label and code given at construction, plus a location,
 * a stop location, an address and a city that are set later and stay null until their setters run,
 * so readers must allow for null.
 */
package hari.haran.Classes;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private String title, subtitle, code, label, address, city;
    private LatLng location, stopLocation;

    public Place(String title, String subtitle, String label, String code) {
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setStopLocation(LatLng stopLocation) {
        this.stopLocation = stopLocation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLabel() {
        return label;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public LatLng getStopLocation() {
        return stopLocation;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
