/*
 * Binds the ml_subject_top_resource_info_layout merge layout, which holds an ImageView and an
 * AntiJitterTextView. inflate adds these children straight into the given parent and binds on that
 * parent, so getRoot returns the caller's container. bind looks up both views and throws a single
 * NullPointerException naming the first one it cannot find.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlwidget.AntiJitterTextView;

public final class MlSubjectTopResourceInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView mlsubjectIvTopResource;

  @NonNull
  public final AntiJitterTextView mlsubjectTvTopResource;

  private MlSubjectTopResourceInfoLayoutBinding(@NonNull View rootView,
      @NonNull ImageView mlsubjectIvTopResource,
      @NonNull AntiJitterTextView mlsubjectTvTopResource) {
    this.rootView = rootView;
    this.mlsubjectIvTopResource = mlsubjectIvTopResource;
    this.mlsubjectTvTopResource = mlsubjectTvTopResource;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout has a <merge> root, so it is inflated straight into the parent.
  @NonNull
  public static MlSubjectTopResourceInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout has nowhere to go without a parent, so null is rejected up front with the
    // parameter name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ml_subject_top_resource_info_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static MlSubjectTopResourceInfoLayoutBinding bind(@NonNull View rootView) {
    // The labeled block lets each failed lookup record its name and jump to the one throw below,
    // instead of repeating the throw. The lookups run in order, so if both views are missing the
    // image view is reported, for example "Missing required view with ID: mlsubjectIvTopResource".
    String missingId;
    missing: {
      ImageView mlsubjectIvTopResource = rootView.findViewById(R.id.mlsubject_iv_top_resource);
      if (mlsubjectIvTopResource == null) {
        missingId = "mlsubjectIvTopResource";
        break missing;
      }

      AntiJitterTextView mlsubjectTvTopResource = rootView.findViewById(R.id.mlsubject_tv_top_resource);
      if (mlsubjectTvTopResource == null) {
        missingId = "mlsubjectTvTopResource";
        break missing;
      }

      // The block is only left normally through this return, so reaching the throw means missingId
      // has been assigned.
      return new MlSubjectTopResourceInfoLayoutBinding(rootView, mlsubjectIvTopResource,
          mlsubjectTvTopResource);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
