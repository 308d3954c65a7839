/*
 * A plain stand-in for Google Maps (a renderer that needs the Play services host), written from
 * this app's callers. It fetches nothing and draws no tiles.
 */
package com.google.android.gms.maps.model;

/**
 * A marker placed by GoogleMap.addMarker.
 */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
