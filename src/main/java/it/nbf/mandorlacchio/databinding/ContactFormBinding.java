/*
 * Binds the contactform_layout tree. inflate creates it from the resource, optionally adds it to a
 * parent and hands it to bind, which requires a button, a linear layout, a RecyclerView and
 * slideMenu_layout below a RelativeLayout root. The root is exposed twice, through getRoot and as
 * contentLayout, and both refer to one object.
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

public final class ContactFormBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConferma;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RecyclerView formList;

  /**
   * Argument order must match the call at the end of bind; only views with a public field are
   * assigned.
   */
  private ContactFormBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConferma,
      @NonNull LinearLayout contactformLayout, @NonNull RelativeLayout contentLayout,
      @NonNull RecyclerView formList, @NonNull SlideMenu slidemenuLayout) {
    this.rootView = rootView;
    this.btnConferma = btnConferma;
    this.contentLayout = contentLayout;
    this.formList = formList;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactFormBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout parameters and is left for the caller to
    // attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contactform_layout, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactFormBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.contactform_btnConferma;
      Button btnConferma = rootView.findViewById(id);
      if (btnConferma == null) {
        break missingId;
      }

      id = R.id.contactform_Layout;
      LinearLayout contactformLayout = rootView.findViewById(id);
      if (contactformLayout == null) {
        break missingId;
      }

      // contentLayout is the root itself; a root of another type throws ClassCastException here
      // rather than the missing-view message.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.contactform_rvForm;
      RecyclerView formList = rootView.findViewById(id);
      if (formList == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slidemenuLayout = rootView.findViewById(id);
      if (slidemenuLayout == null) {
        break missingId;
      }

      return new ContactFormBinding((RelativeLayout) rootView, btnConferma, contactformLayout,
          contentLayout, formList, slidemenuLayout);
    }
    // id holds the lookup that returned null, since each break follows its assignment; the first
    // absent view in order is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
