/*
 * Wraps the ml_subject_toast_test layout, whose whole tree is one TCLTextView. bind therefore does
 * no child lookups; it only checks the root for null and casts it.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlSubjectToastTestBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  private MlSubjectToastTestBinding(@NonNull TCLTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectToastTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectToastTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, addView attaches the
    // view and needs a non-null parent.
    View root = inflater.inflate(R.layout.ml_subject_toast_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectToastTestBinding bind(@NonNull View rootView) {
    // This null check is the only validation. A non-null root that is not a TCLTextView fails at
    // the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MlSubjectToastTestBinding((TCLTextView) rootView);
  }
}
