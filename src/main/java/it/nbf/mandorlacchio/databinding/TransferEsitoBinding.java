/*
 * Binds the transferesito layout to a Button, a LinearLayout and two TextViews, and also requires
 * transferesito_txtErrors and slideMenu_layout to be present. The one-argument inflate forwards to
 * the three-argument one, which inflates without attaching, optionally adds the root to the
 * parent, and calls bind. bind checks slideMenu_layout first, so when several ids are missing that
 * one is reported. The root must be a RelativeLayout, because it is cast.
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

public final class TransferEsitoBinding {
  /**
   * Also passed to the constructor as mainLayout, since bind obtains both from the same root view.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final Button newButton;

  @NonNull
  public final LinearLayout transferLayout;

  @NonNull
  public final TextView descriptionText;

  /**
   * Filled from the transferesito_txtMessaggio lookup, which reaches the constructor under the
   * parameter name textMessage.
   */
  @NonNull
  public final TextView messageText;

  /**
   * Two text parameters are received: the one bound to the txtErrors id is dropped and the one
   * bound to the txtMessaggio id becomes messageText.
   */
  private TransferEsitoBinding(@NonNull RelativeLayout rootLayout, @NonNull SlideMenu slideMenu,
      @NonNull Button newButton, @NonNull LinearLayout transferLayout,
      @NonNull RelativeLayout mainLayout, @NonNull TextView descriptionText,
      @NonNull TextView txtErrors, @NonNull TextView textMessage) {
    this.rootLayout = rootLayout;
    this.newButton = newButton;
    this.transferLayout = transferLayout;
    this.descriptionText = descriptionText;
    this.messageText = textMessage;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootLayout;
  }

  @NonNull
  public static TransferEsitoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only provides layout params during inflation; when attachToParent is true it must
   * be non-null, since addView is called on it.
   */
  @NonNull
  public static TransferEsitoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transferesito_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferEsitoBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      // Checked before any transferesito id, so a missing slideMenu_layout hides any other missing
      // view from the message.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      id = R.id.transferesito_btnNuovo;
      Button newButton = rootView.findViewById(id);
      if (newButton == null) {
        break missingId;
      }

      id = R.id.transferesito_Layout;
      LinearLayout transferLayout = rootView.findViewById(id);
      if (transferLayout == null) {
        break missingId;
      }

      // A cast of the root, not a lookup: id keeps its previous value, and a root of another type
      // throws ClassCastException.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.transferesito_txtDescrEsito;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      // transferesito_txtErrors must still be present for bind to succeed.
      id = R.id.transferesito_txtErrors;
      TextView txtErrors = rootView.findViewById(id);
      if (txtErrors == null) {
        break missingId;
      }

      id = R.id.transferesito_txtMessaggio;
      TextView textMessage = rootView.findViewById(id);
      if (textMessage == null) {
        break missingId;
      }

      return new TransferEsitoBinding((RelativeLayout) rootView, slideMenu, newButton,
          transferLayout, mainLayout, descriptionText, txtErrors, textMessage);
    }
    // id holds the lookup that failed; its full resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
