/*
 * Holds typed references to the views of amico_layout so callers reach them as fields instead of
 * repeated lookups. An instance comes either from inflate, which builds R.layout.amico_layout and
 * then delegates to bind, or from bind on an existing view tree. bind looks up every required id
 * under the root and either returns a binding with every field set or throws NullPointerException
 * naming the first id it could not find. The root must be a RelativeLayout, because bind casts it.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class AmicoBinding {
  /**
   * The very view passed to bind, cast to RelativeLayout; getRoot hands this same object back.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button amicoBtnEmail;

  @NonNull
  public final Button amicoBtnSms;

  @NonNull
  public final Button amicoBtnWhatsapp;

  @NonNull
  public final LinearLayout amicoLayout;

  @NonNull
  public final TextView amicoLblCellulare;

  @NonNull
  public final TextView amicoLblContatto;

  @NonNull
  public final TextView amicoLblEmail;

  @NonNull
  public final EditText amicoTxtCellulare;

  @NonNull
  public final EditText amicoTxtContatto;

  @NonNull
  public final EditText amicoTxtEmail;

  /**
   * Reached only through bind, which has already checked every argument for null. amicoLayout2 is
   * the root cast again, and slideMenuLayout is only checked for presence; neither gets a field of
   * its own.
   */
  private AmicoBinding(@NonNull RelativeLayout rootView, @NonNull Button amicoBtnEmail,
      @NonNull Button amicoBtnSms, @NonNull Button amicoBtnWhatsapp,
      @NonNull LinearLayout amicoLayout, @NonNull TextView amicoLblCellulare,
      @NonNull TextView amicoLblContatto, @NonNull TextView amicoLblEmail,
      @NonNull RelativeLayout amicoLayout2, @NonNull EditText amicoTxtCellulare,
      @NonNull EditText amicoTxtContatto, @NonNull EditText amicoTxtEmail,
      @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.amicoBtnEmail = amicoBtnEmail;
    this.amicoBtnSms = amicoBtnSms;
    this.amicoBtnWhatsapp = amicoBtnWhatsapp;
    this.amicoLayout = amicoLayout;
    this.amicoLblCellulare = amicoLblCellulare;
    this.amicoLblContatto = amicoLblContatto;
    this.amicoLblEmail = amicoLblEmail;
    this.amicoTxtCellulare = amicoTxtCellulare;
    this.amicoTxtContatto = amicoTxtContatto;
    this.amicoTxtEmail = amicoTxtEmail;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmicoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmicoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while keeping attachToParent false lets the inflater take layout parameters
    // from parent without adding the view. Whether the view is added is decided just below.
    View root = inflater.inflate(R.layout.amico_layout, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmicoBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.amico_btnEmail;
      Button amicoBtnEmail = rootView.findViewById(id);
      if (amicoBtnEmail == null) {
        break missingId;
      }

      id = R.id.amico_btnSms;
      Button amicoBtnSms = rootView.findViewById(id);
      if (amicoBtnSms == null) {
        break missingId;
      }

      id = R.id.amico_btnWhatsapp;
      Button amicoBtnWhatsapp = rootView.findViewById(id);
      if (amicoBtnWhatsapp == null) {
        break missingId;
      }

      id = R.id.amico_Layout;
      LinearLayout amicoLayout = rootView.findViewById(id);
      if (amicoLayout == null) {
        break missingId;
      }

      id = R.id.amico_lblCellulare;
      TextView amicoLblCellulare = rootView.findViewById(id);
      if (amicoLblCellulare == null) {
        break missingId;
      }

      id = R.id.amico_lblContatto;
      TextView amicoLblContatto = rootView.findViewById(id);
      if (amicoLblContatto == null) {
        break missingId;
      }

      id = R.id.amico_lblEmail;
      TextView amicoLblEmail = rootView.findViewById(id);
      if (amicoLblEmail == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as amicoLayout2. A root that is not a
      // RelativeLayout throws ClassCastException instead of reporting a missing id.
      RelativeLayout amicoLayout2 = (RelativeLayout) rootView;

      id = R.id.amico_txtCellulare;
      EditText amicoTxtCellulare = rootView.findViewById(id);
      if (amicoTxtCellulare == null) {
        break missingId;
      }

      id = R.id.amico_txtContatto;
      EditText amicoTxtContatto = rootView.findViewById(id);
      if (amicoTxtContatto == null) {
        break missingId;
      }

      id = R.id.amico_txtEmail;
      EditText amicoTxtEmail = rootView.findViewById(id);
      if (amicoTxtEmail == null) {
        break missingId;
      }

      // slideMenu_layout is required even though no field keeps it, so a layout without this view
      // fails binding.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new AmicoBinding((RelativeLayout) rootView, amicoBtnEmail, amicoBtnSms,
          amicoBtnWhatsapp, amicoLayout, amicoLblCellulare, amicoLblContatto, amicoLblEmail,
          amicoLayout2, amicoTxtCellulare, amicoTxtContatto, amicoTxtEmail, slideMenuLayout);
    }
    // Reached only through a break, with id holding the last id tried. For example, if
    // amico_btnSms and amico_txtEmail are both absent, btnSms is checked first, so its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
