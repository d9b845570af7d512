/*
 * Typed holder for the check-update layout, exposing fifteen views: an UpdateLoadView, four
 * ConstraintLayouts, a button, seven text views, a seek bar and an image view. It declares no
 * bindable variables, so callers set every view's content by hand. The static inflate and bind
 * methods supply the layout resource and, when none is given, the default DataBindingComponent.
 * They then hand off to ViewDataBinding, which returns the concrete binding for that layout.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.update.view.UpdateLoadView;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLSeekBar;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MlSubjectActivityCheckUpdateBinding extends ViewDataBinding {
  @NonNull
  public final TCLButton btnDownloadApk;

  @NonNull
  public final ConstraintLayout clDownloadApkProcessPage;

  @NonNull
  public final ConstraintLayout clDownloadPackageInformationPage;

  @NonNull
  public final ConstraintLayout clInsufficientMemoryPage;

  @NonNull
  public final ConstraintLayout clNoUpdateRequiredPage;

  @NonNull
  public final TCLTextView downloadApkInProcessOfName;

  @NonNull
  public final TCLTextView downloadApkPercentage;

  @NonNull
  public final TCLSeekBar downloadApkRateOfProgress;

  @NonNull
  public final TCLTextView downloadPackageMemorySize;

  @NonNull
  public final TCLTextView downloadPackageName;

  @NonNull
  public final AppCompatImageView ivUpdateAppIcon;

  @NonNull
  public final UpdateLoadView loadingViewPage;

  @NonNull
  public final TCLTextView tvInsufficientMemory;

  @NonNull
  public final TCLTextView tvNewestVersionCode;

  @NonNull
  public final TCLTextView updateContent;

  /**
   * Stores the views in the order received. Each view must arrive in its matching parameter slot,
   * because the types alone cannot tell the seven text views or the four layouts apart, so a swap
   * would still compile.
   */
  protected MlSubjectActivityCheckUpdateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TCLButton btnDownloadApk, ConstraintLayout clDownloadApkProcessPage,
      ConstraintLayout clDownloadPackageInformationPage,
      ConstraintLayout clInsufficientMemoryPage, ConstraintLayout clNoUpdateRequiredPage,
      TCLTextView downloadApkInProcessOfName, TCLTextView downloadApkPercentage,
      TCLSeekBar downloadApkRateOfProgress, TCLTextView downloadPackageMemorySize,
      TCLTextView downloadPackageName, AppCompatImageView ivUpdateAppIcon,
      UpdateLoadView loadingViewPage, TCLTextView tvInsufficientMemory,
      TCLTextView tvNewestVersionCode, TCLTextView updateContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDownloadApk = btnDownloadApk;
    this.clDownloadApkProcessPage = clDownloadApkProcessPage;
    this.clDownloadPackageInformationPage = clDownloadPackageInformationPage;
    this.clInsufficientMemoryPage = clInsufficientMemoryPage;
    this.clNoUpdateRequiredPage = clNoUpdateRequiredPage;
    this.downloadApkInProcessOfName = downloadApkInProcessOfName;
    this.downloadApkPercentage = downloadApkPercentage;
    this.downloadApkRateOfProgress = downloadApkRateOfProgress;
    this.downloadPackageMemorySize = downloadPackageMemorySize;
    this.downloadPackageName = downloadPackageName;
    this.ivUpdateAppIcon = ivUpdateAppIcon;
    this.loadingViewPage = loadingViewPage;
    this.tvInsufficientMemory = tvInsufficientMemory;
    this.tvNewestVersionCode = tvNewestVersionCode;
    this.updateContent = updateContent;
  }

  /**
   * root may be null. When attachToRoot is true, the new tree is added to root; otherwise root
   * only supplies layout params.
   */
  @NonNull
  public static MlSubjectActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component so that the four-argument overload below does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ml_subject_activity_check_update, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static MlSubjectActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectActivityCheckUpdateBinding>inflateInternal(inflater, R.layout.ml_subject_activity_check_update, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static MlSubjectActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ml_subject_activity_check_update, null, false, component)
   */
  @Deprecated
  @NonNull
  public static MlSubjectActivityCheckUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlSubjectActivityCheckUpdateBinding>inflateInternal(inflater, R.layout.ml_subject_activity_check_update, null, false, component);
  }

  /**
   * Wraps a view that already holds the check-update layout, using the default component.
   */
  public static MlSubjectActivityCheckUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MlSubjectActivityCheckUpdateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed along selects the check-update binding class, which is what makes this
    // cast hold.
    return (MlSubjectActivityCheckUpdateBinding)bind(component, view, R.layout.ml_subject_activity_check_update);
  }
}
