/*
 * Binds the ml_main_layout_size_list_components_header layout: a RelativeLayout root with text
 * views under the subTitle and title ids. Its shape matches the apps header binding, but it
 * inflates a different layout resource, so the two classes are not interchangeable. Every inflate
 * path ends in bind, which resolves both children before building the holder.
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

public final class MlMainLayoutSizeListComponentsHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TCLTextView subTitle;

  @NonNull
  public final TCLTextView title;

  private MlMainLayoutSizeListComponentsHeaderBinding(@NonNull RelativeLayout rootView,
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
  public static MlMainLayoutSizeListComponentsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, giving a standalone view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainLayoutSizeListComponentsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ml_main_layout_size_list_components_header, parent, false);
    // The new root is added only when attachToParent is true, which assumes parent is not null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainLayoutSizeListComponentsHeaderBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    // If title is missing but subTitle is present, the break happens after id was set to title, so
    // the message ends in title.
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

      return new MlMainLayoutSizeListComponentsHeaderBinding((RelativeLayout) rootView, subTitle,
          title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
