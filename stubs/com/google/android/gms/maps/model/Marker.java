/* Stand-in for Marker (com.google.android.gms:play-services-maps, which needs Google Play services): a pin on the stand-in GoogleMap, shown there as a row. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

    private final GoogleMap map;
    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker (public only because the map lives in another package). */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    /** "m0", "m1", ... in the order the markers were added to the map. */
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

    /** Shows the window above the marker's row on the map, closing any other. */
    public void showInfoWindow() {
        map.openInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.closeInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
