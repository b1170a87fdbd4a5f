/*
 * Binds main_layout, whose root is a LinearLayout holding a logo ImageView, and exposes that image
 * as a field and the root through getRoot. Because only one view is required, bind checks it
 * directly and needs no labeled block.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;

public final class MainLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mainImgLogo;

  private MainLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView mainImgLogo) {
    this.rootView = rootView;
    this.mainImgLogo = mainImgLogo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that root is the layout's own view; addView attaches it
    // only when asked.
    View root = inflater.inflate(R.layout.main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.main_imgLogo;
    ImageView mainImgLogo = rootView.findViewById(id);
    if (mainImgLogo == null) {
      // Example: without a main_imgLogo view, the message reads Missing required view with ID:
      // followed by that id's package:id/main_imgLogo name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout's top view is not a LinearLayout.
    return new MainLayoutBinding((LinearLayout) rootView, mainImgLogo);
  }
}
