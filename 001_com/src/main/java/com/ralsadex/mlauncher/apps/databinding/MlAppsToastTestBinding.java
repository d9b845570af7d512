/*
 * Binds the toast test layout, whose root is itself the text view, so there are no children to
 * look up and the binding only holds and returns that root. inflate inflates the layout and hands
 * the root to bind.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlAppsToastTestBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  private MlAppsToastTestBinding(@NonNull TCLTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlAppsToastTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlAppsToastTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ml_apps_toast_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlAppsToastTestBinding bind(@NonNull View rootView) {
    // The explicit check reports a null root as a NullPointerException naming "rootView" before
    // the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not this text view type throws ClassCastException here.
    return new MlAppsToastTestBinding((TCLTextView) rootView);
  }
}
