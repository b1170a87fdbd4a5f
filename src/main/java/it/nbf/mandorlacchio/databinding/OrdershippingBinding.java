/*
 * Maps the ordershipping_layout resource onto typed fields: body and header LinearLayouts, a
 * description row, a RecyclerView and its text. The inflate overloads build the tree and forward
 * its root to bind. bind searches for five ids one after another and constructs the binding only
 * when all exist. Otherwise it throws a NullPointerException naming the missing id.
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

public final class OrdershippingBinding {
  private final RelativeLayout rootView;

  public final LinearLayout bodyLayout;

  public final LinearLayout layout;

  public final LinearLayout llDescr1;

  /**
   * Holds the RecyclerView looked up under ordershipping_rv.
   */
  public final RecyclerView productList;

  public final TextView txtDescr1;

  /**
   * Invoked solely from bind after all lookups returned views.
   */
  private OrdershippingBinding(RelativeLayout rootView, LinearLayout ordershippingBodyLayout,
      LinearLayout ordershippingLayout, LinearLayout ordershippingLlDescr1,
      RelativeLayout ordershippingLayoutRootViewID, RecyclerView ordershippingRv,
      TextView ordershippingTxtDescr1) {
    this.rootView = rootView;
    this.bodyLayout = ordershippingBodyLayout;
    this.layout = ordershippingLayout;
    this.llDescr1 = ordershippingLlDescr1;
    this.productList = ordershippingRv;
    this.txtDescr1 = ordershippingTxtDescr1;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OrdershippingBinding inflate(LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, leaving the root free to be set as
    // content or added later.
    return inflate(inflater, null, false);
  }

  public static OrdershippingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater receives attach as false even when attachToParent is true. addView then
    // attaches the root, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ordershipping_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout that contains every required id. For example, a root missing
   * only ordershipping_txtDescr1 passes four checks and then fails on that one.
   */
  public static OrdershippingBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ordershipping_bodyLayout;
      LinearLayout ordershippingBodyLayout = rootView.findViewById(id);
      if (ordershippingBodyLayout == null) {
        break missingId;
      }

      id = R.id.ordershipping_Layout;
      LinearLayout ordershippingLayout = rootView.findViewById(id);
      if (ordershippingLayout == null) {
        break missingId;
      }

      id = R.id.ordershipping_llDescr1;
      LinearLayout ordershippingLlDescr1 = rootView.findViewById(id);
      if (ordershippingLlDescr1 == null) {
        break missingId;
      }

      // Uses the root directly and skips the null check, because the root is the view being bound.
      RelativeLayout ordershippingLayoutRootViewID = (RelativeLayout) rootView;

      id = R.id.ordershipping_rv;
      RecyclerView ordershippingRv = rootView.findViewById(id);
      if (ordershippingRv == null) {
        break missingId;
      }

      id = R.id.ordershipping_txtDescr1;
      TextView ordershippingTxtDescr1 = rootView.findViewById(id);
      if (ordershippingTxtDescr1 == null) {
        break missingId;
      }

      return new OrdershippingBinding((RelativeLayout) rootView, ordershippingBodyLayout,
          ordershippingLayout, ordershippingLlDescr1, ordershippingLayoutRootViewID,
          ordershippingRv, ordershippingTxtDescr1);
    }
    // Builds the error text from the id left by the last assignment before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
