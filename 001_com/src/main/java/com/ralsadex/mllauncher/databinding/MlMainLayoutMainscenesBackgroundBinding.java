/*
 * Binds the ml_main_layout_mainscenes_background layout, whose root is a BackgroundView, and
 * exposes one plain child View under the vMask id. Both inflate overloads go through bind. bind
 * needs that child to exist and the root to be a BackgroundView.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BackgroundView;

public final class MlMainLayoutMainscenesBackgroundBinding implements ViewBinding {
  @NonNull
  private final BackgroundView rootView;

  /**
   * Typed only as View, so this reference gives callers no subtype methods.
   */
  @NonNull
  public final View vMask;

  private MlMainLayoutMainscenesBackgroundBinding(@NonNull BackgroundView rootView,
      @NonNull View vMask) {
    this.rootView = rootView;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public BackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainLayoutMainscenesBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutMainscenesBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is passed; addView below attaches the view only
    // if requested.
    View root = inflater.inflate(R.layout.ml_main_layout_mainscenes_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutMainscenesBackgroundBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    missingId: {
      id = "vMask";
      View vMask = rootView.findViewById(R.id.vMask);
      if (vMask == null) {
        break missingId;
      }

      // Built only after vMask is found; a root of any other type fails the cast with
      // ClassCastException.
      return new MlMainLayoutMainscenesBackgroundBinding((BackgroundView) rootView, vMask);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
