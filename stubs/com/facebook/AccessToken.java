/*
 * Stand-in for AccessToken (com.facebook.android:facebook-core, which needs Facebook's servers). A token made on this
 * device by the stand-in LoginManager; the current one is kept in memory until logOut.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
