/*
 * Typed holder for the subject collection layout, exposing its leanback VerticalGridView and its
 * LoadingView; it declares no bindable variables. The static inflate and bind methods fill in the
 * layout resource and, when none is given, the default DataBindingComponent. They then rely on
 * ViewDataBinding to create the concrete binding for that layout.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.widget.LoadingView;

public abstract class MlSubjectActivitySubjectCollectionBinding extends ViewDataBinding {
  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final LoadingView loadingView;

  /**
   * Receives both views already resolved from the inflated tree. The local field count goes
   * straight to ViewDataBinding, which sizes its observed-field tracking from it.
   */
  protected MlSubjectActivitySubjectCollectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VerticalGridView gridView, LoadingView loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.loadingView = loadingView;
  }

  /**
   * attachToRoot decides whether the new tree is added to root; when it is false, root only
   * supplies layout params.
   */
  @NonNull
  public static MlSubjectActivitySubjectCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ml_subject_activity_subject_collection, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static MlSubjectActivitySubjectCollectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<MlSubjectActivitySubjectCollectionBinding>inflateInternal(inflater, R.layout.ml_subject_activity_subject_collection, root, attachToRoot, component);
  }

  /**
   * Creates a detached tree, so the caller must add getRoot() to the hierarchy.
   */
  @NonNull
  public static MlSubjectActivitySubjectCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ml_subject_activity_subject_collection, null, false, component)
   */
  @Deprecated
  @NonNull
  public static MlSubjectActivitySubjectCollectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectActivitySubjectCollectionBinding>inflateInternal(inflater, R.layout.ml_subject_activity_subject_collection, null, false, component);
  }

  /**
   * Wraps an existing view with the default component; the view is expected to come from the
   * subject collection layout.
   */
  public static MlSubjectActivitySubjectCollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MlSubjectActivitySubjectCollectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to build, which is what makes this
    // cast hold.
    return (MlSubjectActivitySubjectCollectionBinding)bind(component, view, R.layout.ml_subject_activity_subject_collection);
  }
}
