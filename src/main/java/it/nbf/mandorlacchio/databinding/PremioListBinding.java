package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

/**
 * Holds the views of premiolist_layout: the content panel, the prize list and the text shown when
 * it is empty; every public field is non-null once bind has returned.
 */
public final class PremioListBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * slideMenu is required by bind and passed in here but kept in no field.
   */
  private PremioListBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyView,
      @NonNull LinearLayout headerLayout, @NonNull RecyclerView recyclerView,
      @NonNull SlideMenu slideMenu) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
  }

  /**
   * This is the view to add to a parent or pass to setContentView, since inflate with
   * attachToParent false leaves it unattached.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a parent and is never attached.
   */
  @NonNull
  public static PremioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; attaching is
    // done by hand below. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.premiolist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first missing id; the root must itself be a
   * RelativeLayout or the cast throws ClassCastException.
   */
  @NonNull
  public static PremioListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Each null lookup breaks out of this block. Only a complete set of views reaches the return,
    // so the code after the block is the failure path.
    missingId: {
      id = R.id.premiolist_emptyView;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.premiolist_headerLayout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.premiolist_recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Checked last, so a layout missing both another view and the menu reports the other view.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      // The cast runs after all lookups, so a missing view is reported before a wrong root type.
      return new PremioListBinding((RelativeLayout) rootView, emptyView, headerLayout,
          recyclerView, slideMenu);
    }
    // Runs only after a break, so id holds the last id looked up, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    // Gives the full resource name, package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
