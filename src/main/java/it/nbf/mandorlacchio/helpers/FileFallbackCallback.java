/*
 * Picasso callback that, when a load fails, retries by loading fileName from the app's private
 * files directory into the same ImageView. It chains ErrorFallbackCallback, which reads this
 * object's fields and shows placeholder if that retry fails too.
 */
package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

final class FileFallbackCallback implements Callback {
    final ImageView imageView;
    final String url;
    final String fileName;
    final Drawable placeholder;
    final Context context;

    FileFallbackCallback(String url, Context context, String fileName, ImageView imageView, Drawable placeholder) {
        this.url = url;
        this.context = context;
        this.fileName = fileName;
        this.imageView = imageView;
        this.placeholder = placeholder;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // With a null or empty url no retry is made and no placeholder is set here, so the failure
        // ends silently.
        if (url!=null && !url.equals("")) {
            Picasso.get().load(new File(context.getFilesDir(), fileName)).into(imageView, new ErrorFallbackCallback(this));
        }
    }

}
