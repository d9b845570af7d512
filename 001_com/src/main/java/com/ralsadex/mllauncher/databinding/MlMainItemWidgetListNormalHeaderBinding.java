/*
 * Binds the ml_main_item_widget_list_normal_header layout, whose root is a text view, and holds
 * the text view found by the title_tv id. inflate delegates to bind, which checks its single
 * lookup inline instead of using a labeled block.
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

public final class MlMainItemWidgetListNormalHeaderBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  @NonNull
  public final TCLTextView titleTv;

  private MlMainItemWidgetListNormalHeaderBinding(@NonNull TCLTextView rootView,
      @NonNull TCLTextView titleTv) {
    this.rootView = rootView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemWidgetListNormalHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemWidgetListNormalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so the same path serves both attach choices; a true flag with
    // a null parent fails there.
    View root = inflater.inflate(R.layout.ml_main_item_widget_list_normal_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemWidgetListNormalHeaderBinding bind(@NonNull View rootView) {
    TCLTextView titleTv = rootView.findViewById(R.id.title_tv);
    if (titleTv == null) {
      // With only one view there is no id variable, so the name titleTv is given directly.
      throw new NullPointerException("Missing required view with ID: ".concat("titleTv"));
    }

    return new MlMainItemWidgetListNormalHeaderBinding((TCLTextView) rootView, titleTv);
  }
}
