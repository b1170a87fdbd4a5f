/*
 * Binds the contatti_layout tree: an image, a linear layout, four text rows and slideMenu_layout,
 * all found below a RelativeLayout root. inflate creates the tree, optionally attaches it and
 * calls bind. bind checks every id in order and returns a binding only when all the views exist.
 * The root is passed to the constructor both as rootView and as contentLayout.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class ContattiBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView lblRiga1;

  @NonNull
  public final TextView lblRiga2;

  @NonNull
  public final TextView lblRiga3;

  @NonNull
  public final TextView lblRiga4;

  /**
   * Here contentLayout comes after the four text views, unlike the other slide-menu bindings. Keep
   * the order in step with bind's final call, since adjacent parameters share types.
   */
  private ContattiBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgLogo,
      @NonNull LinearLayout layout, @NonNull TextView lblRiga1, @NonNull TextView lblRiga2,
      @NonNull TextView lblRiga3, @NonNull TextView lblRiga4, @NonNull RelativeLayout contentLayout,
      @NonNull SlideMenu slidemenuLayout) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.layout = layout;
    this.lblRiga1 = lblRiga1;
    this.lblRiga2 = lblRiga2;
    this.lblRiga3 = lblRiga3;
    this.lblRiga4 = lblRiga4;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContattiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContattiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contatti_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContattiBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Lookups run top to bottom and stop at the first null: if contatti_lblRiga2 and
    // contatti_lblRiga4 are both missing, only contatti_lblRiga2 is reported.
    missingId: {
      id = R.id.contatti_imgLogo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.contatti_Layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.contatti_lblRiga1;
      TextView lblRiga1 = rootView.findViewById(id);
      if (lblRiga1 == null) {
        break missingId;
      }

      id = R.id.contatti_lblRiga2;
      TextView lblRiga2 = rootView.findViewById(id);
      if (lblRiga2 == null) {
        break missingId;
      }

      id = R.id.contatti_lblRiga3;
      TextView lblRiga3 = rootView.findViewById(id);
      if (lblRiga3 == null) {
        break missingId;
      }

      id = R.id.contatti_lblRiga4;
      TextView lblRiga4 = rootView.findViewById(id);
      if (lblRiga4 == null) {
        break missingId;
      }

      // No lookup for the root; a root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.slideMenu_layout;
      SlideMenu slidemenuLayout = rootView.findViewById(id);
      if (slidemenuLayout == null) {
        break missingId;
      }

      return new ContattiBinding((RelativeLayout) rootView, imgLogo, layout, lblRiga1, lblRiga2,
          lblRiga3, lblRiga4, contentLayout, slidemenuLayout);
    }
    // Reached only through a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
