/*
 * Stand-in for FirebaseCrashlytics (com.google.firebase:firebase-crashlytics, not served here; the real one sends
 * reports to Google's servers). Everything stays on this device: it goes to the system log (android.util.Log) under
 * the tag "FirebaseCrashlytics", and nothing at all once collection is switched off.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private volatile boolean enabled = true;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public void setCustomKey(String key, String value) {
        if (enabled) Log.i(TAG, "key " + key + " = " + value);
    }

    public void setUserId(String id) {
        if (enabled) Log.i(TAG, "user " + id);
    }

    public void recordException(Throwable e) {
        if (enabled) Log.w(TAG, "non-fatal exception", e);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Kept in memory only; the real setting persists across app launches.
        this.enabled = enabled;
    }
}
