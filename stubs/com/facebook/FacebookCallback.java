/* Stand-in for FacebookCallback (com.facebook.android:facebook-core, which needs Facebook's servers): the outcome of a log-in. */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
