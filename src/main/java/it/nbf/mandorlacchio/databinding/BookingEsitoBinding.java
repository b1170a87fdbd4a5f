/*
 * Binds the views of bookingesito_layout into final fields. inflate builds the layout and passes
 * its root to bind, which looks up each required id in turn and returns the binding or throws
 * NullPointerException naming the first absent one. The root must be a RelativeLayout, and
 * bookingesitoLayout2 is that same root object.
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

public final class BookingEsitoBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNuovo;

  @NonNull
  public final RelativeLayout bookingesitoLayout2;

  @NonNull
  public final TextView txtDescrEsito;

  @NonNull
  public final TextView txtMessaggio;

  /**
   * Receives every view bind found but keeps only the button, the root-as-layout and two text
   * views. The LinearLayout, txtErrors and the slide menu are required to exist but are not kept.
   */
  private BookingEsitoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNuovo,
      @NonNull LinearLayout bookingesitoLayout, @NonNull RelativeLayout bookingesitoLayout2,
      @NonNull TextView txtDescrEsito, @NonNull TextView txtErrors,
      @NonNull TextView txtMessaggio, @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.btnNuovo = btnNuovo;
    this.bookingesitoLayout2 = bookingesitoLayout2;
    this.txtDescrEsito = txtDescrEsito;
    this.txtMessaggio = txtMessaggio;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingEsitoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingEsitoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout parameters; attaching is done explicitly
    // below, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.bookingesito_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingEsitoBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bookingesito_btnNuovo;
      Button btnNuovo = rootView.findViewById(id);
      if (btnNuovo == null) {
        break missingId;
      }

      id = R.id.bookingesito_Layout;
      LinearLayout bookingesitoLayout = rootView.findViewById(id);
      if (bookingesitoLayout == null) {
        break missingId;
      }

      // A cast rather than a lookup, so bookingesitoLayout2 and getRoot return the same object.
      RelativeLayout bookingesitoLayout2 = (RelativeLayout) rootView;

      id = R.id.bookingesito_txtDescrEsito;
      TextView txtDescrEsito = rootView.findViewById(id);
      if (txtDescrEsito == null) {
        break missingId;
      }

      // bookingesito_txtErrors must be present for binding to succeed, even though callers cannot
      // reach it through this binding.
      id = R.id.bookingesito_txtErrors;
      TextView txtErrors = rootView.findViewById(id);
      if (txtErrors == null) {
        break missingId;
      }

      id = R.id.bookingesito_txtMessaggio;
      TextView txtMessaggio = rootView.findViewById(id);
      if (txtMessaggio == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new BookingEsitoBinding((RelativeLayout) rootView, btnNuovo, bookingesitoLayout,
          bookingesitoLayout2, txtDescrEsito, txtErrors, txtMessaggio, slideMenuLayout);
    }
    // id still holds the lookup that failed. For example, if the first four views were found and
    // bookingesito_txtMessaggio was not, that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
