/*
 * Stand-in for FirebaseApp (com.google.firebase:firebase-common, which is not served here). The real class sets up
 * the app's link to Google's Firebase servers; this one only keeps the application context for the other Firebase
 * stand-ins (FirebaseInstanceId).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Sets up the default app; a later call with another application (a new process, a new test) replaces it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Never null here; the real one gives null without Firebase resource options.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
