/*
 * Wraps the view tree of the coupondettaglio layout and exposes its children as final fields. Both
 * inflate overloads inflate the layout without attaching it and then hand the root to bind, which
 * is also the entry point for an already inflated root. bind resolves twenty child ids in a fixed
 * order and throws on the first one not found, so the private constructor runs only after every
 * lookup succeeded and every public field is non-null for the life of the binding. The root must
 * be a RelativeLayout, because bind casts it.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class CouponDetailBinding {
  /**
   * Holds the same object as mainLayout, since bind fills both from the root view; getRootView
   * returns it.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView barcodeImage;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView requestImage;

  @NonNull
  public final ImageView requestUrlImage;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRootView() refer
   * to one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final LinearLayout row1Layout;

  @NonNull
  public final LinearLayout row2Layout;

  @NonNull
  public final SPImageSlider imageSlider;

  @NonNull
  public final TextView attribute1Text;

  @NonNull
  public final TextView attribute2Text;

  @NonNull
  public final TextView attribute3Text;

  @NonNull
  public final TextView attribute4Text;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView pdvText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView validityText;

  private CouponDetailBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LinearLayout buttonsLayout, @NonNull ImageView barcodeImage,
      @NonNull ImageView infoImage, @NonNull ImageView qrCodeImage, @NonNull ImageView requestImage,
      @NonNull ImageView requestUrlImage, @NonNull RelativeLayout mainLayout,
      @NonNull LinearLayout row1Layout, @NonNull LinearLayout row2Layout,
      @NonNull SPImageSlider imageSlider, @NonNull TextView attribute1Text,
      @NonNull TextView attribute2Text, @NonNull TextView attribute3Text,
      @NonNull TextView attribute4Text, @NonNull TextView descriptionText,
      @NonNull TextView pdvText, @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull TextView validityText, @NonNull NestedScrollView scrollView,
      @NonNull SlideMenu slideMenu) {
    this.rootLayout = rootLayout;
    this.barcodeImage = barcodeImage;
    this.infoImage = infoImage;
    this.qrCodeImage = qrCodeImage;
    this.requestImage = requestImage;
    this.requestUrlImage = requestUrlImage;
    this.mainLayout = mainLayout;
    this.row1Layout = row1Layout;
    this.row2Layout = row2Layout;
    this.imageSlider = imageSlider;
    this.attribute1Text = attribute1Text;
    this.attribute2Text = attribute2Text;
    this.attribute3Text = attribute3Text;
    this.attribute4Text = attribute4Text;
    this.descriptionText = descriptionText;
    this.pdvText = pdvText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.validityText = validityText;
  }

  /**
   * Returns the view handed to bind, so a caller can display or attach the whole tree from one
   * reference.
   */
  @NonNull
  public RelativeLayout getRootView() {
    return rootLayout;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and is not attached;
   * the caller must add getRootView() somewhere itself.
   */
  @NonNull
  public static CouponDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can build matching layout params; attaching is done
   * by hand with addView afterwards. When attachToParent is true the parent must be non-null,
   * because addView is called on it directly.
   */
  @NonNull
  public static CouponDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coupondettaglio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the whole subtree of rootView, so each id may sit at any depth. For
   * example, if coupondettaglio_imgInfo is absent, the lookups for buttonsLyt and imgBarcode
   * succeed, the imgInfo lookup returns null, control leaves the labelled block with id still
   * holding imgInfo's id, and the exception names that resource.
   */
  @NonNull
  public static CouponDetailBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The block always ends in return, so breaking out of it is the only way to reach the throw
    // below.
    missingId: {
      id = R.id.coupondettaglio_buttonsLyt;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_imgBarcode;
      ImageView barcodeImage = rootView.findViewById(id);
      if (barcodeImage == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_imgInfo;
      ImageView infoImage = rootView.findViewById(id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_imgQRCode;
      ImageView qrCodeImage = rootView.findViewById(id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_imgRichiedi;
      ImageView requestImage = rootView.findViewById(id);
      if (requestImage == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_imgRichiediUrl;
      ImageView requestUrlImage = rootView.findViewById(id);
      if (requestUrlImage == null) {
        break missingId;
      }

      // A cast, not a lookup: a root of another type throws ClassCastException here, and since id
      // is not updated the failure does not go through the missing-view message.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.coupondettaglio_layoutRiga1;
      LinearLayout row1Layout = rootView.findViewById(id);
      if (row1Layout == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_layoutRiga2;
      LinearLayout row2Layout = rootView.findViewById(id);
      if (row2Layout == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_slider;
      SPImageSlider imageSlider = rootView.findViewById(id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtCaratt1;
      TextView attribute1Text = rootView.findViewById(id);
      if (attribute1Text == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtCaratt2;
      TextView attribute2Text = rootView.findViewById(id);
      if (attribute2Text == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtCaratt3;
      TextView attribute3Text = rootView.findViewById(id);
      if (attribute3Text == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtCaratt4;
      TextView attribute4Text = rootView.findViewById(id);
      if (attribute4Text == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtDescr;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtPdv;
      TextView pdvText = rootView.findViewById(id);
      if (pdvText == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtSottotitolo;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtTitolo;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.coupondettaglio_txtValidita;
      TextView validityText = rootView.findViewById(id);
      if (validityText == null) {
        break missingId;
      }

      // scroll_view and slideMenu_layout are unprefixed ids, yet they must still be found inside
      // this layout or bind throws.
      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      return new CouponDetailBinding((RelativeLayout) rootView, buttonsLayout, barcodeImage,
          infoImage, qrCodeImage, requestImage, requestUrlImage, mainLayout, row1Layout, row2Layout,
          imageSlider, attribute1Text, attribute2Text, attribute3Text, attribute4Text,
          descriptionText, pdvText, subtitleText, titleText, validityText, scrollView, slideMenu);
    }
    // The local reuses the label's name; Java keeps labels and variables in separate namespaces,
    // so the two do not clash. getResourceName returns the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing id ends here, so the caller sees the failure at bind time rather than as a
    // null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
