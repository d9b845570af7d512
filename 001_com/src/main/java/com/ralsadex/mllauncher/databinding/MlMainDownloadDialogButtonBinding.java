/*
 * Binds the download-dialog button layout, whose whole tree is a single TCLTextView. bind
 * therefore needs no child lookups and only checks and casts the root that inflate or the caller
 * supplies.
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

public final class MlMainDownloadDialogButtonBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  private MlMainDownloadDialogButtonBinding(@NonNull TCLTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainDownloadDialogButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainDownloadDialogButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attaching happens
    // manually below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ml_main_download_dialog_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainDownloadDialogButtonBinding bind(@NonNull View rootView) {
    // Explicit null check, since there are no child lookups whose failure would report a missing
    // view. A root that is not a TCLTextView fails instead with ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MlMainDownloadDialogButtonBinding((TCLTextView) rootView);
  }
}
