/* Stand-in for BitmapDescriptor (com.google.android.gms:play-services-maps, which needs Google Play services): a marker icon; the stand-in map draws none. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
