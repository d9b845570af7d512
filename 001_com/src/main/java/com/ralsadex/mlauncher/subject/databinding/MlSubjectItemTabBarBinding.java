/*
 * Binds the tab-bar item layout, whose root and single referenced child are both TabTextView.
 * inflate builds the view unattached, optionally adds it to the parent, and bind resolves the tab
 * text by id.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.toplist.view.tab.TabTextView;

public final class MlSubjectItemTabBarBinding implements ViewBinding {
  @NonNull
  private final TabTextView rootView;

  @NonNull
  public final TabTextView tvTab;

  private MlSubjectItemTabBarBinding(@NonNull TabTextView rootView, @NonNull TabTextView tvTab) {
    this.rootView = rootView;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public TabTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectItemTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectItemTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so bind always gets the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.ml_subject_item_tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectItemTabBarBinding bind(@NonNull View rootView) {
    // findViewById matches the root too, so if the root carries tv_tab, tvTab and rootView are the
    // same view.
    TabTextView tvTab = (TabTextView) rootView.findViewById(R.id.tv_tab);
    if (tvTab == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvTab"));
    }

    // The root must be a TabTextView, or the cast throws ClassCastException.
    return new MlSubjectItemTabBarBinding((TabTextView) rootView, tvTab);
  }
}
