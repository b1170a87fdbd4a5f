/* Stand-in for FacebookRequestError (com.facebook.android:facebook-core, which needs Facebook's servers): why a Graph request failed. */
package com.facebook;

public class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + errorMessage;
    }
}
