/*
 * Holds the children of the esitogame layout, among them a ScratchImageView from the cooltechworks
 * library, as non-null final fields. The one-argument inflate forwards to the three-argument one,
 * which inflates without attaching, optionally adds the root to the parent, and then calls bind.
 * bind looks up ten child ids in order and throws NullPointerException naming the first one
 * missing; the root itself must be a RelativeLayout and is what getRootView returns.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cooltechworks.views.ScratchImageView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class EsitoGameBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final Button proseguiButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout gameLayout;

  /**
   * A third-party view type; the esitogame_scratchImage id must resolve to a ScratchImageView, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ScratchImageView scratchImage;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView okDescriptionText;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final TextView instructionsText;

  /**
   * Called only from bind once all ten lookups succeeded; argument order follows the lookup order.
   */
  private EsitoGameBinding(@NonNull RelativeLayout rootLayout, @NonNull Button proseguiButton,
      @NonNull ImageView image, @NonNull LinearLayout gameLayout,
      @NonNull LinearLayout descriptionLayout, @NonNull RelativeLayout mainLayout,
      @NonNull ScratchImageView scratchImage, @NonNull TextView descriptionText,
      @NonNull TextView okDescriptionText, @NonNull TextView errorsText,
      @NonNull TextView instructionsText, @NonNull SlideMenu slideMenu) {
    this.rootLayout = rootLayout;
    this.proseguiButton = proseguiButton;
    this.image = image;
    this.gameLayout = gameLayout;
    this.scratchImage = scratchImage;
    this.descriptionText = descriptionText;
    this.okDescriptionText = okDescriptionText;
    this.errorsText = errorsText;
    this.instructionsText = instructionsText;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootLayout;
  }

  @NonNull
  public static EsitoGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent only for layout params; with attachToParent true the parent must
   * be non-null, since addView is called on it.
   */
  @NonNull
  public static EsitoGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.esitogame_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EsitoGameBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Leaving this block is the only route to the throw; a completed pass always returns a
    // binding.
    missingId: {
      id = R.id.esitogame_btnProsegui;
      Button proseguiButton = rootView.findViewById(id);
      if (proseguiButton == null) {
        break missingId;
      }

      id = R.id.esitogame_img;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.esitogame_Layout;
      LinearLayout gameLayout = rootView.findViewById(id);
      if (gameLayout == null) {
        break missingId;
      }

      id = R.id.esitogame_llDescrEsito;
      LinearLayout descriptionLayout = rootView.findViewById(id);
      if (descriptionLayout == null) {
        break missingId;
      }

      // Cast of the root rather than a lookup, so it does not change id; a root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.esitogame_scratchImage;
      ScratchImageView scratchImage = rootView.findViewById(id);
      if (scratchImage == null) {
        break missingId;
      }

      id = R.id.esitogame_txtDescrEsito;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      // txtDescrEsito and txtDescrEsitoOK are two distinct ids, both required, bound to
      // descriptionText and okDescriptionText respectively.
      id = R.id.esitogame_txtDescrEsitoOK;
      TextView okDescriptionText = rootView.findViewById(id);
      if (okDescriptionText == null) {
        break missingId;
      }

      id = R.id.esitogame_txtErrors;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      id = R.id.esitogame_txtIstruzioni;
      TextView instructionsText = rootView.findViewById(id);
      if (instructionsText == null) {
        break missingId;
      }

      // Checked last here, so slideMenu_layout is reported only when every esitogame id was found.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      return new EsitoGameBinding((RelativeLayout) rootView, proseguiButton, image,
          gameLayout, descriptionLayout, mainLayout, scratchImage, descriptionText,
          okDescriptionText, errorsText, instructionsText, slideMenu);
    }
    // id still holds the id whose lookup failed, so its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
