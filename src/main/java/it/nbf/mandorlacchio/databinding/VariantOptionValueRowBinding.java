/*
 * Binds one row of the variant_optionvaluerow layout: a check image, an option label and a price
 * label inside a ConstraintLayout root. Only the three-argument inflate exists, so callers always
 * pass a parent argument, which may be null when attachToParent is false. inflate calls bind,
 * which casts the root, looks up three ids in order and throws NullPointerException naming the
 * first one missing.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import it.nbf.mandorlacchio.R;

public final class VariantOptionValueRowBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Same object as the root, because bind casts rootView instead of looking it up; this field and
   * getRootView() are interchangeable.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView optionText;

  @NonNull
  public final TextView priceText;

  private VariantOptionValueRowBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout layoutContainer, @NonNull ImageView optionCheckImage,
      @NonNull TextView optionText, @NonNull TextView priceText) {
    this.rootLayout = rootLayout;
    this.containerLayout = layoutContainer;
    this.checkImage = optionCheckImage;
    this.optionText = optionText;
    this.priceText = priceText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootLayout;
  }

  /**
   * Passing the parent lets the inflater build layout params for the row; attachToParent true
   * calls addView on the parent right away and so requires it to be non-null.
   */
  @NonNull
  public static VariantOptionValueRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.variant_optionvaluerow_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariantOptionValueRowBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // Done first and outside id tracking: a root that is not a ConstraintLayout throws
      // ClassCastException here, and id is not yet assigned.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      // The check image is bound from optionvaluerow_spunta.
      id = R.id.optionvaluerow_spunta;
      ImageView optionCheckImage = rootView.findViewById(id);
      if (optionCheckImage == null) {
        break missingId;
      }

      id = R.id.optionvaluerow_txt;
      TextView optionText = rootView.findViewById(id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.optionvaluerow_txtPrice;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      return new VariantOptionValueRowBinding((ConstraintLayout) rootView, layoutContainer,
          optionCheckImage, optionText, priceText);
    }
    // If only the price text is missing, id still holds optionvaluerow_txtPrice, so the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
