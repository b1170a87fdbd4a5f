/* Stand-in for AppEventsLogger (com.facebook.android:facebook-core; the real one reports app activations to Facebook's servers). Nothing is reported here. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
