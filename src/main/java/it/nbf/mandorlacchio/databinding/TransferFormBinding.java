/*
 * Binds the transferform layout to a confirm Button, a LinearLayout and a RecyclerView for the
 * form. The one-argument inflate forwards to the three-argument one, which inflates without
 * attaching, optionally adds the root to the parent, and then calls bind. bind checks
 * slideMenu_layout, then the button, the layout and the list, and throws naming the first id not
 * found. The root must be a RelativeLayout.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class TransferFormBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout layout;

  /**
   * Only located here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView formList;

  /**
   * Called only from bind once all four lookups succeeded.
   */
  private TransferFormBinding(@NonNull RelativeLayout rootLayout, @NonNull SlideMenu slideMenu,
      @NonNull Button confirmButton, @NonNull LinearLayout layout,
      @NonNull RelativeLayout mainLayout, @NonNull RecyclerView formList) {
    this.rootLayout = rootLayout;
    this.confirmButton = confirmButton;
    this.layout = layout;
    this.formList = formList;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootLayout;
  }

  @NonNull
  public static TransferFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for layout params only; attachToParent true requires a non-null parent,
   * because addView is called on it directly.
   */
  @NonNull
  public static TransferFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transferform_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferFormBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      id = R.id.transferform_btnConferma;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.transferform_Layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // A cast of the root: it leaves id unchanged and throws ClassCastException if the root is
      // not a RelativeLayout.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.transferform_rvForm;
      RecyclerView formList = rootView.findViewById(id);
      if (formList == null) {
        break missingId;
      }

      return new TransferFormBinding((RelativeLayout) rootView, slideMenu, confirmButton, layout,
          mainLayout, formList);
    }
    // Reached only through a break, with id still holding the failed lookup, whose resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
