/*
 * Binds the download-dialog title layout, a single TCLTextView with no children. inflate creates
 * that view and bind wraps it, so getRoot returns the same label the layout defines.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainDownloadDialogTitleBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  private MlMainDownloadDialogTitleBinding(@NonNull TCLTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainDownloadDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainDownloadDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent supplies layout params only. The view joins parent through addView when
    // attachToParent is set, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ml_main_download_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainDownloadDialogTitleBinding bind(@NonNull View rootView) {
    // With no children to find, this null check stands in for the missing-view error. A root of
    // any type other than TCLTextView is rejected by the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MlMainDownloadDialogTitleBinding((TCLTextView) rootView);
  }
}
