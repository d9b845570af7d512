/*
 * Binds the ml_main_layout_tab_bar_edit_menu layout, rooted at a TabBarEditMenuView, and exposes
 * fifteen child views in three parallel groups for delete, rename and sort. Each group has a
 * RoundCornerBlurView, a FrameLayout, an ImageView, a LinearLayout and a text view, all found by
 * id. The inflate overloads create the tree and pass it to bind. bind looks the views up grouped
 * by kind rather than by action, and builds the holder only once all fifteen resolve.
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
import com.ralsadex.mllauncher.mlscene.editmenu.TabBarEditMenuView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainLayoutTabBarEditMenuBinding implements ViewBinding {
  @NonNull
  private final TabBarEditMenuView rootView;

  /**
   * Blur views, one per action; bind checks these before any other child.
   */
  @NonNull
  public final RoundCornerBlurView blurDelete;

  @NonNull
  public final RoundCornerBlurView blurRename;

  @NonNull
  public final RoundCornerBlurView blurSort;

  /**
   * Frame containers, one per action, looked up second.
   */
  @NonNull
  public final FrameLayout flDelete;

  @NonNull
  public final FrameLayout flRename;

  @NonNull
  public final FrameLayout flSort;

  /**
   * Image views, one per action, looked up third.
   */
  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivRename;

  @NonNull
  public final ImageView ivSort;

  /**
   * Linear layouts, one per action, looked up fourth.
   */
  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llRename;

  @NonNull
  public final LinearLayout llSort;

  /**
   * Text views, one per action, looked up last.
   */
  @NonNull
  public final TCLTextView tvDelete;

  @NonNull
  public final TCLTextView tvRename;

  @NonNull
  public final TCLTextView tvSort;

  /**
   * The constructor takes the views in the same order bind finds them, so adding a view means
   * changing the field, this parameter list and the call in bind together.
   */
  private MlMainLayoutTabBarEditMenuBinding(@NonNull TabBarEditMenuView rootView,
      @NonNull RoundCornerBlurView blurDelete, @NonNull RoundCornerBlurView blurRename,
      @NonNull RoundCornerBlurView blurSort, @NonNull FrameLayout flDelete,
      @NonNull FrameLayout flRename, @NonNull FrameLayout flSort, @NonNull ImageView ivDelete,
      @NonNull ImageView ivRename, @NonNull ImageView ivSort, @NonNull LinearLayout llDelete,
      @NonNull LinearLayout llRename, @NonNull LinearLayout llSort, @NonNull TCLTextView tvDelete,
      @NonNull TCLTextView tvRename, @NonNull TCLTextView tvSort) {
    this.rootView = rootView;
    this.blurDelete = blurDelete;
    this.blurRename = blurRename;
    this.blurSort = blurSort;
    this.flDelete = flDelete;
    this.flRename = flRename;
    this.flSort = flSort;
    this.ivDelete = ivDelete;
    this.ivRename = ivRename;
    this.ivSort = ivSort;
    this.llDelete = llDelete;
    this.llRename = llRename;
    this.llSort = llSort;
    this.tvDelete = tvDelete;
    this.tvRename = tvRename;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public TabBarEditMenuView getRoot() {
    // Returns the TabBarEditMenuView under which all fifteen views were found.
    return rootView;
  }

  @NonNull
  public static MlMainLayoutTabBarEditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, giving a detached view that the caller must add itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutTabBarEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.ml_main_layout_tab_bar_edit_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutTabBarEditMenuBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    // Because lookups go kind by kind, the reported name depends on kind before action. If every
    // sort view is missing but the others exist, the first failure is blurSort, not flSort or
    // ivSort.
    missingId: {
      id = "blurDelete";
      RoundCornerBlurView blurDelete = rootView.findViewById(R.id.blurDelete);
      if (blurDelete == null) {
        break missingId;
      }

      id = "blurRename";
      RoundCornerBlurView blurRename = rootView.findViewById(R.id.blurRename);
      if (blurRename == null) {
        break missingId;
      }

      id = "blurSort";
      RoundCornerBlurView blurSort = rootView.findViewById(R.id.blurSort);
      if (blurSort == null) {
        break missingId;
      }

      id = "flDelete";
      FrameLayout flDelete = rootView.findViewById(R.id.flDelete);
      if (flDelete == null) {
        break missingId;
      }

      id = "flRename";
      FrameLayout flRename = rootView.findViewById(R.id.flRename);
      if (flRename == null) {
        break missingId;
      }

      id = "flSort";
      FrameLayout flSort = rootView.findViewById(R.id.flSort);
      if (flSort == null) {
        break missingId;
      }

      id = "ivDelete";
      ImageView ivDelete = rootView.findViewById(R.id.ivDelete);
      if (ivDelete == null) {
        break missingId;
      }

      id = "ivRename";
      ImageView ivRename = rootView.findViewById(R.id.ivRename);
      if (ivRename == null) {
        break missingId;
      }

      id = "ivSort";
      ImageView ivSort = rootView.findViewById(R.id.ivSort);
      if (ivSort == null) {
        break missingId;
      }

      id = "llDelete";
      LinearLayout llDelete = rootView.findViewById(R.id.llDelete);
      if (llDelete == null) {
        break missingId;
      }

      id = "llRename";
      LinearLayout llRename = rootView.findViewById(R.id.llRename);
      if (llRename == null) {
        break missingId;
      }

      id = "llSort";
      LinearLayout llSort = rootView.findViewById(R.id.llSort);
      if (llSort == null) {
        break missingId;
      }

      id = "tvDelete";
      TCLTextView tvDelete = rootView.findViewById(R.id.tvDelete);
      if (tvDelete == null) {
        break missingId;
      }

      id = "tvRename";
      TCLTextView tvRename = rootView.findViewById(R.id.tvRename);
      if (tvRename == null) {
        break missingId;
      }

      id = "tvSort";
      TCLTextView tvSort = rootView.findViewById(R.id.tvSort);
      if (tvSort == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; a root that is not a TabBarEditMenuView
      // fails the cast.
      return new MlMainLayoutTabBarEditMenuBinding((TabBarEditMenuView) rootView, blurDelete,
          blurRename, blurSort, flDelete, flRename, flSort, ivDelete, ivRename, ivSort, llDelete,
          llRename, llSort, tvDelete, tvRename, tvSort);
    }
    // The message gives the field name held in id; in this layout the field names and resource ids
    // match, so it also names the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
