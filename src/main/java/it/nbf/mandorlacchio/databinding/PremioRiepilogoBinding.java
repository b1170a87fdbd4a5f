/*
 * Binds premioriepilogo_layout, a LinearLayout root with two buttons and seven text views, and
 * keeps each view it looks up in a public field. inflate creates the tree, optionally adds it to a
 * parent and calls bind. bind checks the ids in order and throws a NullPointerException naming the
 * first one missing, so a returned binding never holds a null view. This layout has no
 * slideMenu_layout requirement.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;

public final class PremioRiepilogoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAnnulla;

  @NonNull
  public final Button btnAvanti;

  @NonNull
  public final TextView lblDomicilio;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView lblDati;

  @NonNull
  public final TextView txtDescrPremio;

  @NonNull
  public final TextView txtDomicilio;

  @NonNull
  public final TextView txtErrors;

  @NonNull
  public final TextView txtNote;

  @NonNull
  public final TextView txtPunti;

  /**
   * Two Buttons and seven TextViews sit among these parameters, so swapped arguments still
   * compile; keep the order matched to the call at the end of bind.
   */
  private PremioRiepilogoBinding(@NonNull LinearLayout rootView, @NonNull Button btnAnnulla,
      @NonNull Button btnAvanti, @NonNull TextView lblDomicilio, @NonNull LinearLayout layout,
      @NonNull TextView lblDati, @NonNull TextView txtDescrPremio, @NonNull TextView txtDomicilio,
      @NonNull TextView txtErrors, @NonNull TextView txtNote, @NonNull TextView txtPunti) {
    this.rootView = rootView;
    this.btnAnnulla = btnAnnulla;
    this.btnAvanti = btnAvanti;
    this.lblDomicilio = lblDomicilio;
    this.layout = layout;
    this.lblDati = lblDati;
    this.txtDescrPremio = txtDescrPremio;
    this.txtDomicilio = txtDomicilio;
    this.txtErrors = txtErrors;
    this.txtNote = txtNote;
    this.txtPunti = txtPunti;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremioRiepilogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioRiepilogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind requires;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.premioriepilogo_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremioRiepilogoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // The lookups run in field order and the first null ends them: if both
    // premioriepilogo_btnAvanti and premioriepilogo_txtNote are absent, the message names
    // premioriepilogo_btnAvanti.
    missingId: {
      id = R.id.premioriepilogo_btnAnnulla;
      Button btnAnnulla = rootView.findViewById(id);
      if (btnAnnulla == null) {
        break missingId;
      }

      id = R.id.premioriepilogo_btnAvanti;
      Button btnAvanti = rootView.findViewById(id);
      if (btnAvanti == null) {
        break missingId;
      }

      // The field is lblDomicilio but the id is premioriepilogo_labelDomicilio; a failure here
      // reports the id's name.
      id = R.id.premioriepilogo_labelDomicilio;
      TextView lblDomicilio = rootView.findViewById(id);
      if (lblDomicilio == null) {
        break missingId;
      }

      // The root serves as layout with no lookup; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.premioriepilogo_lblDati;
      TextView lblDati = rootView.findViewById(id);
      if (lblDati == null) {
        break missingId;
      }

      id = R.id.premioriepilogo_txtDescrPremio;
      TextView txtDescrPremio = rootView.findViewById(id);
      if (txtDescrPremio == null) {
        break missingId;
      }

      id = R.id.premioriepilogo_txtDomicilio;
      TextView txtDomicilio = rootView.findViewById(id);
      if (txtDomicilio == null) {
        break missingId;
      }

      id = R.id.premioriepilogo_txtErrors;
      TextView txtErrors = rootView.findViewById(id);
      if (txtErrors == null) {
        break missingId;
      }

      id = R.id.premioriepilogo_txtNote;
      TextView txtNote = rootView.findViewById(id);
      if (txtNote == null) {
        break missingId;
      }

      id = R.id.premioriepilogo_txtPunti;
      TextView txtPunti = rootView.findViewById(id);
      if (txtPunti == null) {
        break missingId;
      }

      return new PremioRiepilogoBinding((LinearLayout) rootView, btnAnnulla, btnAvanti, lblDomicilio,
          layout, lblDati, txtDescrPremio, txtDomicilio, txtErrors, txtNote, txtPunti);
    }
    // Only a break reaches this line, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
