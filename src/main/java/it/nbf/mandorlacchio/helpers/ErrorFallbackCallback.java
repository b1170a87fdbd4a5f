/*
 * Last step of a Picasso fallback chain: when the file load started by FileFallbackCallback fails,
 * it logs the exception and shows that callback's placeholder, if one exists.
 */
package it.nbf.mandorlacchio.helpers;

import com.squareup.picasso.Callback;

class ErrorFallbackCallback implements Callback {

    final FileFallbackCallback parent;

    ErrorFallbackCallback(FileFallbackCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(){

    }

    @Override
    public void onError(Exception e) {

        CrashLogger.recordCaughtException("SP_GraphicUtility", "30-", e);
        if (parent.placeholder != null) {
            parent.imageView.setImageDrawable(parent.placeholder);
        }
    }
}
