/*
 * Binds the home screen layout, whose ConstraintLayout root must hold a ConstraintLayout with ID
 * ac_ml_main_root, and exposes that view as a field. inflate builds
 * R.layout.ml_main_activity_ml_main and hands it to bind, and bind can also wrap a view inflated
 * elsewhere. Because findViewById also checks the view it is called on, the required view may be
 * the root itself.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;

/**
 * 首页
 */
public final class MlMainActivityMlMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout acMlMainRoot;

  private MlMainActivityMlMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout acMlMainRoot) {
    this.rootView = rootView;
    this.acMlMainRoot = acMlMainRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainActivityMlMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityMlMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false and adds the view by hand, so the returned root is the new view
    // rather than the parent. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.ml_main_activity_ml_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityMlMainBinding bind(@NonNull View rootView) {
    // Only one view is required, so a missing ID throws at once with a fixed name and needs no
    // labelled block. The cast of rootView below fails if the top view is not a ConstraintLayout.
    ConstraintLayout acMlMainRoot = rootView.findViewById(R.id.ac_ml_main_root);
    if (acMlMainRoot == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("acMlMainRoot"));
    }

    return new MlMainActivityMlMainBinding((ConstraintLayout) rootView, acMlMainRoot);
  }
}
