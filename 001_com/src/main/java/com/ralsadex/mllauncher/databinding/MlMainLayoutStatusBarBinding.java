/*
 * Binds the ml_main_layout_status_bar layout: a RelativeLayout root containing another
 * RelativeLayout found by the statusBarContainer id. The inflate overloads create the tree, and
 * bind checks that child before wrapping both views.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;

public final class MlMainLayoutStatusBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested container under the root, of the same RelativeLayout type; both references are kept
   * so callers can reach either level.
   */
  @NonNull
  public final RelativeLayout statusBarContainer;

  private MlMainLayoutStatusBarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout statusBarContainer) {
    this.rootView = rootView;
    this.statusBarContainer = statusBarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainLayoutStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false whatever the flag says, and addView handles attaching; with a
    // null parent the flag must be false.
    View root = inflater.inflate(R.layout.ml_main_layout_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutStatusBarBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    missingId: {
      id = "statusBarContainer";
      RelativeLayout statusBarContainer = rootView.findViewById(R.id.statusBarContainer);
      if (statusBarContainer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after the child lookup succeeds.
      return new MlMainLayoutStatusBarBinding((RelativeLayout) rootView, statusBarContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
