/*
 * Base data binding for the network status layout. It exposes the exception view, the loading
 * container and the root container, and holds the bindable status value. Storing status and
 * refreshing the views is left to a subclass through setStatus. Every static inflate and bind
 * variant routes to a ViewDataBinding helper with this layout's id, and the variants without a
 * component pass DataBindingUtil's default component.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.widget.LoadingView;
import com.ralsadex.uicompat.TCLExceptionView;
import com.ralsadex.uicompat.TCLLoading;

public abstract class MlSubjectNetworkStatusLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TCLExceptionView exceptionView;

  @NonNull
  public final TCLLoading loadingContainer;

  @NonNull
  public final FrameLayout rootContainer;

  @Bindable
  protected LoadingView.Status mStatus;

  /**
   * The subclass passes the views it found while mapping the layout, plus the count of observable
   * fields it watches.
   */
  protected MlSubjectNetworkStatusLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TCLExceptionView exceptionView, TCLLoading loadingContainer,
      FrameLayout rootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exceptionView = exceptionView;
    this.loadingContainer = loadingContainer;
    this.rootContainer = rootContainer;
  }

  /**
   * An implementation must store the value and schedule a rebind for the view visibility to
   * change.
   */
  public abstract void setStatus(@Nullable LoadingView.Status status);

  @Nullable
  public LoadingView.Status getStatus() {
    return mStatus;
  }

  @NonNull
  public static MlSubjectNetworkStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectNetworkStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding instance for it. When
    // attachToRoot is true, the layout is attached to root.
    return ViewDataBinding.<MlSubjectNetworkStatusLayoutBinding>inflateInternal(inflater, R.layout.ml_subject_network_status_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MlSubjectNetworkStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectNetworkStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<MlSubjectNetworkStatusLayoutBinding>inflateInternal(inflater, R.layout.ml_subject_network_status_layout, null, false, component);
  }

  @NonNull
  public static MlSubjectNetworkStatusLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectNetworkStatusLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view tree of this layout instead of inflating a new one. The result is
    // cast to this base type.
    return (MlSubjectNetworkStatusLayoutBinding) bind(component, view, R.layout.ml_subject_network_status_layout);
  }
}
