/*
 * Binds the ml_main_layout_size_list_apps_header layout, a RelativeLayout holding two text views
 * under the subTitle and title ids. inflate produces the tree, and bind looks up subTitle before
 * title. The holder is built only when both resolve.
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
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainLayoutSizeListAppsHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TCLTextView subTitle;

  @NonNull
  public final TCLTextView title;

  /**
   * The constructor is private, so bind is the only way in and every instance has both children
   * set.
   */
  private MlMainLayoutSizeListAppsHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TCLTextView subTitle, @NonNull TCLTextView title) {
    this.rootView = rootView;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainLayoutSizeListAppsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false yields a detached view without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutSizeListAppsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ml_main_layout_size_list_apps_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutSizeListAppsHeaderBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    // subTitle is checked first, so if both ids are absent the exception names subTitle.
    missingId: {
      id = "subTitle";
      TCLTextView subTitle = rootView.findViewById(R.id.subTitle);
      if (subTitle == null) {
        break missingId;
      }

      id = "title";
      TCLTextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new MlMainLayoutSizeListAppsHeaderBinding((RelativeLayout) rootView, subTitle, title);
    }
    // Throwing here keeps bind from ever returning a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
