/*
 * Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging, not served here; the real one is fed
 * by Google's push servers). A plain service: whoever plays the push service calls onMessageReceived / onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
