/* Stand-in for MarkerOptions (com.google.android.gms:play-services-maps, which needs Google Play services): what a new marker shows. */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** The stand-in map draws no icons. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
