/*
 * Gathers the children of the game layout: a detect control built as a LinearLayout with
 * separately bound image and text, three description texts plus an automatic-input description, a
 * code EditText, and LinearLayouts for the automatic and manual input areas. The one-argument
 * inflate forwards to the three-argument one, which inflates without attaching, optionally adds
 * the root to the parent, and calls bind. bind resolves fourteen ids in order and throws on the
 * first one not found, so every field is non-null once a binding exists. The root must be a
 * RelativeLayout.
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

public final class GameBinding {
  /**
   * Same object bind uses as mainLayout; returned by getRootView.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final Button nextButton;

  /**
   * Typed as LinearLayout, not Button: the game_btnRileva id must resolve to a LinearLayout, or
   * the generic findViewById result fails its cast in bind with ClassCastException.
   */
  @NonNull
  public final LinearLayout detectButton;

  /**
   * Found by its own id, game_btnRileva_img, so it is reachable without walking detectButton's
   * children.
   */
  @NonNull
  public final ImageView detectImage;

  /**
   * Found by its own id, game_btnRileva_txt, in the same way as detectImage.
   */
  @NonNull
  public final TextView detectText;

  @NonNull
  public final TextView description1Text;

  @NonNull
  public final TextView description2Text;

  @NonNull
  public final TextView description3Text;

  @NonNull
  public final TextView autoDescriptionText;

  /**
   * Bound from game_etCodice.
   */
  @NonNull
  public final EditText codeInput;

  @NonNull
  public final LinearLayout gameLayout;

  /**
   * The automatic and manual input layouts are separate required views; bind fails if either id is
   * absent.
   */
  @NonNull
  public final LinearLayout autoInputLayout;

  @NonNull
  public final LinearLayout manualInputLayout;

  @NonNull
  public final TextView errorsText;

  /**
   * Reached only from bind after all lookups succeeded; parameters follow the lookup order.
   */
  private GameBinding(@NonNull RelativeLayout rootLayout, @NonNull Button nextButton,
      @NonNull LinearLayout detectButton, @NonNull ImageView detectImage,
      @NonNull TextView detectText, @NonNull TextView description1Text,
      @NonNull TextView description2Text, @NonNull TextView description3Text,
      @NonNull TextView autoDescriptionText, @NonNull EditText codeInput,
      @NonNull LinearLayout gameLayout, @NonNull LinearLayout autoInputLayout,
      @NonNull LinearLayout manualInputLayout, @NonNull RelativeLayout mainLayout,
      @NonNull TextView errorsText, @NonNull SlideMenu slideMenu) {
    this.rootLayout = rootLayout;
    this.nextButton = nextButton;
    this.detectButton = detectButton;
    this.detectImage = detectImage;
    this.detectText = detectText;
    this.description1Text = description1Text;
    this.description2Text = description2Text;
    this.description3Text = description3Text;
    this.autoDescriptionText = autoDescriptionText;
    this.codeInput = codeInput;
    this.gameLayout = gameLayout;
    this.autoInputLayout = autoInputLayout;
    this.manualInputLayout = manualInputLayout;
    this.errorsText = errorsText;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootLayout;
  }

  @NonNull
  public static GameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params to the inflater; attachToParent true needs a non-null
   * parent, because addView is then called on it.
   */
  @NonNull
  public static GameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.game_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The block always ends in return, so the throw after it runs only through a break.
    missingId: {
      id = R.id.game_btnAvanti;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // If this id is missing, only game_btnAvanti has been checked, and the message names
      // game_btnRileva.
      id = R.id.game_btnRileva;
      LinearLayout detectButton = rootView.findViewById(id);
      if (detectButton == null) {
        break missingId;
      }

      id = R.id.game_btnRileva_img;
      ImageView detectImage = rootView.findViewById(id);
      if (detectImage == null) {
        break missingId;
      }

      id = R.id.game_btnRileva_txt;
      TextView detectText = rootView.findViewById(id);
      if (detectText == null) {
        break missingId;
      }

      id = R.id.game_descr_1;
      TextView description1Text = rootView.findViewById(id);
      if (description1Text == null) {
        break missingId;
      }

      id = R.id.game_descr_2;
      TextView description2Text = rootView.findViewById(id);
      if (description2Text == null) {
        break missingId;
      }

      id = R.id.game_descr_3;
      TextView description3Text = rootView.findViewById(id);
      if (description3Text == null) {
        break missingId;
      }

      id = R.id.game_descrAuto;
      TextView autoDescriptionText = rootView.findViewById(id);
      if (autoDescriptionText == null) {
        break missingId;
      }

      id = R.id.game_etCodice;
      EditText codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.game_Layout;
      LinearLayout gameLayout = rootView.findViewById(id);
      if (gameLayout == null) {
        break missingId;
      }

      id = R.id.game_llInserimentoAuto;
      LinearLayout autoInputLayout = rootView.findViewById(id);
      if (autoInputLayout == null) {
        break missingId;
      }

      id = R.id.game_llInserimentoManuale;
      LinearLayout manualInputLayout = rootView.findViewById(id);
      if (manualInputLayout == null) {
        break missingId;
      }

      // Taken from the root by cast, so id is not updated and a non-RelativeLayout root throws
      // ClassCastException instead of the missing-view exception.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.game_txtErrors;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      // slideMenu_layout is checked last, so it is reported only when all game_ ids were found.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      return new GameBinding((RelativeLayout) rootView, nextButton, detectButton, detectImage,
          detectText, description1Text, description2Text, description3Text, autoDescriptionText,
          codeInput, gameLayout, autoInputLayout, manualInputLayout, mainLayout, errorsText,
          slideMenu);
    }
    // The label and this local share a name but not a namespace; getResourceName turns the failed
    // id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
