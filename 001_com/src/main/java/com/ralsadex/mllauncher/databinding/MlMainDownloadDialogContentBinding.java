/*
 * Binds the download-dialog content layout, which consists of one TCLTextView and nothing else.
 * Both inflate overloads funnel into bind, which only checks the root for null and casts it; there
 * are no child fields.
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

public final class MlMainDownloadDialogContentBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  private MlMainDownloadDialogContentBinding(@NonNull TCLTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainDownloadDialogContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainDownloadDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation borrows layout params from parent without attaching. addView runs only when
    // attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.ml_main_download_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainDownloadDialogContentBinding bind(@NonNull View rootView) {
    // This check is the only validation bind performs. After it, the cast demands a TCLTextView
    // root and throws ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MlMainDownloadDialogContentBinding((TCLTextView) rootView);
  }
}
