package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

/**
 * Holds the views of pdvlist_layout: the header panels, the search bar, the list and its empty
 * text; every public field is non-null once bind has returned.
 */
public final class PdvListBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout subHeader;

  /**
   * slideMenu is required by bind and passed in here but kept in no field.
   */
  private PdvListBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyText,
      @NonNull LinearLayout header, @NonNull RecyclerView recyclerView,
      @NonNull ImageView searchButton, @NonNull EditText searchEdit,
      @NonNull LinearLayout searchLayout, @NonNull LinearLayout subHeader,
      @NonNull SlideMenu slideMenu) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.header = header;
    this.recyclerView = recyclerView;
    this.searchButton = searchButton;
    this.searchEdit = searchEdit;
    this.searchLayout = searchLayout;
    this.subHeader = subHeader;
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
  public static PdvListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdvListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; attaching is
    // done by hand below. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.pdvlist_layout, parent, false);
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
  public static PdvListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Every lookup breaks out of this block when it finds null. Only a complete set of views
    // reaches the return inside it, so the code after the block is always the failure path.
    missingId: {
      id = R.id.pdvlist_emptyText;
      TextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.pdvlist_header;
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.pdvlist_recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.pdvlist_searchButton;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.pdvlist_searchEdit;
      EditText searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.pdvlist_searchLayout;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.pdvlist_subHeader;
      LinearLayout subHeader = rootView.findViewById(id);
      if (subHeader == null) {
        break missingId;
      }

      // The slide menu is looked up last. A layout missing both a listed view and the menu reports
      // the listed view.
      id = R.id.slideMenu_layout;
      SlideMenu slideMenu = rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing view is reported before a root of the wrong
      // type.
      return new PdvListBinding((RelativeLayout) rootView, emptyText, header, recyclerView,
          searchButton, searchEdit, searchLayout, subHeader, slideMenu);
    }
    // Runs only after a break, so id holds the last id looked up, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    // The name is the full resource name, of the form package:id/entry, so the log names the exact
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
