/*
 * Declares the data-binding shape of the ml_subject_update_load_view layout: six view references
 * plus a bindable UpdateLoadView.Status. A concrete subclass implements setStatus and turns the
 * status into view visibility. The static inflate and bind overloads delegate to ViewDataBinding
 * with this layout's ID. The overloads without a component argument supply DataBindingUtil's
 * default component; the overloads that take an explicit component are deprecated.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.update.view.UpdateLoadView;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLLoading;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MlSubjectUpdateLoadViewBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setStatus and read back by getStatus. It stays null until a status
   * is set.
   */
  @Bindable
  protected UpdateLoadView.Status mStatus;

  @NonNull
  public final TCLButton errorButton;

  @NonNull
  public final View errorIcon;

  @NonNull
  public final TCLTextView errorText;

  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final TCLLoading loadingView;

  @NonNull
  public final TCLTextView updateText;

  /**
   * localFieldCount is the number of observable fields the binding tracks; the implementation
   * passes 0 because it observes none.
   */
  protected MlSubjectUpdateLoadViewBinding(Object bindingComponent, View root, int localFieldCount,
      TCLButton errorButton, View errorIcon, TCLTextView errorText, ConstraintLayout errorView,
      TCLLoading loadingView, TCLTextView updateText) {
    super(bindingComponent, root, localFieldCount);
    this.errorButton = errorButton;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.updateText = updateText;
  }

  public abstract void setStatus(@Nullable UpdateLoadView.Status status);

  @Nullable
  public UpdateLoadView.Status getStatus() {
    return mStatus;
  }

  @NonNull
  public static MlSubjectUpdateLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil, which can be null if none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MlSubjectUpdateLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding class that data binding maps to
    // this layout ID, typed here as the abstract class.
    return ViewDataBinding.<MlSubjectUpdateLoadViewBinding>inflateInternal(inflater, R.layout.ml_subject_update_load_view, root, attachToRoot, component);
  }

  @NonNull
  public static MlSubjectUpdateLoadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MlSubjectUpdateLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the returned tree is detached and gets no parent
    // layout params.
    return ViewDataBinding.<MlSubjectUpdateLoadViewBinding>inflateInternal(inflater, R.layout.ml_subject_update_load_view, null, false, component);
  }

  @NonNull
  public static MlSubjectUpdateLoadViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MlSubjectUpdateLoadViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited static bind returns a plain ViewDataBinding, so the result is cast back to
    // this type.
    return (MlSubjectUpdateLoadViewBinding)bind(component, view, R.layout.ml_subject_update_load_view);
  }
}
