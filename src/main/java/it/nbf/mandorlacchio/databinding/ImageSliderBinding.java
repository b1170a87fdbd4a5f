/*
 * Binds sp_imageslider_layout, whose LinearLayout root holds a CirclePageIndicator2 and a
 * ViewPager2. It offers only the three-argument inflate, with parent marked non-null, so callers
 * supply a container. bind can also wrap a tree that already exists.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CirclePageIndicator2;

public final class ImageSliderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CirclePageIndicator2 indicator;

  /**
   * The same object as the root, exposed under a second name.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ViewPager2 pager;

  private ImageSliderBinding(@NonNull LinearLayout rootView,
      @NonNull CirclePageIndicator2 indicator, @NonNull LinearLayout layout,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.layout = layout;
    this.pager = pager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageSliderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root, not parent; parent still
    // shapes its layout parameters.
    View root = inflater.inflate(R.layout.sp_imageslider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSliderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageslider_indicator;
      CirclePageIndicator2 indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      // The root is used as layout without a lookup; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.imageslider_viewPager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      return new ImageSliderBinding((LinearLayout) rootView, indicator, layout, pager);
    }
    // id names whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
