/*
 * Stand-in for CallbackManager (com.facebook.android:facebook-core, which needs Facebook's servers). The stand-in
 * LoginManager answers through the registered callback directly, so no activity result is ever its to handle.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /** Returns whether the result was a Facebook one: never, here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
