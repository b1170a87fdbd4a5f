/*
 * Stand-in for FirebaseInstanceId (com.google.firebase:firebase-iid; the real one gets its id and push token from
 * Google's servers). Here the id (a random UUID) and the token are made on this device the first time they are asked
 * for and kept in the app's SharedPreferences file "com.google.firebase.iid"; a new token that the push service hands
 * the app (onNewToken) replaces the kept one, as the servers answer it from then on.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    /** Throws IllegalStateException when FirebaseApp is not initialized, as the real one does. */
    public static FirebaseInstanceId getInstance() {
        // A new object per call, unlike the real one; all share one preferences file.
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public String getId() {
        return read("id");
    }

    /** Already complete: the listeners run on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(read("token")));
    }

    /** The push service hands this device a new token: it is the one answered from now on. */
    public void setToken(String token) {
        synchronized (FirebaseInstanceId.class) {
            read("id");
            store.edit().putString("token", token).commit();
        }
    }

    private String read(String key) {
        synchronized (FirebaseInstanceId.class) {
            if (!store.contains("id")) {
                String id = UUID.randomUUID().toString();
                store.edit()
                        .putString("id", id)
                        .putString("token", id + ":" + UUID.randomUUID().toString().replace("-", ""))
                        .commit();
            }
            return store.getString(key, "");
        }
    }
}
