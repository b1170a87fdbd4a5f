/*
 * Wraps the view tree of the card_layout resource in an object whose final fields point straight
 * at its child views. Callers either use an inflate method, which creates the tree and passes it
 * to bind, or call bind on a tree they already hold. bind looks up each required id below the root
 * and stops at the first one it cannot find. It builds an instance only when all are present, so a
 * returned binding never holds a null view. The root must be a RelativeLayout, and the tree must
 * also contain slideMenu_layout, an id the other slide-menu bindings in this package require too.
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

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.EasyFlipView;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class CardDetailBinding {
  /**
   * The layout root itself, reached through getRoot; bind stores the object it was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView btnAvanti;

  @NonNull
  public final ImageView btnIndietro;

  @NonNull
  public final ImageView imgSaldo1;

  @NonNull
  public final ImageView imgSaldo2;

  @NonNull
  public final ImageView imgSaldo3;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView lblDescrSaldo1;

  @NonNull
  public final TextView lblDescrSaldo2;

  @NonNull
  public final TextView lblDescrSaldo3;

  @NonNull
  public final TextView lblSaldo1;

  @NonNull
  public final TextView lblSaldo2;

  @NonNull
  public final TextView lblSaldo3;

  @NonNull
  public final TextView txtSaldo1;

  @NonNull
  public final TextView txtSaldo2;

  @NonNull
  public final TextView txtSaldo3;

  /**
   * Parameters follow bind's lookup order and many share a type, so a swapped argument still
   * compiles; keep this list and the call in bind in step. Only views with a public field are
   * assigned.
   */
  private CardDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView btnAvanti,
      @NonNull ImageView btnIndietro, @NonNull EasyFlipView carddetailEasyFlipView,
      @NonNull ImageView imgSaldo1, @NonNull ImageView imgSaldo2, @NonNull ImageView imgSaldo3,
      @NonNull LinearLayout layout, @NonNull LinearLayout btnAvantiLayout,
      @NonNull LinearLayout btnIndietroLayout, @NonNull TextView lblDescrSaldo1,
      @NonNull TextView lblDescrSaldo2, @NonNull TextView lblDescrSaldo3,
      @NonNull TextView lblSaldo1, @NonNull TextView lblSaldo2, @NonNull TextView lblSaldo3,
      @NonNull LinearLayout llcardLayout, @NonNull LinearLayout llsaldiLayout,
      @NonNull RelativeLayout rootLayout, @NonNull TextView txtSaldo1, @NonNull TextView txtSaldo2,
      @NonNull TextView txtSaldo3, @NonNull SlideMenu slidemenuLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnAvanti = btnAvanti;
    this.btnIndietro = btnIndietro;
    this.imgSaldo1 = imgSaldo1;
    this.imgSaldo2 = imgSaldo2;
    this.imgSaldo3 = imgSaldo3;
    this.layout = layout;
    this.lblDescrSaldo1 = lblDescrSaldo1;
    this.lblDescrSaldo2 = lblDescrSaldo2;
    this.lblDescrSaldo3 = lblDescrSaldo3;
    this.lblSaldo1 = lblSaldo1;
    this.lblSaldo2 = lblSaldo2;
    this.lblSaldo3 = lblSaldo3;
    this.txtSaldo1 = txtSaldo1;
    this.txtSaldo2 = txtSaldo2;
    this.txtSaldo3 = txtSaldo3;
  }

  /**
   * Returns the object passed to bind, cast to RelativeLayout, which is the view to display or
   * attach.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static CardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for that
    // parent. It still returns the layout root rather than the parent, and bind must receive that
    // root.
    View root = inflater.inflate(R.layout.card_layout, parent, false);
    // When attachToParent is true, parent must not be null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDetailBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A break anywhere in this block skips the constructor and lands on the throw below, so the
    // lookups run in this order and the first absent id wins: if carddetail_imgSaldo2 and
    // carddetail_txtSaldo3 are both missing, the message names carddetail_imgSaldo2.
    missingId: {
      id = R.id.carddetail_bottomLayout;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.carddetail_btnAvanti;
      ImageView btnAvanti = rootView.findViewById(id);
      if (btnAvanti == null) {
        break missingId;
      }

      id = R.id.carddetail_btnIndietro;
      ImageView btnIndietro = rootView.findViewById(id);
      if (btnIndietro == null) {
        break missingId;
      }

      // Required like every other id here: a layout without this EasyFlipView fails binding at
      // this point.
      id = R.id.carddetail_easyFlipView;
      EasyFlipView carddetailEasyFlipView = rootView.findViewById(id);
      if (carddetailEasyFlipView == null) {
        break missingId;
      }

      id = R.id.carddetail_imgSaldo1;
      ImageView imgSaldo1 = rootView.findViewById(id);
      if (imgSaldo1 == null) {
        break missingId;
      }

      id = R.id.carddetail_imgSaldo2;
      ImageView imgSaldo2 = rootView.findViewById(id);
      if (imgSaldo2 == null) {
        break missingId;
      }

      id = R.id.carddetail_imgSaldo3;
      ImageView imgSaldo3 = rootView.findViewById(id);
      if (imgSaldo3 == null) {
        break missingId;
      }

      id = R.id.carddetail_Layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.carddetail_layoutBtnAvanti;
      LinearLayout btnAvantiLayout = rootView.findViewById(id);
      if (btnAvantiLayout == null) {
        break missingId;
      }

      id = R.id.carddetail_layoutBtnIndietro;
      LinearLayout btnIndietroLayout = rootView.findViewById(id);
      if (btnIndietroLayout == null) {
        break missingId;
      }

      id = R.id.carddetail_lblDescrSaldo1;
      TextView lblDescrSaldo1 = rootView.findViewById(id);
      if (lblDescrSaldo1 == null) {
        break missingId;
      }

      id = R.id.carddetail_lblDescrSaldo2;
      TextView lblDescrSaldo2 = rootView.findViewById(id);
      if (lblDescrSaldo2 == null) {
        break missingId;
      }

      id = R.id.carddetail_lblDescrSaldo3;
      TextView lblDescrSaldo3 = rootView.findViewById(id);
      if (lblDescrSaldo3 == null) {
        break missingId;
      }

      id = R.id.carddetail_lblSaldo1;
      TextView lblSaldo1 = rootView.findViewById(id);
      if (lblSaldo1 == null) {
        break missingId;
      }

      id = R.id.carddetail_lblSaldo2;
      TextView lblSaldo2 = rootView.findViewById(id);
      if (lblSaldo2 == null) {
        break missingId;
      }

      id = R.id.carddetail_lblSaldo3;
      TextView lblSaldo3 = rootView.findViewById(id);
      if (lblSaldo3 == null) {
        break missingId;
      }

      id = R.id.carddetail_llcard;
      LinearLayout llcardLayout = rootView.findViewById(id);
      if (llcardLayout == null) {
        break missingId;
      }

      id = R.id.carddetail_llsaldi;
      LinearLayout llsaldiLayout = rootView.findViewById(id);
      if (llsaldiLayout == null) {
        break missingId;
      }

      // The root needs no lookup, so id is left untouched; if the layout's root is not a
      // RelativeLayout this cast throws ClassCastException instead of the missing-view exception.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.carddetail_txtSaldo1;
      TextView txtSaldo1 = rootView.findViewById(id);
      if (txtSaldo1 == null) {
        break missingId;
      }

      id = R.id.carddetail_txtSaldo2;
      TextView txtSaldo2 = rootView.findViewById(id);
      if (txtSaldo2 == null) {
        break missingId;
      }

      id = R.id.carddetail_txtSaldo3;
      TextView txtSaldo3 = rootView.findViewById(id);
      if (txtSaldo3 == null) {
        break missingId;
      }

      // This id has no carddetail prefix; since other bindings in this package look it up too,
      // each of their layouts must contain a view with it.
      id = R.id.slideMenu_layout;
      SlideMenu slidemenuLayout = rootView.findViewById(id);
      if (slidemenuLayout == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; rootView and rootLayout are the same object.
      return new CardDetailBinding((RelativeLayout) rootView, bottomLayout, btnAvanti, btnIndietro,
          carddetailEasyFlipView, imgSaldo1, imgSaldo2, imgSaldo3, layout, btnAvantiLayout,
          btnIndietroLayout, lblDescrSaldo1, lblDescrSaldo2, lblDescrSaldo3, lblSaldo1, lblSaldo2,
          lblSaldo3, llcardLayout, llsaldiLayout, rootLayout, txtSaldo1, txtSaldo2, txtSaldo3,
          slidemenuLayout);
    }
    // Only a break reaches this line, and each break directly follows its own assignment, so id
    // holds the id whose lookup returned null; getResourceName gives its full package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
