/*
 * Gives typed access to the views of info_layout: a logo ImageView, a LinearLayout container and
 * two TextViews. inflate produces the root view and passes it to bind. bind looks up each required
 * id in turn and either returns a new instance or throws a NullPointerException naming the first
 * missing id.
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

public final class InfoLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView infoImgLogo;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView infoLblDescr;

  @NonNull
  public final TextView infoLblEmail;

  private InfoLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView infoImgLogo,
      @NonNull LinearLayout infoLayout, @NonNull TextView infoLblDescr,
      @NonNull TextView infoLblEmail, @NonNull RelativeLayout rootView2,
      @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.infoImgLogo = infoImgLogo;
    this.infoLayout = infoLayout;
    this.infoLblDescr = infoLblDescr;
    this.infoLblEmail = infoLblEmail;
  }

  /**
   * Returns the RelativeLayout that bind received, which is the view to set as screen content or
   * add to a container.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the layout's own top view, which
    // bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.info_layout, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, so when several views are missing only the first one in this
    // order is reported.
    missingId: {
      id = R.id.info_imgLogo;
      ImageView infoImgLogo = rootView.findViewById(id);
      if (infoImgLogo == null) {
        break missingId;
      }

      id = R.id.info_Layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.info_lblDescr;
      TextView infoLblDescr = rootView.findViewById(id);
      if (infoLblDescr == null) {
        break missingId;
      }

      id = R.id.info_lblEmail;
      TextView infoLblEmail = rootView.findViewById(id);
      if (infoLblEmail == null) {
        break missingId;
      }

      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new InfoLayoutBinding((RelativeLayout) rootView, infoImgLogo, infoLayout, infoLblDescr,
          infoLblEmail, rootView2, slideMenuLayout);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name so the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
