/* Stand-in for InstanceIdResult (com.google.firebase:firebase-iid, which needs Google's servers): the push token made by FirebaseInstanceId. */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
