/*
 * Binds the top-resource fragment layout, whose root and only referenced child are both
 * DelayVerticalGridView. inflate builds the view unattached and optionally adds it to the parent,
 * and bind resolves the grid by id and wraps both references.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlscene.addwidget.DelayVerticalGridView;

public final class MlSubjectFragmentTopResourceBinding implements ViewBinding {
  @NonNull
  private final DelayVerticalGridView rootView;

  @NonNull
  public final DelayVerticalGridView topResourceVerticalGridView;

  private MlSubjectFragmentTopResourceBinding(@NonNull DelayVerticalGridView rootView,
      @NonNull DelayVerticalGridView topResourceVerticalGridView) {
    this.rootView = rootView;
    this.topResourceVerticalGridView = topResourceVerticalGridView;
  }

  @Override
  @NonNull
  public DelayVerticalGridView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectFragmentTopResourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectFragmentTopResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is attached by hand after inflating, so bind always receives the layout's own
    // root view.
    View root = inflater.inflate(R.layout.ml_subject_fragment_top_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectFragmentTopResourceBinding bind(@NonNull View rootView) {
    // View.findViewById also matches the view it is called on. If the root itself carries this id,
    // both fields refer to the same view.
    DelayVerticalGridView topResourceVerticalGridView =
        (DelayVerticalGridView) rootView.findViewById(R.id.top_resource_verticalGridView);
    // A null result means the given view tree lacks the grid. The field name is reported in the
    // exception.
    if (topResourceVerticalGridView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("topResourceVerticalGridView"));
    }

    // The root must itself be a DelayVerticalGridView, or this cast throws ClassCastException.
    return new MlSubjectFragmentTopResourceBinding((DelayVerticalGridView) rootView, topResourceVerticalGridView);
  }
}
