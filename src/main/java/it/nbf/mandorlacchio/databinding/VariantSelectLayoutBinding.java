/*
 * Binds variant_select_layout, whose root is a LinearLayout, exposing a Button, a RecyclerView and
 * the root itself. bind requires three views found by id: a body LinearLayout, the Button and the
 * RecyclerView. It throws a NullPointerException naming the first one that is missing.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;

public final class VariantSelectLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConferma;

  /**
   * The same object as the root: bind fills it by casting the root, so layout and getRoot() return
   * one view.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView rv;

  private VariantSelectLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull Button btnConferma, @NonNull LinearLayout layout,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnConferma = btnConferma;
    this.layout = layout;
    this.rv = rv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariantSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VariantSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's top view; with attachToParent true the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.variant_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariantSelectLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id holding the missing resource, which the throw after the
    // block reports.
    missingId: {
      id = R.id.variantselect_bodyLayout;
      LinearLayout bodyLayout = rootView.findViewById(id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.variantselect_btnConferma;
      Button btnConferma = rootView.findViewById(id);
      if (btnConferma == null) {
        break missingId;
      }

      // The root itself serves as layout, so no lookup happens and this step cannot break the
      // block; a non-LinearLayout root throws ClassCastException here.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.variantselect_rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      return new VariantSelectLayoutBinding((LinearLayout) rootView, bodyLayout, btnConferma,
          layout, rv);
    }
    // Example: if variantselect_rv is absent, id holds R.id.variantselect_rv and the message ends
    // with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
