/*
 * Binds the pdvdettaglio_layout resource to typed fields. These cover a button container, a
 * description WebView, an image slider, a map layout, four texts, and a LinearLayout plus an
 * ImageView for each of eight contact or social channels. inflate creates the tree and hands its
 * root to bind. bind can also wrap an existing tree. bind resolves twenty-nine ids in a fixed
 * order, including scroll_view and slideMenu_layout. It builds the binding only when every lookup
 * succeeds. Otherwise it throws a NullPointerException whose message holds the resource name of
 * the first absent id. The root must be a RelativeLayout.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.MapLayout;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class PdvdettaglioBinding {
  private final RelativeLayout rootView;

  /**
   * Container found under pdvdettaglio_buttonsLyt.
   */
  public final LinearLayout buttonsLayout;

  /**
   * WebView found under pdvdettaglio_descrWV.
   */
  public final WebView descrWebView;

  /**
   * Each channel has two fields. The name ending in Layout holds the LinearLayout found under the
   * id without a V suffix, such as pdvdettaglio_imgEmail. The plain name holds the ImageView under
   * the id with the V suffix, such as pdvdettaglio_imgEmailV. The same pairing holds for Facebook,
   * Instagram, Pinterest, Sito, Tel, Twitter, Whatsapp and Youtube.
   */
  public final LinearLayout imgEmailLayout;

  public final ImageView imgEmail;

  public final LinearLayout imgFacebookLayout;

  public final ImageView imgFacebook;

  public final LinearLayout imgInstagramLayout;

  public final ImageView imgInstagram;

  public final LinearLayout imgPinterestLayout;

  public final ImageView imgPinterest;

  public final LinearLayout imgSitoLayout;

  public final ImageView imgSito;

  public final LinearLayout imgTelLayout;

  public final ImageView imgTel;

  public final LinearLayout imgTwitterLayout;

  public final ImageView imgTwitter;

  public final LinearLayout imgWhatsappLayout;

  public final ImageView imgWhatsapp;

  public final LinearLayout imgYoutubeLayout;

  public final ImageView imgYoutube;

  public final RelativeLayout mapRootLayout;

  /**
   * MapLayout found under pdvdettaglio_mapLayout.
   */
  public final MapLayout mapLayout;

  /**
   * SPImageSlider found under pdvdettaglio_slider.
   */
  public final SPImageSlider slider;

  public final TextView txtDescr1;

  public final TextView txtIndirizzo;

  public final TextView txtRagsoc;

  public final TextView txtTelEmail;

  /**
   * Only bind calls this, after every lookup succeeded, so each view assigned here is non-null.
   * Arguments arrive in the order bind checked them, with the root-derived RelativeLayout between
   * the Youtube pair and the map.
   */
  private PdvdettaglioBinding(RelativeLayout rootView, LinearLayout pdvdettaglioButtonsLyt,
      WebView pdvdettaglioDescrWV, LinearLayout pdvdettaglioImgEmail, ImageView pdvdettaglioImgEmailV,
      LinearLayout pdvdettaglioImgFacebook, ImageView pdvdettaglioImgFacebookV,
      LinearLayout pdvdettaglioImgInstagram, ImageView pdvdettaglioImgInstagramV,
      LinearLayout pdvdettaglioImgPinterest, ImageView pdvdettaglioImgPinterestV,
      LinearLayout pdvdettaglioImgSito, ImageView pdvdettaglioImgSitoV,
      LinearLayout pdvdettaglioImgTel, ImageView pdvdettaglioImgTelV,
      LinearLayout pdvdettaglioImgTwitter, ImageView pdvdettaglioImgTwitterV,
      LinearLayout pdvdettaglioImgWhatsapp, ImageView pdvdettaglioImgWhatsappV,
      LinearLayout pdvdettaglioImgYoutube, ImageView pdvdettaglioImgYoutubeV,
      RelativeLayout pdvdettaglioLayoutRootViewID, MapLayout pdvdettaglioMapLayout,
      SPImageSlider pdvdettaglioSlider, TextView pdvdettaglioTxtDescr1, TextView pdvdettaglioTxtIndirizzo,
      TextView pdvdettaglioTxtRagsoc, TextView pdvdettaglioTxtTelEmail, NestedScrollView scrollView,
      SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.buttonsLayout = pdvdettaglioButtonsLyt;
    this.descrWebView = pdvdettaglioDescrWV;
    this.imgEmailLayout = pdvdettaglioImgEmail;
    this.imgEmail = pdvdettaglioImgEmailV;
    this.imgFacebookLayout = pdvdettaglioImgFacebook;
    this.imgFacebook = pdvdettaglioImgFacebookV;
    this.imgInstagramLayout = pdvdettaglioImgInstagram;
    this.imgInstagram = pdvdettaglioImgInstagramV;
    this.imgPinterestLayout = pdvdettaglioImgPinterest;
    this.imgPinterest = pdvdettaglioImgPinterestV;
    this.imgSitoLayout = pdvdettaglioImgSito;
    this.imgSito = pdvdettaglioImgSitoV;
    this.imgTelLayout = pdvdettaglioImgTel;
    this.imgTel = pdvdettaglioImgTelV;
    this.imgTwitterLayout = pdvdettaglioImgTwitter;
    this.imgTwitter = pdvdettaglioImgTwitterV;
    this.imgWhatsappLayout = pdvdettaglioImgWhatsapp;
    this.imgWhatsapp = pdvdettaglioImgWhatsappV;
    this.imgYoutubeLayout = pdvdettaglioImgYoutube;
    this.imgYoutube = pdvdettaglioImgYoutubeV;
    this.mapRootLayout = pdvdettaglioLayoutRootViewID;
    this.mapLayout = pdvdettaglioMapLayout;
    this.slider = pdvdettaglioSlider;
    this.txtDescr1 = pdvdettaglioTxtDescr1;
    this.txtIndirizzo = pdvdettaglioTxtIndirizzo;
    this.txtRagsoc = pdvdettaglioTxtRagsoc;
    this.txtTelEmail = pdvdettaglioTxtTelEmail;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root has no parent layout parameters and is not attached.
   */
  public static PdvdettaglioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PdvdettaglioBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used only so the inflater can create matching layout parameters. Attaching is left
    // to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pdvdettaglio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order: buttons, WebView, the eight channel pairs, map, slider,
   * texts, scroll view, then slide menu. Each channel's LinearLayout is checked before its
   * ImageView. So a layout lacking both pdvdettaglio_imgTel and pdvdettaglio_imgTelV reports
   * pdvdettaglio_imgTel.
   */
  public static PdvdettaglioBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.pdvdettaglio_buttonsLyt;
      LinearLayout pdvdettaglioButtonsLyt = rootView.findViewById(id);
      if (pdvdettaglioButtonsLyt == null) {
        break missingId;
      }

      // A failed lookup here ends binding before any channel view is searched.
      id = R.id.pdvdettaglio_descrWV;
      WebView pdvdettaglioDescrWV = rootView.findViewById(id);
      if (pdvdettaglioDescrWV == null) {
        break missingId;
      }

      // From this step through pdvdettaglio_imgYoutubeV, the sixteen channel ids alternate
      // container then image. Reordering these steps changes which id a multi-miss layout reports.
      id = R.id.pdvdettaglio_imgEmail;
      LinearLayout pdvdettaglioImgEmail = rootView.findViewById(id);
      if (pdvdettaglioImgEmail == null) {
        break missingId;
      }

      // The image of a channel is required even when its container was found. A container without
      // its V child still fails here.
      id = R.id.pdvdettaglio_imgEmailV;
      ImageView pdvdettaglioImgEmailV = rootView.findViewById(id);
      if (pdvdettaglioImgEmailV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgFacebook;
      LinearLayout pdvdettaglioImgFacebook = rootView.findViewById(id);
      if (pdvdettaglioImgFacebook == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgFacebookV;
      ImageView pdvdettaglioImgFacebookV = rootView.findViewById(id);
      if (pdvdettaglioImgFacebookV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgInstagram;
      LinearLayout pdvdettaglioImgInstagram = rootView.findViewById(id);
      if (pdvdettaglioImgInstagram == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgInstagramV;
      ImageView pdvdettaglioImgInstagramV = rootView.findViewById(id);
      if (pdvdettaglioImgInstagramV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgPinterest;
      LinearLayout pdvdettaglioImgPinterest = rootView.findViewById(id);
      if (pdvdettaglioImgPinterest == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgPinterestV;
      ImageView pdvdettaglioImgPinterestV = rootView.findViewById(id);
      if (pdvdettaglioImgPinterestV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgSito;
      LinearLayout pdvdettaglioImgSito = rootView.findViewById(id);
      if (pdvdettaglioImgSito == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgSitoV;
      ImageView pdvdettaglioImgSitoV = rootView.findViewById(id);
      if (pdvdettaglioImgSitoV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgTel;
      LinearLayout pdvdettaglioImgTel = rootView.findViewById(id);
      if (pdvdettaglioImgTel == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgTelV;
      ImageView pdvdettaglioImgTelV = rootView.findViewById(id);
      if (pdvdettaglioImgTelV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgTwitter;
      LinearLayout pdvdettaglioImgTwitter = rootView.findViewById(id);
      if (pdvdettaglioImgTwitter == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgTwitterV;
      ImageView pdvdettaglioImgTwitterV = rootView.findViewById(id);
      if (pdvdettaglioImgTwitterV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgWhatsapp;
      LinearLayout pdvdettaglioImgWhatsapp = rootView.findViewById(id);
      if (pdvdettaglioImgWhatsapp == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgWhatsappV;
      ImageView pdvdettaglioImgWhatsappV = rootView.findViewById(id);
      if (pdvdettaglioImgWhatsappV == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgYoutube;
      LinearLayout pdvdettaglioImgYoutube = rootView.findViewById(id);
      if (pdvdettaglioImgYoutube == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_imgYoutubeV;
      ImageView pdvdettaglioImgYoutubeV = rootView.findViewById(id);
      if (pdvdettaglioImgYoutubeV == null) {
        break missingId;
      }

      // No lookup here: the root fills this argument. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout pdvdettaglioLayoutRootViewID = (RelativeLayout) rootView;

      // The type is inferred from the variable, so a view of another class under this id fails
      // with ClassCastException instead of the missing-view error.
      id = R.id.pdvdettaglio_mapLayout;
      MapLayout pdvdettaglioMapLayout = rootView.findViewById(id);
      if (pdvdettaglioMapLayout == null) {
        break missingId;
      }

      // Same inference as the map: the view under pdvdettaglio_slider must be an SPImageSlider.
      id = R.id.pdvdettaglio_slider;
      SPImageSlider pdvdettaglioSlider = rootView.findViewById(id);
      if (pdvdettaglioSlider == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_txtDescr1;
      TextView pdvdettaglioTxtDescr1 = rootView.findViewById(id);
      if (pdvdettaglioTxtDescr1 == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_txtIndirizzo;
      TextView pdvdettaglioTxtIndirizzo = rootView.findViewById(id);
      if (pdvdettaglioTxtIndirizzo == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_txtRagsoc;
      TextView pdvdettaglioTxtRagsoc = rootView.findViewById(id);
      if (pdvdettaglioTxtRagsoc == null) {
        break missingId;
      }

      id = R.id.pdvdettaglio_txtTelEmail;
      TextView pdvdettaglioTxtTelEmail = rootView.findViewById(id);
      if (pdvdettaglioTxtTelEmail == null) {
        break missingId;
      }

      // Required like every other id, so binding fails on a layout without scroll_view or
      // slideMenu_layout.
      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new PdvdettaglioBinding((RelativeLayout) rootView, pdvdettaglioButtonsLyt,
          pdvdettaglioDescrWV, pdvdettaglioImgEmail, pdvdettaglioImgEmailV, pdvdettaglioImgFacebook,
          pdvdettaglioImgFacebookV, pdvdettaglioImgInstagram, pdvdettaglioImgInstagramV,
          pdvdettaglioImgPinterest, pdvdettaglioImgPinterestV, pdvdettaglioImgSito,
          pdvdettaglioImgSitoV, pdvdettaglioImgTel, pdvdettaglioImgTelV, pdvdettaglioImgTwitter,
          pdvdettaglioImgTwitterV, pdvdettaglioImgWhatsapp, pdvdettaglioImgWhatsappV,
          pdvdettaglioImgYoutube, pdvdettaglioImgYoutubeV, pdvdettaglioLayoutRootViewID,
          pdvdettaglioMapLayout, pdvdettaglioSlider, pdvdettaglioTxtDescr1, pdvdettaglioTxtIndirizzo,
          pdvdettaglioTxtRagsoc, pdvdettaglioTxtTelEmail, scrollView, slideMenuLayout);
    }
    // id keeps the value set just before the lookup that returned null. getResourceName turns it
    // into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
