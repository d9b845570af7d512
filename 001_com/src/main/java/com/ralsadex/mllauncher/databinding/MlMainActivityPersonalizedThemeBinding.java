/*
 * Declares the data binding type for the personalized theme layout, exposing eleven views as final
 * fields that the constructor sets once. The class is abstract. Its inflate and bind helpers hand
 * R.layout.ml_main_activity_personalized_theme to the data binding library, which creates the
 * concrete subclass, and the result is cast back to this type. The non-deprecated forms use
 * DataBindingUtil's default component, while the deprecated forms let a caller pass one
 * explicitly.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.MlLoadingView;
import com.ralsadex.mllauncher.mlpersonalized.viewItem.widget.LinearGradientMaskView;
import com.ralsadex.mllauncher.mlpersonalized.viewItem.widget.NoScrollViewPager;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.sidebar.TCLSidebar;

@SuppressWarnings("unused")
public abstract class MlMainActivityPersonalizedThemeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final MlLoadingView exception;

  @NonNull
  public final TCLTextView leftTitle;

  @NonNull
  public final LinearGradientMaskView mask;

  @NonNull
  public final TCLRemoteTips okTips;

  @NonNull
  public final TCLSidebar sidebarTab;

  @NonNull
  public final TCLTextView subTitle;

  @NonNull
  public final TCLTextView title;

  @NonNull
  public final NoScrollViewPager viewPager;

  @NonNull
  public final ImageView wallpaperFirst;

  @NonNull
  public final ImageView wallpaperSecond;

  /**
   * Subclasses must pass the views in exactly this parameter order. _localFieldCount tells the
   * superclass how many observable local fields the binding tracks.
   */
  protected MlMainActivityPersonalizedThemeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout content, MlLoadingView exception, TCLTextView leftTitle,
      LinearGradientMaskView mask, TCLRemoteTips okTips, TCLSidebar sidebarTab,
      TCLTextView subTitle, TCLTextView title, NoScrollViewPager viewPager,
      ImageView wallpaperFirst, ImageView wallpaperSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.exception = exception;
    this.leftTitle = leftTitle;
    this.mask = mask;
    this.okTips = okTips;
    this.sidebarTab = sidebarTab;
    this.subTitle = subTitle;
    this.title = title;
    this.viewPager = viewPager;
    this.wallpaperFirst = wallpaperFirst;
    this.wallpaperSecond = wallpaperSecond;
  }

  @NonNull
  public static MlMainActivityPersonalizedThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Parent handling and attaching are left to the library's inflateInternal, using the default
    // binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlMainActivityPersonalizedThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The explicit type argument makes inflateInternal return this abstract type directly, so no
    // cast is needed here.
    return ViewDataBinding.<MlMainActivityPersonalizedThemeBinding>inflateInternal(inflater, R.layout.ml_main_activity_personalized_theme, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MlMainActivityPersonalizedThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no container layout parameters until a caller adds
    // it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlMainActivityPersonalizedThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<MlMainActivityPersonalizedThemeBinding>inflateInternal(inflater, R.layout.ml_main_activity_personalized_theme, null, false, bindingComponent);
  }

  @NonNull
  public static MlMainActivityPersonalizedThemeBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout, using the default binding
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlMainActivityPersonalizedThemeBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The library looks up the concrete binding registered for this layout ID and returns it as a
    // ViewDataBinding, hence the cast to this type.
    return (MlMainActivityPersonalizedThemeBinding)bind(bindingComponent, view, R.layout.ml_main_activity_personalized_theme);
  }
}
