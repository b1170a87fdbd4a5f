/*
 * Binds premionotelist_layout: a LinearLayout root containing a NoScrollListView and four text
 * views. inflate creates the tree, optionally attaches it to a parent and calls bind. bind fails
 * with a NullPointerException naming the first required id it cannot find. The root is stored both
 * as the private root and as the public layout field.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.NoScrollListView;

public final class PremioNoteListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoScrollListView lstNoteList;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView lblNote;

  @NonNull
  public final TextView txtDescrPremio;

  @NonNull
  public final TextView txtPunti;

  /**
   * Parameters follow bind's lookup order; only views with a public field are assigned.
   */
  private PremioNoteListBinding(@NonNull LinearLayout rootView, @NonNull NoScrollListView lstNoteList,
      @NonNull LinearLayout layout, @NonNull TextView lblNote, @NonNull TextView txtDescrPremio,
      @NonNull TextView txtErrors, @NonNull TextView txtPunti) {
    this.rootView = rootView;
    this.lstNoteList = lstNoteList;
    this.layout = layout;
    this.lblNote = lblNote;
    this.txtDescrPremio = txtDescrPremio;
    this.txtPunti = txtPunti;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremioNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremioNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.premionotelist_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremioNoteListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // This id lacks the premionotelist prefix of the others, but it is searched below the root
      // in the same way.
      id = R.id.lst_notelist;
      NoScrollListView lstNoteList = rootView.findViewById(id);
      if (lstNoteList == null) {
        break missingId;
      }

      // No lookup for the root; a root of another type throws ClassCastException here, not the
      // missing-view exception.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.premionotelist_lblNote;
      TextView lblNote = rootView.findViewById(id);
      if (lblNote == null) {
        break missingId;
      }

      id = R.id.premionotelist_txtDescrPremio;
      TextView txtDescrPremio = rootView.findViewById(id);
      if (txtDescrPremio == null) {
        break missingId;
      }

      // Required like the other views: if it is absent, bind throws before any binding exists.
      id = R.id.premionotelist_txtErrors;
      TextView txtErrors = rootView.findViewById(id);
      if (txtErrors == null) {
        break missingId;
      }

      id = R.id.premionotelist_txtPunti;
      TextView txtPunti = rootView.findViewById(id);
      if (txtPunti == null) {
        break missingId;
      }

      return new PremioNoteListBinding((LinearLayout) rootView, lstNoteList, layout, lblNote,
          txtDescrPremio, txtErrors, txtPunti);
    }
    // id is the one assigned just before the failing break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
