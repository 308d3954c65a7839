/*
 * A plain stand-in for Google Maps (a renderer that needs the Play services host), written from
 * this app's callers. It fetches nothing and draws no tiles.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
