/*
 * Wraps the home_layout view tree in one object whose public fields hold typed references to the
 * child views a screen works with, so each child is looked up once. Both inflate overloads inflate
 * the layout and hand its root to bind. An already inflated tree can also go straight to bind.
 * bind checks every required id in a fixed order and either builds the instance or throws a
 * NullPointerException that names the first id it could not find.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an instance exists.
 */
public final class HomeLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout homeLayout;

  @NonNull
  public final LinearLayout homeLytFiltriMain;

  @NonNull
  public final RecyclerView homeRv;

  private HomeLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout homeLayout,
      @NonNull LinearLayout homeLytFiltriMain, @NonNull RelativeLayout rootView2,
      @NonNull LinearLayout homeMainSlideMain, @NonNull RecyclerView homeRv,
      @NonNull SPImageSlider homeSlider, @NonNull NestedScrollView scrollView,
      @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.homeLayout = homeLayout;
    this.homeLytFiltriMain = homeLytFiltriMain;
    this.homeRv = homeRv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when a parent is given lets the inflater use the parent's layout params
    // for the root while still returning the layout's own top view; with true it would return the
    // parent, which bind cannot use.
    View root = inflater.inflate(R.layout.home_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the shared throw below, with id still
    // holding the resource that was not found.
    missingId: {
      id = R.id.home_Layout;
      LinearLayout homeLayout = rootView.findViewById(id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.home_lytFiltriMain;
      LinearLayout homeLytFiltriMain = rootView.findViewById(id);
      if (homeLytFiltriMain == null) {
        break missingId;
      }

      // This cast throws ClassCastException, not the missing-view exception, if the layout's top
      // view is not a RelativeLayout.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.home_mainSlideMain;
      LinearLayout homeMainSlideMain = rootView.findViewById(id);
      if (homeMainSlideMain == null) {
        break missingId;
      }

      id = R.id.home_rv;
      RecyclerView homeRv = rootView.findViewById(id);
      if (homeRv == null) {
        break missingId;
      }

      id = R.id.home_slider;
      SPImageSlider homeSlider = rootView.findViewById(id);
      if (homeSlider == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new HomeLayoutBinding((RelativeLayout) rootView, homeLayout, homeLytFiltriMain,
          rootView2, homeMainSlideMain, homeRv, homeSlider, scrollView, slideMenuLayout);
    }
    // Example: if home_rv is absent, id was last set to R.id.home_rv, so the message ends with its
    // full resource name in package:id/home_rv form, and later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
