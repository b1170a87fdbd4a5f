/* Stand-in for BitmapDescriptorFactory (com.google.android.gms:play-services-maps, which needs Google Play services). */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    /** The default pin tinted with a hue in degrees (0 red, 120 green, 270 violet). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
