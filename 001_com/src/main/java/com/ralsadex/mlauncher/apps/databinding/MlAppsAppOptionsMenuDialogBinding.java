/*
 * Typed base for the options menu dialog layout. It exposes the add-to-stage and uninstall
 * buttons, each with its rounded blur background. It also keeps two bindable values, an
 * is-system-app flag and a click listener, whose abstract setters the concrete subclass
 * implements. The getters return the stored fields directly. The static factories go through the
 * data binding library with the default component unless one is supplied, and every path is tied
 * to ml_apps_app_options_menu_dialog.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;

public abstract class MlAppsAppOptionsMenuDialogBinding extends ViewDataBinding {
  /**
   * Read by the subclass during a binding pass to choose the uninstall views' visibility; it is
   * false until a setter changes it.
   */
  @Bindable
  protected boolean mIsSystemApp;

  /**
   * Holds the last listener given to the setter; the getter returns null if none was ever set.
   */
  @Bindable
  protected View.OnClickListener mOnClickListener;

  @NonNull
  public final LinearLayout addToStageBtn;

  @NonNull
  public final RoundCornerBlurView blurAddToStage;

  @NonNull
  public final RoundCornerBlurView blurUninstall;

  @NonNull
  public final LinearLayout uninstallBtn;

  /**
   * Only a subclass calls this, with views it has already resolved; each reference is final and
   * assigned once.
   */
  protected MlAppsAppOptionsMenuDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addToStageBtn, RoundCornerBlurView blurAddToStage,
      RoundCornerBlurView blurUninstall, LinearLayout uninstallBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addToStageBtn = addToStageBtn;
    this.blurAddToStage = blurAddToStage;
    this.blurUninstall = blurUninstall;
    this.uninstallBtn = uninstallBtn;
  }

  /**
   * The subclass stores the value and requests a rebind, so the visibility change lands on the
   * next binding pass rather than at once.
   */
  public abstract void setIsSystemApp(boolean isSystemApp);

  public boolean getIsSystemApp() {
    return mIsSystemApp;
  }

  public abstract void setOnClickListener(View.OnClickListener onClickListener);

  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static MlAppsAppOptionsMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlAppsAppOptionsMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If a root is given with attachToRoot false, it only shapes the layout params of the inflated
    // view.
    return ViewDataBinding.<MlAppsAppOptionsMenuDialogBinding>inflateInternal(inflater, R.layout.ml_apps_app_options_menu_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static MlAppsAppOptionsMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlAppsAppOptionsMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlAppsAppOptionsMenuDialogBinding>inflateInternal(inflater, R.layout.ml_apps_app_options_menu_dialog, null, false, component);
  }

  public static MlAppsAppOptionsMenuDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlAppsAppOptionsMenuDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only for a view inflated from this same layout; otherwise the cast fails.
    return (MlAppsAppOptionsMenuDialogBinding)bind(component, view, R.layout.ml_apps_app_options_menu_dialog);
  }
}
