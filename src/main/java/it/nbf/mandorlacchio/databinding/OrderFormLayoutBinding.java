/*
 * Binds orderform_layout and exposes its RelativeLayout root, two LinearLayout containers and two
 * Buttons. bind also requires a RecyclerView with the orderform_rvForm id to exist. inflate
 * creates the tree and hands its root to bind. bind throws a NullPointerException naming the first
 * id it cannot find.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;

public final class OrderFormLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  /**
   * btnAnnulla and btnConferma come from separate ids, so each must be a Button or bind throws
   * ClassCastException.
   */
  @NonNull
  public final Button btnAnnulla;

  @NonNull
  public final Button btnConferma;

  @NonNull
  public final LinearLayout layout;

  private OrderFormLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bodyLayout,
      @NonNull Button btnAnnulla, @NonNull Button btnConferma, @NonNull LinearLayout layout,
      @NonNull RelativeLayout rootView2, @NonNull RecyclerView rvForm) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.btnAnnulla = btnAnnulla;
    this.btnConferma = btnConferma;
    this.layout = layout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderFormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout's own top view; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.orderform_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderFormLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup returning null breaks here to the shared throw, with id set to that lookup's
    // resource.
    missingId: {
      id = R.id.orderform_bodyLayout;
      LinearLayout bodyLayout = rootView.findViewById(id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.orderform_btnAnnulla;
      Button btnAnnulla = rootView.findViewById(id);
      if (btnAnnulla == null) {
        break missingId;
      }

      id = R.id.orderform_btnConferma;
      Button btnConferma = rootView.findViewById(id);
      if (btnConferma == null) {
        break missingId;
      }

      id = R.id.orderform_Layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top view is not a RelativeLayout.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      // A view with this id must exist, and be a RecyclerView, for bind to return an instance.
      id = R.id.orderform_rvForm;
      RecyclerView rvForm = rootView.findViewById(id);
      if (rvForm == null) {
        break missingId;
      }

      return new OrderFormLayoutBinding((RelativeLayout) rootView, bodyLayout, btnAnnulla,
          btnConferma, layout, rootView2, rvForm);
    }
    // Example: if orderform_btnConferma is absent, the message names it and orderform_Layout and
    // orderform_rvForm are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
