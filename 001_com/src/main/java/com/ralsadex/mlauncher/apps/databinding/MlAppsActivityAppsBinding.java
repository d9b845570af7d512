/*
 * Typed entry point to the ml_apps_activity_apps layout. It holds final references to four of its
 * views: a RecyclerView, a plain focus view, a FrameLayout container and a mask view. Static
 * inflate and bind factories hand the real work to the data binding library, which builds the
 * concrete subclass. Each factory without a component argument forwards to its deprecated
 * counterpart with the library's default component. So every path ends in inflateInternal or the
 * base bind, keyed by the same layout id.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mlauncher.apps.widget.AppEditMaskView;

public abstract class MlAppsActivityAppsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView content;

  @NonNull
  public final View focusView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppEditMaskView menuMaskView;

  /**
   * Only a subclass can call this, passing views it has already located; the local field count
   * goes to the base class unchanged.
   */
  protected MlAppsActivityAppsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView content, View focusView, FrameLayout fragmentContainer,
      AppEditMaskView menuMaskView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.focusView = focusView;
    this.fragmentContainer = fragmentContainer;
    this.menuMaskView = menuMaskView;
  }

  @NonNull
  public static MlAppsActivityAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlAppsActivityAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root may be null; attachToRoot decides whether the inflated tree is added to it or only
    // sized against it.
    return ViewDataBinding.<MlAppsActivityAppsBinding>inflateInternal(inflater, R.layout.ml_apps_activity_apps, root, attachToRoot, component);
  }

  @NonNull
  public static MlAppsActivityAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlAppsActivityAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must place the returned root view
    // itself.
    return ViewDataBinding.<MlAppsActivityAppsBinding>inflateInternal(inflater, R.layout.ml_apps_activity_apps, null, false, component);
  }

  public static MlAppsActivityAppsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlAppsActivityAppsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from this same layout.
    return (MlAppsActivityAppsBinding)bind(component, view, R.layout.ml_apps_activity_apps);
  }
}
