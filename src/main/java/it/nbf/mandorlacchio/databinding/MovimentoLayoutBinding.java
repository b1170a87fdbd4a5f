/*
 * Binds movimento_layout and gives typed access to its views: a NoScrollListView, a LinearLayout
 * container, a TextView label and a NestedScrollView. inflate produces the root and hands it to
 * bind. bind looks up each required id in order, so only a complete tree yields an instance. The
 * first absent id ends the lookups with a NullPointerException that names it.
 */
package it.nbf.mandorlacchio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.NoScrollListView;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;

public final class MovimentoLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as NoScrollListView, so if the view with lst_movimento is of another class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NoScrollListView lstMovimento;

  @NonNull
  public final LinearLayout movimentoLayout;

  @NonNull
  public final TextView movimentoLblEmpty;

  @NonNull
  public final NestedScrollView scrollView;

  private MovimentoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull NoScrollListView lstMovimento, @NonNull LinearLayout movimentoLayout,
      @NonNull TextView movimentoLblEmpty, @NonNull RelativeLayout rootView2,
      @NonNull NestedScrollView scrollView, @NonNull SlideMenu slideMenuLayout) {
    this.rootView = rootView;
    this.lstMovimento = lstMovimento;
    this.movimentoLayout = movimentoLayout;
    this.movimentoLblEmpty = movimentoLblEmpty;
    this.scrollView = scrollView;
  }

  /**
   * Returns the RelativeLayout root that bind was given, not a copy.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovimentoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovimentoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's top view rather than the parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.movimento_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovimentoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one throw; the break leaves id set to the
    // resource that was not found.
    missingId: {
      id = R.id.lst_movimento;
      NoScrollListView lstMovimento = rootView.findViewById(id);
      if (lstMovimento == null) {
        break missingId;
      }

      id = R.id.movimento_Layout;
      LinearLayout movimentoLayout = rootView.findViewById(id);
      if (movimentoLayout == null) {
        break missingId;
      }

      id = R.id.movimento_lblEmpty;
      TextView movimentoLblEmpty = rootView.findViewById(id);
      if (movimentoLblEmpty == null) {
        break missingId;
      }

      RelativeLayout rootView2 = (RelativeLayout) rootView;

      // findViewById searches only this root and its descendants, so a scroll_view id present in
      // other layouts does not affect this lookup.
      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.slideMenu_layout;
      SlideMenu slideMenuLayout = rootView.findViewById(id);
      if (slideMenuLayout == null) {
        break missingId;
      }

      return new MovimentoLayoutBinding((RelativeLayout) rootView, lstMovimento, movimentoLayout,
          movimentoLblEmpty, rootView2, scrollView, slideMenuLayout);
    }
    // Example: if lst_movimento and movimento_Layout are found but movimento_lblEmpty is not, the
    // message names movimento_lblEmpty and scroll_view and slideMenu_layout are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
