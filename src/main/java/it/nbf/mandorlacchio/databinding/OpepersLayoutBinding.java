/*
 * Binds opepers_layout and gives typed access to its views. These are a Button, a LinearLayout
 * with its own ImageView and TextView, three TextViews, an outer LinearLayout, an EditText and one
 * more TextView. inflate creates the root and passes it to bind. bind runs eleven id lookups plus
 * a cast of the root in a fixed order and builds the instance only when all succeed. A missing
 * view ends binding with a NullPointerException naming its id. Callers reach the views through the
 * public fields and the root through getRoot.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class OpepersLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Assigned from the opepers_btnAvanti lookup; a view with that id that is not a Button makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final Button opepersBtnAvanti;

  /**
   * Typed as a LinearLayout, so the layout must declare a LinearLayout or subclass with the
   * opepers_btnRileva id.
   */
  @NonNull
  public final LinearLayout opepersBtnRileva;

  @NonNull
  public final ImageView opepersBtnRilevaImg;

  @NonNull
  public final TextView opepersBtnRilevaTxt;

  @NonNull
  public final TextView opepersDescr1;

  @NonNull
  public final TextView opepersDescr2;

  @NonNull
  public final TextView opepersDescr3;

  @NonNull
  public final LinearLayout opepersLayout;

  /**
   * EditText extends TextView, so a plain TextView carrying opepers_txtCodice would fail the cast
   * in bind.
   */
  @NonNull
  public final EditText opepersTxtCodice;

  @NonNull
  public final TextView opepersTxtErrors;

  /**
   * Private, so only bind creates instances, and it passes only views it has already found.
   */
  private OpepersLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button opepersBtnAvanti,
      @NonNull LinearLayout opepersBtnRileva, @NonNull ImageView opepersBtnRilevaImg,
      @NonNull TextView opepersBtnRilevaTxt, @NonNull TextView opepersDescr1,
      @NonNull TextView opepersDescr2, @NonNull TextView opepersDescr3,
      @NonNull LinearLayout opepersLayout, @NonNull RelativeLayout rootView2,
      @NonNull EditText opepersTxtCodice, @NonNull TextView opepersTxtErrors,
      @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.opepersBtnAvanti = opepersBtnAvanti;
    this.opepersBtnRileva = opepersBtnRileva;
    this.opepersBtnRilevaImg = opepersBtnRilevaImg;
    this.opepersBtnRilevaTxt = opepersBtnRilevaTxt;
    this.opepersDescr1 = opepersDescr1;
    this.opepersDescr2 = opepersDescr2;
    this.opepersDescr3 = opepersDescr3;
    this.opepersLayout = opepersLayout;
    this.opepersTxtCodice = opepersTxtCodice;
    this.opepersTxtErrors = opepersTxtErrors;
  }

  /**
   * The RelativeLayout root that was passed to bind.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpepersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpepersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes root the layout's own top view; with true the
    // inflater would return the parent instead.
    View root = inflater.inflate(R.layout.opepers_layout, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpepersLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below that returns null breaks to the shared throw, with id holding the
    // resource that failed.
    missingId: {
      id = R.id.opepers_btnAvanti;
      Button opepersBtnAvanti = rootView.findViewById(id);
      if (opepersBtnAvanti == null) {
        break missingId;
      }

      id = R.id.opepers_btnRileva;
      LinearLayout opepersBtnRileva = rootView.findViewById(id);
      if (opepersBtnRileva == null) {
        break missingId;
      }

      // The image and text inside the opepers_btnRileva container are searched from the root, not
      // from the container, so they only need to be somewhere in the tree.
      id = R.id.opepers_btnRileva_img;
      ImageView opepersBtnRilevaImg = rootView.findViewById(id);
      if (opepersBtnRilevaImg == null) {
        break missingId;
      }

      id = R.id.opepers_btnRileva_txt;
      TextView opepersBtnRilevaTxt = rootView.findViewById(id);
      if (opepersBtnRilevaTxt == null) {
        break missingId;
      }

      id = R.id.opepers_descr_1;
      TextView opepersDescr1 = rootView.findViewById(id);
      if (opepersDescr1 == null) {
        break missingId;
      }

      id = R.id.opepers_descr_2;
      TextView opepersDescr2 = rootView.findViewById(id);
      if (opepersDescr2 == null) {
        break missingId;
      }

      id = R.id.opepers_descr_3;
      TextView opepersDescr3 = rootView.findViewById(id);
      if (opepersDescr3 == null) {
        break missingId;
      }

      id = R.id.opepers_Layout;
      LinearLayout opepersLayout = rootView.findViewById(id);
      if (opepersLayout == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException before the
      // remaining three lookups run.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.opepers_txtCodice;
      EditText opepersTxtCodice = rootView.findViewById(id);
      if (opepersTxtCodice == null) {
        break missingId;
      }

      id = R.id.opepers_txtErrors;
      TextView opepersTxtErrors = rootView.findViewById(id);
      if (opepersTxtErrors == null) {
        break missingId;
      }

      // This id is also required by other layouts; the search covers only this root's subtree.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new OpepersLayoutBinding((RelativeLayout) rootView, opepersBtnAvanti, opepersBtnRileva,
          opepersBtnRilevaImg, opepersBtnRilevaTxt, opepersDescr1, opepersDescr2, opepersDescr3,
          opepersLayout, rootView2, opepersTxtCodice, opepersTxtErrors, slideMenuLayout);
    }
    // Example: if all views up to opepers_txtCodice exist but opepers_txtErrors does not, id holds
    // R.id.opepers_txtErrors and the message ends with its package:id/opepers_txtErrors name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
