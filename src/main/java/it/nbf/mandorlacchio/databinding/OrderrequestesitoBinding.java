/*
 * Binds the orderrequestesito_layout resource to typed fields: a button, a container and two
 * message texts. inflate produces the view tree and delegates to bind. bind can also wrap a tree
 * built elsewhere. bind resolves six ids in sequence, including the error text and
 * slideMenu_layout. Any absent id stops binding with a NullPointerException that carries that id's
 * resource name. The root has to be a RelativeLayout.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class OrderrequestesitoBinding {
  private final RelativeLayout rootView;

  /**
   * Button found under orderrequestesito_btnNuovo, the first id bind checks.
   */
  public final Button btnNuovo;

  public final LinearLayout layout;

  public final TextView txtDescrEsito;

  public final TextView txtMessaggio;

  /**
   * Called only by bind after every required view was found, so none of the arguments is null.
   */
  private OrderrequestesitoBinding(RelativeLayout rootView, Button orderrequestesitoBtnNuovo,
      LinearLayout orderrequestesitoLayout, RelativeLayout orderrequestesitoLayoutRootViewID,
      TextView orderrequestesitoTxtDescrEsito, TextView orderrequestesitoTxtErrors,
      TextView orderrequestesitoTxtMessaggio, SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.btnNuovo = orderrequestesitoBtnNuovo;
    this.layout = orderrequestesitoLayout;
    this.txtDescrEsito = orderrequestesitoTxtDescrEsito;
    this.txtMessaggio = orderrequestesitoTxtMessaggio;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OrderrequestesitoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OrderrequestesitoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent lends only its layout parameters here. The root joins parent only through the
    // explicit addView when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.orderrequestesito_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides which id is reported. With the button missing, the message names
   * orderrequestesito_btnNuovo even if later ids are missing too.
   */
  public static OrderrequestesitoBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.orderrequestesito_btnNuovo;
      Button orderrequestesitoBtnNuovo = rootView.findViewById(id);
      if (orderrequestesitoBtnNuovo == null) {
        break missingId;
      }

      id = R.id.orderrequestesito_Layout;
      LinearLayout orderrequestesitoLayout = rootView.findViewById(id);
      if (orderrequestesitoLayout == null) {
        break missingId;
      }

      // The root itself fills this argument. The cast fails with ClassCastException for any
      // non-RelativeLayout root.
      RelativeLayout orderrequestesitoLayoutRootViewID = (RelativeLayout) rootView;

      id = R.id.orderrequestesito_txtDescrEsito;
      TextView orderrequestesitoTxtDescrEsito = rootView.findViewById(id);
      if (orderrequestesitoTxtDescrEsito == null) {
        break missingId;
      }

      id = R.id.orderrequestesito_txtErrors;
      TextView orderrequestesitoTxtErrors = rootView.findViewById(id);
      if (orderrequestesitoTxtErrors == null) {
        break missingId;
      }

      id = R.id.orderrequestesito_txtMessaggio;
      TextView orderrequestesitoTxtMessaggio = rootView.findViewById(id);
      if (orderrequestesitoTxtMessaggio == null) {
        break missingId;
      }

      // Must be present for binding to complete, like the ids above.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new OrderrequestesitoBinding((RelativeLayout) rootView, orderrequestesitoBtnNuovo,
          orderrequestesitoLayout, orderrequestesitoLayoutRootViewID, orderrequestesitoTxtDescrEsito,
          orderrequestesitoTxtErrors, orderrequestesitoTxtMessaggio, slideMenuLayout);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
