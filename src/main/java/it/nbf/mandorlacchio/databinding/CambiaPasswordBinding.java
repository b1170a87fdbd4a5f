/*
 * Collects the button, header, two editable fields and two text views of cambiapwd_layout into
 * final fields. inflate creates the layout from resources and delegates to bind. bind checks each
 * required id in turn and returns a binding whose fields are all non-null, or throws
 * NullPointerException with the name of the first missing id. Unlike several other bindings in
 * this package, it does not require slideMenu_layout.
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

public final class CambiaPasswordBinding {
  /**
   * Root RelativeLayout. bind casts the passed view to this type, so binding a root of any other
   * type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cambiapwdBtnCambia;

  @NonNull
  public final LinearLayout cambiapwdHeader;

  @NonNull
  public final LinearLayout cambiapwdLayout;

  @NonNull
  public final EditText cambiapwdTxtConfermaPassword;

  @NonNull
  public final TextView cambiapwdTxtDescr;

  @NonNull
  public final EditText cambiapwdTxtNuovaPassword;

  @NonNull
  public final TextView cambiapwdTxtTitle;

  /**
   * cambiapwdLayout2 arrives as the root cast again and has no field of its own; getRoot yields
   * the same object.
   */
  private CambiaPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull Button cambiapwdBtnCambia, @NonNull LinearLayout cambiapwdHeader,
      @NonNull LinearLayout cambiapwdLayout, @NonNull RelativeLayout cambiapwdLayout2,
      @NonNull EditText cambiapwdTxtConfermaPassword, @NonNull TextView cambiapwdTxtDescr,
      @NonNull EditText cambiapwdTxtNuovaPassword, @NonNull TextView cambiapwdTxtTitle) {
    this.rootView = rootView;
    this.cambiapwdBtnCambia = cambiapwdBtnCambia;
    this.cambiapwdHeader = cambiapwdHeader;
    this.cambiapwdLayout = cambiapwdLayout;
    this.cambiapwdTxtConfermaPassword = cambiapwdTxtConfermaPassword;
    this.cambiapwdTxtDescr = cambiapwdTxtDescr;
    this.cambiapwdTxtNuovaPassword = cambiapwdTxtNuovaPassword;
    this.cambiapwdTxtTitle = cambiapwdTxtTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CambiaPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CambiaPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout parameters; adding to parent happens in the
    // following check.
    View root = inflater.inflate(R.layout.cambiapwd_layout, parent, false);
    // Calling addView here requires parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CambiaPasswordBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cambiapwd_btnCambia;
      Button cambiapwdBtnCambia = rootView.findViewById(id);
      if (cambiapwdBtnCambia == null) {
        break missingId;
      }

      id = R.id.cambiapwd_Header;
      LinearLayout cambiapwdHeader = rootView.findViewById(id);
      if (cambiapwdHeader == null) {
        break missingId;
      }

      id = R.id.cambiapwd_Layout;
      LinearLayout cambiapwdLayout = rootView.findViewById(id);
      if (cambiapwdLayout == null) {
        break missingId;
      }

      // Taken from the root itself, so this step can never reach the missing-id path.
      RelativeLayout cambiapwdLayout2 = (RelativeLayout) rootView;

      // Lookups run in a fixed order. With both password fields absent, the error names
      // cambiapwd_txtConfermaPassword, because it is checked before cambiapwd_txtNuovaPassword.
      id = R.id.cambiapwd_txtConfermaPassword;
      EditText cambiapwdTxtConfermaPassword = rootView.findViewById(id);
      if (cambiapwdTxtConfermaPassword == null) {
        break missingId;
      }

      id = R.id.cambiapwd_txtDescr;
      TextView cambiapwdTxtDescr = rootView.findViewById(id);
      if (cambiapwdTxtDescr == null) {
        break missingId;
      }

      id = R.id.cambiapwd_txtNuovaPassword;
      EditText cambiapwdTxtNuovaPassword = rootView.findViewById(id);
      if (cambiapwdTxtNuovaPassword == null) {
        break missingId;
      }

      id = R.id.cambiapwd_txtTitle;
      TextView cambiapwdTxtTitle = rootView.findViewById(id);
      if (cambiapwdTxtTitle == null) {
        break missingId;
      }

      return new CambiaPasswordBinding((RelativeLayout) rootView, cambiapwdBtnCambia,
          cambiapwdHeader, cambiapwdLayout, cambiapwdLayout2, cambiapwdTxtConfermaPassword,
          cambiapwdTxtDescr, cambiapwdTxtNuovaPassword, cambiapwdTxtTitle);
    }
    // id is left at the failing lookup, because each break happens right after the assignment that
    // set it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
