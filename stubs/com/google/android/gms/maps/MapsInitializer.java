/* Stand-in for MapsInitializer (com.google.android.gms:play-services-maps, which needs Google Play services): there is nothing to set up here. */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    public static void initialize(Context context) {
    }
}
