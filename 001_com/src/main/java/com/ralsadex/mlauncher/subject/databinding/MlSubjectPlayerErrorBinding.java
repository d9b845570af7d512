/*
 * Base data binding for the player error layout. It declares no variables and no view fields. It
 * provides only static inflate and bind variants that route to ViewDataBinding helpers with this
 * layout's id. The variants without a component pass DataBindingUtil's default component.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;

public abstract class MlSubjectPlayerErrorBinding extends ViewDataBinding {
  protected MlSubjectPlayerErrorBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // The caller passes the local observable field count to the ViewDataBinding base.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static MlSubjectPlayerErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers do not have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectPlayerErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding. When attachToRoot is true, the layout is
    // attached to root.
    return ViewDataBinding.<MlSubjectPlayerErrorBinding>inflateInternal(inflater, R.layout.ml_subject_player_error, root, attachToRoot, component);
  }

  @NonNull
  public static MlSubjectPlayerErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectPlayerErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<MlSubjectPlayerErrorBinding>inflateInternal(inflater, R.layout.ml_subject_player_error, null, false, component);
  }

  @NonNull
  public static MlSubjectPlayerErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectPlayerErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view tree of this layout instead of inflating it, and casts the result to
    // this base type.
    return (MlSubjectPlayerErrorBinding)bind(component, view, R.layout.ml_subject_player_error);
  }
}
