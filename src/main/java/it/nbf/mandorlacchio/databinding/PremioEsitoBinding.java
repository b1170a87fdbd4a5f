/*
 * Exposes the button, message layout and eight text views of premioesito_layout as final fields.
 * inflate builds the layout, optionally attaches it to a parent, and hands the root to bind. bind
 * finds each required id in a fixed order and throws NullPointerException with the name of the
 * first one missing, so a returned binding never holds null views. The root must be a
 * RelativeLayout, and slideMenu_layout must also be present although no field keeps it.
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

public final class PremioEsitoBinding {
  /**
   * Root RelativeLayout, the same object bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAvanti;

  @NonNull
  public final LinearLayout premioLayout;

  @NonNull
  public final TextView premioesitoTxtDescrEsito;

  @NonNull
  public final TextView premioesitoTxtDescrPremio;

  @NonNull
  public final TextView premioesitoTxtErrors;

  @NonNull
  public final TextView premioesitoTxtMessaggio01;

  @NonNull
  public final TextView premioesitoTxtMessaggio02;

  @NonNull
  public final TextView premioesitoTxtNote;

  @NonNull
  public final TextView premioesitoTxtPunti;

  @NonNull
  public final TextView premioesitoTxtSaldo;

  /**
   * premioesitoLayout2 is the root again and slideMenuLayout is only checked for presence; the
   * other ten views become fields.
   */
  private PremioEsitoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAvanti,
      @NonNull LinearLayout premioLayout, @NonNull RelativeLayout premioesitoLayout2,
      @NonNull TextView premioesitoTxtDescrEsito, @NonNull TextView premioesitoTxtDescrPremio,
      @NonNull TextView premioesitoTxtErrors, @NonNull TextView premioesitoTxtMessaggio01,
      @NonNull TextView premioesitoTxtMessaggio02, @NonNull TextView premioesitoTxtNote,
      @NonNull TextView premioesitoTxtPunti, @NonNull TextView premioesitoTxtSaldo,
      @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.btnAvanti = btnAvanti;
    this.premioLayout = premioLayout;
    this.premioesitoTxtDescrEsito = premioesitoTxtDescrEsito;
    this.premioesitoTxtDescrPremio = premioesitoTxtDescrPremio;
    this.premioesitoTxtErrors = premioesitoTxtErrors;
    this.premioesitoTxtMessaggio01 = premioesitoTxtMessaggio01;
    this.premioesitoTxtMessaggio02 = premioesitoTxtMessaggio02;
    this.premioesitoTxtNote = premioesitoTxtNote;
    this.premioesitoTxtPunti = premioesitoTxtPunti;
    this.premioesitoTxtSaldo = premioesitoTxtSaldo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremioEsitoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioEsitoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the view is attached explicitly below, if at all.
    View root = inflater.inflate(R.layout.premioesito_layout, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremioEsitoBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.premioesito_btnAvanti;
      Button btnAvanti = rootView.findViewById(id);
      if (btnAvanti == null) {
        break missingId;
      }

      // The field is called premioLayout but the id looked up is premioesito_Layout; renaming that
      // id in the layout requires changing this line too.
      id = R.id.premioesito_Layout;
      LinearLayout premioLayout = rootView.findViewById(id);
      if (premioLayout == null) {
        break missingId;
      }

      // A cast, not a lookup: it cannot trigger the missing-id path, but it throws
      // ClassCastException for a root that is not a RelativeLayout.
      RelativeLayout premioesitoLayout2 = (RelativeLayout) rootView;

      id = R.id.premioesito_txtDescrEsito;
      TextView premioesitoTxtDescrEsito = rootView.findViewById(id);
      if (premioesitoTxtDescrEsito == null) {
        break missingId;
      }

      id = R.id.premioesito_txtDescrPremio;
      TextView premioesitoTxtDescrPremio = rootView.findViewById(id);
      if (premioesitoTxtDescrPremio == null) {
        break missingId;
      }

      id = R.id.premioesito_txtErrors;
      TextView premioesitoTxtErrors = rootView.findViewById(id);
      if (premioesitoTxtErrors == null) {
        break missingId;
      }

      id = R.id.premioesito_txtMessaggio01;
      TextView premioesitoTxtMessaggio01 = rootView.findViewById(id);
      if (premioesitoTxtMessaggio01 == null) {
        break missingId;
      }

      id = R.id.premioesito_txtMessaggio02;
      TextView premioesitoTxtMessaggio02 = rootView.findViewById(id);
      if (premioesitoTxtMessaggio02 == null) {
        break missingId;
      }

      id = R.id.premioesito_txtNote;
      TextView premioesitoTxtNote = rootView.findViewById(id);
      if (premioesitoTxtNote == null) {
        break missingId;
      }

      id = R.id.premioesito_txtPunti;
      TextView premioesitoTxtPunti = rootView.findViewById(id);
      if (premioesitoTxtPunti == null) {
        break missingId;
      }

      id = R.id.premioesito_txtSaldo;
      TextView premioesitoTxtSaldo = rootView.findViewById(id);
      if (premioesitoTxtSaldo == null) {
        break missingId;
      }

      // The slide menu is looked up last, so its absence is reported only when every premioesito
      // view exists.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new PremioEsitoBinding((RelativeLayout) rootView, btnAvanti, premioLayout,
          premioesitoLayout2, premioesitoTxtDescrEsito, premioesitoTxtDescrPremio,
          premioesitoTxtErrors, premioesitoTxtMessaggio01, premioesitoTxtMessaggio02,
          premioesitoTxtNote, premioesitoTxtPunti, premioesitoTxtSaldo, slideMenuLayout);
    }
    // The resource name of the failing id goes into the message; for example, if only
    // premioesito_txtNote is missing, its name is reported after the five earlier checks pass.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
