/*
 * Gives field access to the confirm button and the root of bookingform_layout, either built by
 * inflate or bound to an existing tree by bind. bind also requires bookingform_Layout, the
 * RecyclerView bookingform_rvForm and slideMenu_layout to exist, and throws NullPointerException
 * naming the first one missing. Only btnConferma and the root are kept as fields.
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
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class BookingFormBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConferma;

  @NonNull
  public final RelativeLayout bookingformLayout2;

  private BookingFormBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConferma,
      @NonNull LinearLayout bookingformLayout, @NonNull RelativeLayout bookingformLayout2,
      @NonNull RecyclerView rvForm, @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.btnConferma = btnConferma;
    this.bookingformLayout2 = bookingformLayout2;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent so layout parameters are computed, but never attached by the inflater;
    // attachToParent then decides whether the view is added, and a true value needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bookingform_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingFormBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bookingform_btnConferma;
      Button btnConferma = rootView.findViewById(id);
      if (btnConferma == null) {
        break missingId;
      }

      id = R.id.bookingform_Layout;
      LinearLayout bookingformLayout = rootView.findViewById(id);
      if (bookingformLayout == null) {
        break missingId;
      }

      // bookingformLayout2 is the root itself; a root that is not a RelativeLayout fails here with
      // ClassCastException before rvForm is checked.
      RelativeLayout bookingformLayout2 = (RelativeLayout) rootView;

      id = R.id.bookingform_rvForm;
      RecyclerView rvForm = rootView.findViewById(id);
      if (rvForm == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new BookingFormBinding((RelativeLayout) rootView, btnConferma, bookingformLayout,
          bookingformLayout2, rvForm, slideMenuLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
