/*
 * Gives typed access to the views of the two-line dialog layout: two button texts, a title, a
 * content text and a rounded blur view. Callers get an instance either from an inflate overload,
 * which inflates the layout and passes the root to bind, or by handing an already inflated root to
 * bind. bind looks up the five children by id, throws a NullPointerException naming the first one
 * not found, and otherwise wraps them with the root, which must be a FrameLayout.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainLayoutTwoLineDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogBtLeft;

  @NonNull
  public final TextView dialogBtRight;

  @NonNull
  public final TCLTextView dialogContent;

  @NonNull
  public final TCLTextView dialogTitle;

  @NonNull
  public final RoundCornerBlurView roundCornerBlurView;

  private MlMainLayoutTwoLineDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogBtLeft, @NonNull TextView dialogBtRight,
      @NonNull TCLTextView dialogContent, @NonNull TCLTextView dialogTitle,
      @NonNull RoundCornerBlurView roundCornerBlurView) {
    this.rootView = rootView;
    this.dialogBtLeft = dialogBtLeft;
    this.dialogBtRight = dialogBtRight;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.roundCornerBlurView = roundCornerBlurView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainLayoutTwoLineDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not turned into layout params,
    // and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutTwoLineDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here; the parent only lets the root receive layout
    // params of the parent's type, and attaching is done separately below.
    View root = inflater.inflate(R.layout.ml_main_layout_two_line_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutTwoLineDialogBinding bind(@NonNull View rootView) {
    // The name of each view is recorded before its lookup so a missing one can be reported.
    int id;
    String missingId;
    // A failed lookup breaks out of this labeled block and skips the return, so the throw after
    // the block is reached only when a view is missing.
    missingId: {
      id = R.id.dialogBtLeft;
      missingId = "dialogBtLeft";
      TextView dialogBtLeft = rootView.findViewById(id);
      if (dialogBtLeft == null) {
        break missingId;
      }

      id = R.id.dialogBtRight;
      missingId = "dialogBtRight";
      TextView dialogBtRight = rootView.findViewById(id);
      if (dialogBtRight == null) {
        break missingId;
      }

      id = R.id.dialogContent;
      missingId = "dialogContent";
      TCLTextView dialogContent = rootView.findViewById(id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      missingId = "dialogTitle";
      TCLTextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.roundCornerBlurView;
      missingId = "roundCornerBlurView";
      RoundCornerBlurView roundCornerBlurView = rootView.findViewById(id);
      if (roundCornerBlurView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a FrameLayout.
      return new MlMainLayoutTwoLineDialogBinding((FrameLayout) rootView, dialogBtLeft,
          dialogBtRight, dialogContent, dialogTitle, roundCornerBlurView);
    }
    // For example, if dialogContent is absent, the message ends in dialogContent, and dialogTitle
    // and roundCornerBlurView are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
