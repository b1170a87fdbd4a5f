/*
 * Binds mappa_layout and exposes its RelativeLayout root and a LinearLayout container. bind also
 * requires a view with the slideMenu_layout id. If either lookup fails, bind throws a
 * NullPointerException naming the id that failed, so a tree without both views cannot be bound.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class MappaLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout mappaLayout;

  private MappaLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout mappaLayout,
      @NonNull RelativeLayout rootView2, @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.mappaLayout = mappaLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MappaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MappaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout's own top view; when attachToParent is true the
    // caller must pass a non-null parent for addView.
    View root = inflater.inflate(R.layout.mappa_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MappaLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup leaves this block through break and reaches the throw with id set to that
    // lookup's resource.
    missingId: {
      id = R.id.mappa_Layout;
      LinearLayout mappaLayout = rootView.findViewById(id);
      if (mappaLayout == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast fails with ClassCastException before
      // slideMenu_layout is checked.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new MappaLayoutBinding((RelativeLayout) rootView, mappaLayout, rootView2,
          slideMenuLayout);
    }
    // Example: with mappa_Layout present but slideMenu_layout absent, id holds
    // R.id.slideMenu_layout and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
