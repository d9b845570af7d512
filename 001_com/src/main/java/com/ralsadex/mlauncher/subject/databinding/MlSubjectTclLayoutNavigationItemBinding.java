/*
 * Binds the ml_subject_tcl_layout_navigation_item layout, whose root is a merge tag, so its
 * children are inflated directly into a caller-supplied parent. The binding's root is that parent,
 * not a view of the layout. bind finds the single TCLTextView by ID and throws a
 * NullPointerException naming it when the lookup fails.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlSubjectTclLayoutNavigationItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TCLTextView tvElementNavigationItemText;

  private MlSubjectTclLayoutNavigationItemBinding(@NonNull View rootView,
      @NonNull TCLTextView tvElementNavigationItemText) {
    this.rootView = rootView;
    this.tvElementNavigationItemText = tvElementNavigationItemText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout has a <merge> root, so it is inflated straight into the parent.
  @NonNull
  public static MlSubjectTclLayoutNavigationItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout cannot be inflated without a parent, so a null parent fails here with a clear
    // name instead of inside LayoutInflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ml_subject_tcl_layout_navigation_item, parent);
    // Binding on the parent makes getRoot return the caller's container. If that container already
    // holds another view with the same ID, findViewById may return the earlier one.
    return bind(parent);
  }

  @NonNull
  public static MlSubjectTclLayoutNavigationItemBinding bind(@NonNull View rootView) {
    TCLTextView tvElementNavigationItemText = rootView.findViewById(R.id.tv_element_navigation_item_text);
    if (tvElementNavigationItemText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvElementNavigationItemText"));
    }

    return new MlSubjectTclLayoutNavigationItemBinding(rootView,
        tvElementNavigationItemText);
  }
}
