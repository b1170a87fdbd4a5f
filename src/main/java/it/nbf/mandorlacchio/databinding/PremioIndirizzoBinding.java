/*
 * Binds premioindirizzo_layout, a LinearLayout root holding a button and a RecyclerView, into
 * final fields. inflate creates the layout and passes the root to bind, which returns the binding
 * or throws NullPointerException naming whichever of the two ids is missing first.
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

public final class PremioIndirizzoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button indirizzoBtnAvanti;

  @NonNull
  public final LinearLayout indirizzoLayout;

  /**
   * RecyclerView found under the root. bind sets no adapter or layout manager on it, and without
   * both it shows no items.
   */
  @NonNull
  public final RecyclerView indirizzoRv;

  private PremioIndirizzoBinding(@NonNull LinearLayout rootView,
      @NonNull Button indirizzoBtnAvanti, @NonNull LinearLayout indirizzoLayout,
      @NonNull RecyclerView indirizzoRv) {
    this.rootView = rootView;
    this.indirizzoBtnAvanti = indirizzoBtnAvanti;
    this.indirizzoLayout = indirizzoLayout;
    this.indirizzoRv = indirizzoRv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremioIndirizzoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioIndirizzoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout parameters but not attached by the inflater; a true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.premioindirizzo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremioIndirizzoBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.premioindirizzo_btnAvanti;
      Button indirizzoBtnAvanti = rootView.findViewById(id);
      if (indirizzoBtnAvanti == null) {
        break missingId;
      }

      // indirizzoLayout and getRoot return the same LinearLayout; the cast throws
      // ClassCastException for any other root type.
      LinearLayout indirizzoLayout = (LinearLayout) rootView;

      id = R.id.premioindirizzo_rv;
      RecyclerView indirizzoRv = rootView.findViewById(id);
      if (indirizzoRv == null) {
        break missingId;
      }

      return new PremioIndirizzoBinding((LinearLayout) rootView, indirizzoBtnAvanti,
          indirizzoLayout, indirizzoRv);
    }
    // With only two lookups, id here is either premioindirizzo_btnAvanti or premioindirizzo_rv,
    // whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
