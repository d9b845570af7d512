/*
 * Wraps the ml_main_item_tab_item_tv layout in a ViewBinding holder; its root is a TabTextView.
 * Both inflate overloads build the view and hand it to bind, which casts it and keeps it as the
 * only reference.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.tabbar.TabTextView;

public final class MlMainItemTabItemTvBinding implements ViewBinding {
  @NonNull
  private final TabTextView rootView;

  private MlMainItemTabItemTvBinding(@NonNull TabTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TabTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemTabItemTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemTabItemTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even with attach false, a non-null parent still supplies layout parameters; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.ml_main_item_tab_item_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemTabItemTvBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TabTextView fails this cast with ClassCastException.
    return new MlMainItemTabItemTvBinding((TabTextView) rootView);
  }
}
