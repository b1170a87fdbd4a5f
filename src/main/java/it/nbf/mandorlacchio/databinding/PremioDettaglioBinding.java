/*
 * Binds the views of premiodettaglio_layout into final fields; its root is a LinearLayout, not a
 * RelativeLayout. inflate builds the layout and delegates to bind. bind looks up an image, an
 * action row, a Space, several text views and an SPImageSlider under the root, and throws
 * NullPointerException naming the first id it cannot find. Most of these views become fields, but
 * the slider and the errors text view are only required to be present. premiodettaglioLayout and
 * getRoot both return the root.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.SPImageSlider;

public final class PremioDettaglioBinding {
  /**
   * The LinearLayout given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView premiodettaglioImgAction;

  @NonNull
  public final LinearLayout premiodettaglioLLAction;

  @NonNull
  public final LinearLayout premiodettaglioLayout;

  @NonNull
  public final Space premiodettaglioSpaceIfNoImage;

  @NonNull
  public final TextView premiodettaglioTxtAction;

  @NonNull
  public final TextView premiodettaglioTxtDescrAggPremio;

  @NonNull
  public final TextView premiodettaglioTxtDescrPremio;

  @NonNull
  public final TextView premiodettaglioTxtPunti;

  /**
   * Takes the slider and the errors text view only so that they have been checked; neither gets a
   * field.
   */
  private PremioDettaglioBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView premiodettaglioImgAction, @NonNull LinearLayout premiodettaglioLLAction,
      @NonNull LinearLayout premiodettaglioLayout, @NonNull SPImageSlider premiodettaglioSlider,
      @NonNull Space premiodettaglioSpaceIfNoImage, @NonNull TextView premiodettaglioTxtAction,
      @NonNull TextView premiodettaglioTxtDescrAggPremio,
      @NonNull TextView premiodettaglioTxtDescrPremio,
      @NonNull TextView premiodettaglioTxtErrors, @NonNull TextView premiodettaglioTxtPunti) {
    this.rootView = rootView;
    this.premiodettaglioImgAction = premiodettaglioImgAction;
    this.premiodettaglioLLAction = premiodettaglioLLAction;
    this.premiodettaglioLayout = premiodettaglioLayout;
    this.premiodettaglioSpaceIfNoImage = premiodettaglioSpaceIfNoImage;
    this.premiodettaglioTxtAction = premiodettaglioTxtAction;
    this.premiodettaglioTxtDescrAggPremio = premiodettaglioTxtDescrAggPremio;
    this.premiodettaglioTxtDescrPremio = premiodettaglioTxtDescrPremio;
    this.premiodettaglioTxtPunti = premiodettaglioTxtPunti;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremioDettaglioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioDettaglioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout parameters only; attaching, when asked for, is done by
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.premiodettaglio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremioDettaglioBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.premiodettaglio_imgAction;
      ImageView premiodettaglioImgAction = rootView.findViewById(id);
      if (premiodettaglioImgAction == null) {
        break missingId;
      }

      // Taken before the remaining lookups, so a root of the wrong type fails with
      // ClassCastException after only premiodettaglio_imgAction has been checked.
      LinearLayout premiodettaglioLayout = (LinearLayout) rootView;

      id = R.id.premiodettaglio_llAction;
      LinearLayout premiodettaglioLLAction = rootView.findViewById(id);
      if (premiodettaglioLLAction == null) {
        break missingId;
      }

      // findViewById returns a generic type inferred from this assignment, so a view with this id
      // that is not an SPImageSlider throws ClassCastException here rather than returning null.
      id = R.id.premiodettaglio_slider;
      SPImageSlider premiodettaglioSlider = rootView.findViewById(id);
      if (premiodettaglioSlider == null) {
        break missingId;
      }

      id = R.id.premiodettaglio_spaceIfNoImage;
      Space premiodettaglioSpaceIfNoImage = rootView.findViewById(id);
      if (premiodettaglioSpaceIfNoImage == null) {
        break missingId;
      }

      id = R.id.premiodettaglio_txtAction;
      TextView premiodettaglioTxtAction = rootView.findViewById(id);
      if (premiodettaglioTxtAction == null) {
        break missingId;
      }

      id = R.id.premiodettaglio_txtDescrAggPremio;
      TextView premiodettaglioTxtDescrAggPremio = rootView.findViewById(id);
      if (premiodettaglioTxtDescrAggPremio == null) {
        break missingId;
      }

      id = R.id.premiodettaglio_txtDescrPremio;
      TextView premiodettaglioTxtDescrPremio = rootView.findViewById(id);
      if (premiodettaglioTxtDescrPremio == null) {
        break missingId;
      }

      // premiodettaglio_txtErrors must exist for binding to succeed, even though this binding
      // offers no field for it.
      id = R.id.premiodettaglio_txtErrors;
      TextView premiodettaglioTxtErrors = rootView.findViewById(id);
      if (premiodettaglioTxtErrors == null) {
        break missingId;
      }

      id = R.id.premiodettaglio_txtPunti;
      TextView premiodettaglioTxtPunti = rootView.findViewById(id);
      if (premiodettaglioTxtPunti == null) {
        break missingId;
      }

      return new PremioDettaglioBinding((LinearLayout) rootView, premiodettaglioImgAction,
          premiodettaglioLLAction, premiodettaglioLayout, premiodettaglioSlider,
          premiodettaglioSpaceIfNoImage, premiodettaglioTxtAction, premiodettaglioTxtDescrAggPremio,
          premiodettaglioTxtDescrPremio, premiodettaglioTxtErrors, premiodettaglioTxtPunti);
    }
    // Here id still holds the id whose lookup returned null; for example, a missing
    // premiodettaglio_txtPunti is reported only once all eight earlier checks have passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
