/*
 * Gives typed access to the views of premionota_layout under a LinearLayout root: a button, an
 * editable input, and text views for a description, errors and points. inflate builds the layout
 * and passes the root to bind. bind looks up each required id in order and either returns a
 * binding with all fields set or throws NullPointerException naming the first missing id.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;

public final class PremioNotaBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button premionotaBtnAvanti;

  @NonNull
  public final LinearLayout premionotaLayout;

  @NonNull
  public final TextView premionotaTxtDescrPremio;

  @NonNull
  public final TextView premionotaTxtErrors;

  @NonNull
  public final EditText premionotaTxtInputValue;

  @NonNull
  public final TextView premionotaTxtPunti;

  /**
   * txtInputTitle is required by bind but not stored, so callers cannot reach the input title
   * through this binding.
   */
  private PremioNotaBinding(@NonNull LinearLayout rootView, @NonNull Button premionotaBtnAvanti,
      @NonNull LinearLayout premionotaLayout, @NonNull TextView premionotaTxtDescrPremio,
      @NonNull TextView premionotaTxtErrors, @NonNull TextView txtInputTitle,
      @NonNull EditText premionotaTxtInputValue, @NonNull TextView premionotaTxtPunti) {
    this.rootView = rootView;
    this.premionotaBtnAvanti = premionotaBtnAvanti;
    this.premionotaLayout = premionotaLayout;
    this.premionotaTxtDescrPremio = premionotaTxtDescrPremio;
    this.premionotaTxtErrors = premionotaTxtErrors;
    this.premionotaTxtInputValue = premionotaTxtInputValue;
    this.premionotaTxtPunti = premionotaTxtPunti;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremioNotaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioNotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; attaching happens below and requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.premionota_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremioNotaBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.premionota_btnAvanti;
      Button premionotaBtnAvanti = rootView.findViewById(id);
      if (premionotaBtnAvanti == null) {
        break missingId;
      }

      // The root doubles as premionotaLayout; a non-LinearLayout root throws ClassCastException
      // here, after only the button has been checked.
      LinearLayout premionotaLayout = (LinearLayout) rootView;

      id = R.id.premionota_txtDescrPremio;
      TextView premionotaTxtDescrPremio = rootView.findViewById(id);
      if (premionotaTxtDescrPremio == null) {
        break missingId;
      }

      id = R.id.premionota_txtErrors;
      TextView premionotaTxtErrors = rootView.findViewById(id);
      if (premionotaTxtErrors == null) {
        break missingId;
      }

      // The local name drops the premionota prefix, but the id looked up is
      // premionota_txtInputTitle; if that view is absent, binding fails even though no field
      // exposes it.
      id = R.id.premionota_txtInputTitle;
      TextView txtInputTitle = rootView.findViewById(id);
      if (txtInputTitle == null) {
        break missingId;
      }

      id = R.id.premionota_txtInputValue;
      EditText premionotaTxtInputValue = rootView.findViewById(id);
      if (premionotaTxtInputValue == null) {
        break missingId;
      }

      id = R.id.premionota_txtPunti;
      TextView premionotaTxtPunti = rootView.findViewById(id);
      if (premionotaTxtPunti == null) {
        break missingId;
      }

      return new PremioNotaBinding((LinearLayout) rootView, premionotaBtnAvanti, premionotaLayout,
          premionotaTxtDescrPremio, premionotaTxtErrors, txtInputTitle, premionotaTxtInputValue,
          premionotaTxtPunti);
    }
    // For example, with the input title absent, the first three checks pass and the fourth breaks
    // out, so premionota_txtInputTitle is named in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
