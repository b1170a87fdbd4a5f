/*
 * Exposes the views of the ordermenu_layout resource as typed fields: the product RecyclerView,
 * the total rows and the price, quantity, currency and forward texts. An instance comes either
 * from inflate, which builds the layout and hands its root to bind, or from bind on a tree that
 * already exists. bind looks up each required id in a fixed order and builds the binding only when
 * every lookup succeeds. The first id that is absent is turned into its resource name and thrown
 * as a NullPointerException. The root must be a RelativeLayout, because bind casts it to one.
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
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class OrdermenuBinding {
  /**
   * The view bind received, cast to RelativeLayout; getRoot returns it unchanged.
   */
  private final RelativeLayout rootView;

  public final LinearLayout ordermenuLayout;

  /**
   * Holds the LinearLayout found under ordermenu_lltotal, while lotalBackgroundLayout holds the
   * one under ordermenu_lltotalBackground.
   */
  public final LinearLayout lotalLayout;

  public final LinearLayout lotalBackgroundLayout;

  public final RecyclerView productList;

  public final TextView totPrice;

  public final TextView totQuantity;

  public final TextView totValuta;

  public final TextView txtAvanti;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each view it stores is
   * non-null.
   */
  private OrdermenuBinding(RelativeLayout rootView, LinearLayout ordermenuLayout,
      LinearLayout ordermenuLlprice, LinearLayout ordermenuLlquantity,
      LinearLayout ordermenuLltotal, LinearLayout ordermenuLltotalBackground,
      RelativeLayout ordermenuLayoutRootViewID, RecyclerView ordermenuProductlist,
      TextView ordermenuTotprice, TextView ordermenuTotquantity, TextView ordermenuTotvaluta,
      TextView ordermenuTxtAvanti, TextView orderrowX, SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.ordermenuLayout = ordermenuLayout;
    this.lotalLayout = ordermenuLltotal;
    this.lotalBackgroundLayout = ordermenuLltotalBackground;
    this.productList = ordermenuProductlist;
    this.totPrice = ordermenuTotprice;
    this.totQuantity = ordermenuTotquantity;
    this.totValuta = ordermenuTotvaluta;
    this.txtAvanti = ordermenuTxtAvanti;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no layout parameters from a container and is attached
   * nowhere.
   */
  public static OrdermenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OrdermenuBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater derive layout parameters from
    // parent and leaves attaching to the addView below. A caller that sets attachToParent must
    // also pass a non-null parent.
    View root = inflater.inflate(R.layout.ordermenu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks stop at the first miss. If both ordermenu_Layout and ordermenu_txtAvanti were absent,
   * only ordermenu_Layout would appear in the message.
   */
  public static OrdermenuBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ordermenu_Layout;
      LinearLayout ordermenuLayout = rootView.findViewById(id);
      if (ordermenuLayout == null) {
        break missingId;
      }

      id = R.id.ordermenu_llprice;
      LinearLayout ordermenuLlprice = rootView.findViewById(id);
      if (ordermenuLlprice == null) {
        break missingId;
      }

      id = R.id.ordermenu_llquantity;
      LinearLayout ordermenuLlquantity = rootView.findViewById(id);
      if (ordermenuLlquantity == null) {
        break missingId;
      }

      id = R.id.ordermenu_lltotal;
      LinearLayout ordermenuLltotal = rootView.findViewById(id);
      if (ordermenuLltotal == null) {
        break missingId;
      }

      id = R.id.ordermenu_lltotalBackground;
      LinearLayout ordermenuLltotalBackground = rootView.findViewById(id);
      if (ordermenuLltotalBackground == null) {
        break missingId;
      }

      // Needs no lookup: the root fills this argument. The cast throws ClassCastException when the
      // root is another view type.
      RelativeLayout ordermenuLayoutRootViewID = (RelativeLayout) rootView;

      id = R.id.ordermenu_productlist;
      RecyclerView ordermenuProductlist = rootView.findViewById(id);
      if (ordermenuProductlist == null) {
        break missingId;
      }

      id = R.id.ordermenu_totprice;
      TextView ordermenuTotprice = rootView.findViewById(id);
      if (ordermenuTotprice == null) {
        break missingId;
      }

      id = R.id.ordermenu_totquantity;
      TextView ordermenuTotquantity = rootView.findViewById(id);
      if (ordermenuTotquantity == null) {
        break missingId;
      }

      id = R.id.ordermenu_totvaluta;
      TextView ordermenuTotvaluta = rootView.findViewById(id);
      if (ordermenuTotvaluta == null) {
        break missingId;
      }

      id = R.id.ordermenu_txtAvanti;
      TextView ordermenuTxtAvanti = rootView.findViewById(id);
      if (ordermenuTxtAvanti == null) {
        break missingId;
      }

      // Required like every other id, so a layout without orderrow_x or slideMenu_layout fails to
      // bind.
      id = R.id.orderrow_x;
      TextView orderrowX = rootView.findViewById(id);
      if (orderrowX == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new OrdermenuBinding((RelativeLayout) rootView, ordermenuLayout, ordermenuLlprice,
          ordermenuLlquantity, ordermenuLltotal, ordermenuLltotalBackground,
          ordermenuLayoutRootViewID, ordermenuProductlist, ordermenuTotprice, ordermenuTotquantity,
          ordermenuTotvaluta, ordermenuTxtAvanti, orderrowX, slideMenuLayout);
    }
    // The numeric id becomes its full package:type/entry name, so the message names the view
    // instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
