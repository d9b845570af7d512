/*
 * Inflates the ml_main_layout_leanback layout straight into a caller-supplied parent and then
 * binds that parent, so getRoot returns the parent itself rather than a new view. The only child
 * reference is the HorizontalGridView found under the vgv_content id.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.leanbackrecyclerview.HorizontalGridView;
import com.ralsadex.mllauncher.R;

public final class MlMainLayoutLeanbackBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final HorizontalGridView vgvContent;

  private MlMainLayoutLeanbackBinding(@NonNull View rootView,
      @NonNull HorizontalGridView vgvContent) {
    this.rootView = rootView;
    this.vgvContent = vgvContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainLayoutLeanbackBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, because the two-argument inflate attaches its result to
    // parent and bind then searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ml_main_layout_leanback, parent);
    return bind(parent);
  }

  @NonNull
  public static MlMainLayoutLeanbackBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    missingId: {
      id = "vgvContent";
      HorizontalGridView vgvContent = rootView.findViewById(R.id.vgv_content);
      if (vgvContent == null) {
        break missingId;
      }

      // There is no cast on the root, so any View that contains vgv_content can be bound.
      return new MlMainLayoutLeanbackBinding(rootView, vgvContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
