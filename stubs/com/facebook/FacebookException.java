/* Stand-in for FacebookException (com.facebook.android:facebook-core, which needs Facebook's servers). */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
