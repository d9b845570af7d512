/*
 * Binds the ml_subject_subject_detail_item layout, whose root view is itself a TCLPoster, to typed
 * fields. Both inflate overloads build the view tree and pass its root to bind. bind looks up the
 * poster child by ID and wraps both views, or throws a NullPointerException naming the missing
 * view.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.uicompat.poster.TCLPoster;

public final class MlSubjectSubjectDetailItemBinding implements ViewBinding {
  @NonNull
  private final TCLPoster rootView;

  @NonNull
  public final TCLPoster poster;

  /**
   * Private, so every instance comes from bind after the poster lookup has succeeded.
   */
  private MlSubjectSubjectDetailItemBinding(@NonNull TCLPoster rootView, @NonNull TCLPoster poster) {
    this.rootView = rootView;
    this.poster = poster;
  }

  @Override
  @NonNull
  public TCLPoster getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectSubjectDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectSubjectDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view. Attaching is then done by addView when attachToParent is true, and that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ml_subject_subject_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectSubjectDetailItemBinding bind(@NonNull View rootView) {
    TCLPoster poster = rootView.findViewById(R.id.poster);
    if (poster == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("poster"));
    }

    // The cast assumes the layout root is a TCLPoster; a root of any other type throws
    // ClassCastException here.
    return new MlSubjectSubjectDetailItemBinding((TCLPoster) rootView, poster);
  }
}
