/*
 * Binds the download progress-bar layout, whose entire tree is one TCLProgressbar. getRoot returns
 * that bar directly as its concrete type, and bind performs only a null check and a cast.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLProgressbar;

public final class MlMainDownloadProgressbarBinding implements ViewBinding {
  @NonNull
  private final TCLProgressbar rootView;

  private MlMainDownloadProgressbarBinding(@NonNull TCLProgressbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TCLProgressbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainDownloadProgressbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainDownloadProgressbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent to generate layout params but never attaches. Attachment is a
    // separate addView step that needs parent to be non-null.
    View root = inflater.inflate(R.layout.ml_main_download_progressbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainDownloadProgressbarBinding bind(@NonNull View rootView) {
    // This is the only failure path that reports a name. A root that is not a TCLProgressbar
    // surfaces instead as ClassCastException on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MlMainDownloadProgressbarBinding((TCLProgressbar) rootView);
  }
}
