/*
 * Binds orderdatelist_layout and gives typed access to its views: a RelativeLayout root, a body
 * LinearLayout, an outer LinearLayout, a second LinearLayout with a TextView, and a RecyclerView.
 * inflate produces the root for bind. bind looks up each id in order and either builds the
 * instance or throws a NullPointerException naming the first missing id.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;

public final class OrderDateListLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LinearLayout layout;

  /**
   * Filled from the orderdatelist_llDescr1 id, as txtDescr is from orderdatelist_txtDescr1, so
   * renaming either id means changing its lookup in bind.
   */
  @NonNull
  public final LinearLayout llDescr;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView txtDescr;

  private OrderDateListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bodyLayout, @NonNull LinearLayout layout, @NonNull LinearLayout llDescr,
      @NonNull RelativeLayout rootView2, @NonNull RecyclerView rv, @NonNull TextView txtDescr) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.layout = layout;
    this.llDescr = llDescr;
    this.rv = rv;
    this.txtDescr = txtDescr;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDateListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDateListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so root is the layout's top view; addView attaches it only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.orderdatelist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderDateListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw after the block, carrying the id that failed.
    missingId: {
      id = R.id.orderdatelist_bodyLayout;
      LinearLayout bodyLayout = rootView.findViewById(id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.orderdatelist_Layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.orderdatelist_llDescr1;
      LinearLayout llDescr = rootView.findViewById(id);
      if (llDescr == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException before the
      // RecyclerView is looked up.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.orderdatelist_rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.orderdatelist_txtDescr1;
      TextView txtDescr = rootView.findViewById(id);
      if (txtDescr == null) {
        break missingId;
      }

      return new OrderDateListLayoutBinding((RelativeLayout) rootView, bodyLayout, layout, llDescr,
          rootView2, rv, txtDescr);
    }
    // Example: if orderdatelist_rv is missing, id was last set to R.id.orderdatelist_rv and the
    // message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
