/*
 * Gives typed access to the views of the orderpaymentlist_layout resource: three LinearLayouts, a
 * RecyclerView and a description text. inflate builds the layout and passes its root to bind. bind
 * can also be called directly on an already inflated tree. bind resolves five ids in order and
 * throws a NullPointerException naming the first one it cannot find, so a binding never holds a
 * null view.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;

public final class OrderpaymentlistBinding {
  private final RelativeLayout rootView;

  public final LinearLayout bodyLayout;

  public final LinearLayout layout;

  public final LinearLayout llDescr1;

  /**
   * Holds the RecyclerView found under orderpaymentlist_rv.
   */
  public final RecyclerView productList;

  public final TextView txtDescr1;

  /**
   * Reached only from bind once all lookups have passed.
   */
  private OrderpaymentlistBinding(RelativeLayout rootView, LinearLayout orderpaymentlistBodyLayout,
      LinearLayout orderpaymentlistLayout, LinearLayout orderpaymentlistLlDescr1,
      RelativeLayout orderpaymentlistLayoutRootViewID, RecyclerView orderpaymentlistRv,
      TextView orderpaymentlistTxtDescr1) {
    this.rootView = rootView;
    this.bodyLayout = orderpaymentlistBodyLayout;
    this.layout = orderpaymentlistLayout;
    this.llDescr1 = orderpaymentlistLlDescr1;
    this.productList = orderpaymentlistRv;
    this.txtDescr1 = orderpaymentlistTxtDescr1;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OrderpaymentlistBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OrderpaymentlistBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. parent supplies layout parameters only, and
    // attaching happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.orderpaymentlist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout. It is cast before construction, and a different root type
   * throws ClassCastException rather than the missing-view error.
   */
  public static OrderpaymentlistBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.orderpaymentlist_bodyLayout;
      LinearLayout orderpaymentlistBodyLayout = rootView.findViewById(id);
      if (orderpaymentlistBodyLayout == null) {
        break missingId;
      }

      id = R.id.orderpaymentlist_Layout;
      LinearLayout orderpaymentlistLayout = rootView.findViewById(id);
      if (orderpaymentlistLayout == null) {
        break missingId;
      }

      id = R.id.orderpaymentlist_llDescr1;
      LinearLayout orderpaymentlistLlDescr1 = rootView.findViewById(id);
      if (orderpaymentlistLlDescr1 == null) {
        break missingId;
      }

      // Taken from the root itself, so no id lookup or null check applies here.
      RelativeLayout orderpaymentlistLayoutRootViewID = (RelativeLayout) rootView;

      id = R.id.orderpaymentlist_rv;
      RecyclerView orderpaymentlistRv = rootView.findViewById(id);
      if (orderpaymentlistRv == null) {
        break missingId;
      }

      id = R.id.orderpaymentlist_txtDescr1;
      TextView orderpaymentlistTxtDescr1 = rootView.findViewById(id);
      if (orderpaymentlistTxtDescr1 == null) {
        break missingId;
      }

      return new OrderpaymentlistBinding((RelativeLayout) rootView, orderpaymentlistBodyLayout,
          orderpaymentlistLayout, orderpaymentlistLlDescr1, orderpaymentlistLayoutRootViewID,
          orderpaymentlistRv, orderpaymentlistTxtDescr1);
    }
    // id still holds the value assigned just before the failed lookup, which is why each step
    // writes id before calling findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
