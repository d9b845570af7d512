/*
 * Gives typed access to the widget edit menu layout, whose root is a WidgetEditMenuView. The
 * layout holds two parallel sets of five views, one set with names ending in Delete and one ending
 * in Sort. Each set has a blur view, a FrameLayout, an ImageView, a LinearLayout and a text view.
 * Both inflate overloads inflate the layout and pass the root to bind. bind checks all ten ids in
 * order and throws a NullPointerException naming the first id that is absent, or builds the
 * binding when every lookup succeeds.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlscene.editmenu.WidgetEditMenuView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainLayoutWidgetEditMenuBinding implements ViewBinding {
  @NonNull
  private final WidgetEditMenuView rootView;

  @NonNull
  public final RoundCornerBlurView blurDelete;

  @NonNull
  public final RoundCornerBlurView blurSort;

  @NonNull
  public final FrameLayout flDelete;

  @NonNull
  public final FrameLayout flSort;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final TCLTextView tvDelete;

  @NonNull
  public final TCLTextView tvSort;

  /**
   * Each field is final and assigned once here; the private constructor leaves inflate and bind as
   * the only ways to create an instance.
   */
  private MlMainLayoutWidgetEditMenuBinding(@NonNull WidgetEditMenuView rootView,
      @NonNull RoundCornerBlurView blurDelete, @NonNull RoundCornerBlurView blurSort,
      @NonNull FrameLayout flDelete, @NonNull FrameLayout flSort, @NonNull ImageView ivDelete,
      @NonNull ImageView ivSort, @NonNull LinearLayout llDelete, @NonNull LinearLayout llSort,
      @NonNull TCLTextView tvDelete, @NonNull TCLTextView tvSort) {
    this.rootView = rootView;
    this.blurDelete = blurDelete;
    this.blurSort = blurSort;
    this.flDelete = flDelete;
    this.flSort = flSort;
    this.ivDelete = ivDelete;
    this.ivSort = ivSort;
    this.llDelete = llDelete;
    this.llSort = llSort;
    this.tvDelete = tvDelete;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public WidgetEditMenuView getRoot() {
    // Returns the custom menu view rather than a plain layout type, so callers can use
    // WidgetEditMenuView methods on the root without casting.
    return rootView;
  }

  @NonNull
  public static MlMainLayoutWidgetEditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout attributes are not turned into layout params, and
    // the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutWidgetEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root receives matching layout params; attaching is left to
    // the step below.
    View root = inflater.inflate(R.layout.ml_main_layout_widget_edit_menu, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutWidgetEditMenuBinding bind(@NonNull View rootView) {
    // The name of each view is recorded before its lookup so a missing one can be reported.
    int id;
    String missingId;
    // Lookups run alphabetically by name, all Delete and Sort views of a kind together, and a null
    // result breaks out before the return.
    missingId: {
      // findViewById searches the root and its descendants, so each id must be present somewhere
      // in the inflated tree.
      id = R.id.blurDelete;
      missingId = "blurDelete";
      RoundCornerBlurView blurDelete = rootView.findViewById(id);
      if (blurDelete == null) {
        break missingId;
      }

      id = R.id.blurSort;
      missingId = "blurSort";
      RoundCornerBlurView blurSort = rootView.findViewById(id);
      if (blurSort == null) {
        break missingId;
      }

      id = R.id.flDelete;
      missingId = "flDelete";
      FrameLayout flDelete = rootView.findViewById(id);
      if (flDelete == null) {
        break missingId;
      }

      id = R.id.flSort;
      missingId = "flSort";
      FrameLayout flSort = rootView.findViewById(id);
      if (flSort == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      missingId = "ivDelete";
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivSort;
      missingId = "ivSort";
      ImageView ivSort = rootView.findViewById(id);
      if (ivSort == null) {
        break missingId;
      }

      id = R.id.llDelete;
      missingId = "llDelete";
      LinearLayout llDelete = rootView.findViewById(id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.llSort;
      missingId = "llSort";
      LinearLayout llSort = rootView.findViewById(id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      missingId = "tvDelete";
      TCLTextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvSort;
      missingId = "tvSort";
      TCLTextView tvSort = rootView.findViewById(id);
      if (tvSort == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a WidgetEditMenuView.
      return new MlMainLayoutWidgetEditMenuBinding((WidgetEditMenuView) rootView, blurDelete,
          blurSort, flDelete, flSort, ivDelete, ivSort, llDelete, llSort, tvDelete, tvSort);
    }
    // For example, if ivSort is absent, the six views before it are found, the message ends in
    // ivSort, and llDelete, llSort, tvDelete and tvSort are not looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
