/*
 * Declares the binding for the ml_subject_player_progress layout. It exposes the layout's single
 * ProgressBar and holds one bindable int, mProgress, whose setter is implemented in
 * MlSubjectPlayerProgressBindingImpl. Every inflate and bind overload ends in the ViewDataBinding
 * helpers with the same layout id, and the default binding component is used when none is passed.
 * The returned binding later copies mProgress into progressBar when its bindings run.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;

public abstract class MlSubjectPlayerProgressBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the last value given to setProgress and starts at 0. getProgress returns this field, not
   * the bar's state, so it reflects a new value even before the rebind has reached the view.
   */
  @Bindable
  protected int mProgress;

  protected MlSubjectPlayerProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  public abstract void setProgress(int progress);

  public int getProgress() {
    return mProgress;
  }

  @NonNull
  public static MlSubjectPlayerProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated two-argument overload, which inflates with no parent and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MlSubjectPlayerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectPlayerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectPlayerProgressBinding>inflateInternal(inflater, R.layout.ml_subject_player_progress, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MlSubjectPlayerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlSubjectPlayerProgressBinding>inflateInternal(inflater, R.layout.ml_subject_player_progress, null, false, component);
  }

  @NonNull
  public static MlSubjectPlayerProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectPlayerProgressBinding bind(@NonNull View view, @Nullable Object component) {
    return (MlSubjectPlayerProgressBinding)bind(component, view, R.layout.ml_subject_player_progress);
  }
}
