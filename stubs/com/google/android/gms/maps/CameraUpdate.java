/* Stand-in for CameraUpdate (com.google.android.gms:play-services-maps, which needs Google Play services). The stand-in map draws nothing, so a camera move carries no data. */
package com.google.android.gms.maps;

public class CameraUpdate {

    CameraUpdate() {
    }
}
