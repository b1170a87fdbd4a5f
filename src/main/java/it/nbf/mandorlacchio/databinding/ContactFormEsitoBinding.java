/*
 * Binds the contactformesito_layout tree, confirming that a button, a linear layout, three text
 * views and slideMenu_layout exist below a RelativeLayout root before any instance is made.
 * inflate builds the tree and delegates to bind, and bind can also wrap a tree inflated elsewhere.
 * Lookups stop at the first absent id and report it by resource name in a NullPointerException.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class ContactFormEsitoBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNuovo;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView txtDescrEsito;

  @NonNull
  public final TextView txtMessaggio;

  /**
   * Parameters arrive in bind's lookup order; contentLayout is the same object as rootView, and
   * only views with a public field are stored.
   */
  private ContactFormEsitoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNuovo,
      @NonNull LinearLayout layout, @NonNull RelativeLayout contentLayout,
      @NonNull TextView txtDescrEsito, @NonNull TextView txtErrors, @NonNull TextView txtMessaggio,
      @NonNull SlideMenu slidemenuLayout) {
    this.rootView = rootView;
    this.btnNuovo = btnNuovo;
    this.layout = layout;
    this.txtDescrEsito = txtDescrEsito;
    this.txtMessaggio = txtMessaggio;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactFormEsitoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactFormEsitoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that parent while
    // still returning the root itself for bind.
    View root = inflater.inflate(R.layout.contactformesito_layout, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactFormEsitoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.contactformesito_btnNuovo;
      Button btnNuovo = rootView.findViewById(id);
      if (btnNuovo == null) {
        break missingId;
      }

      id = R.id.contactformesito_Layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // The root is taken as contentLayout without a lookup; a root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.contactformesito_txtDescrEsito;
      TextView txtDescrEsito = rootView.findViewById(id);
      if (txtDescrEsito == null) {
        break missingId;
      }

      // Required like the rest: if this view is absent, bind throws before the constructor is
      // reached.
      id = R.id.contactformesito_txtErrors;
      TextView txtErrors = rootView.findViewById(id);
      if (txtErrors == null) {
        break missingId;
      }

      id = R.id.contactformesito_txtMessaggio;
      TextView txtMessaggio = rootView.findViewById(id);
      if (txtMessaggio == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slidemenuLayout = rootView.findViewById(id);
      if (slidemenuLayout == null) {
        break missingId;
      }

      return new ContactFormEsitoBinding((RelativeLayout) rootView, btnNuovo, layout, contentLayout,
          txtDescrEsito, txtErrors, txtMessaggio, slidemenuLayout);
    }
    // id is the value assigned just before the failing break, so the message names the first view
    // missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
