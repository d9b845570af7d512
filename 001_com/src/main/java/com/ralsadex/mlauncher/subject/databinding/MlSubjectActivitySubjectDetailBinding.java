/*
 * Typed holder for the subject detail layout, exposing thirteen views: two LinearLayouts, a
 * ConstraintLayout, a RelativeLayout, four ImageViews, three TextViews, a VerticalGridView and a
 * LoadingView. It also carries five bindable values: hasSubscribe, title, desc, guideViewShowState
 * and onClickListener. The getters read the protected fields, while the setters are abstract, so
 * the concrete class decides how a new value is stored and pushed into the views. The static
 * inflate and bind methods fill in the layout resource and default component, and let
 * ViewDataBinding build the concrete binding.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.widget.LoadingView;

public abstract class MlSubjectActivitySubjectDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnAddStage;

  @NonNull
  public final LinearLayout btnSubscribe;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final RelativeLayout infoContainer;

  @NonNull
  public final ImageView ivAddStage;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView subscribeTv;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvTitle;

  /**
   * Like the other bindable fields below, starts at its Java default (false here, null for the
   * strings and listener). Its getter returns that default until a setter changes the field.
   */
  @Bindable
  protected boolean mHasSubscribe;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mDesc;

  @Bindable
  protected boolean mGuideViewShowState;

  @Bindable
  protected View.OnClickListener mOnClickListener;

  /**
   * Each view must land in its own parameter slot. Several share a type (four ImageViews, three
   * TextViews, two LinearLayouts), so a swap compiles yet wires the wrong view.
   */
  protected MlSubjectActivitySubjectDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout btnAddStage, LinearLayout btnSubscribe,
      ConstraintLayout content, VerticalGridView gridView, RelativeLayout infoContainer,
      ImageView ivAddStage, ImageView ivBackground, ImageView ivMask, ImageView ivSubscribe,
      LoadingView loadingView, TextView subscribeTv, TextView tvDes, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddStage = btnAddStage;
    this.btnSubscribe = btnSubscribe;
    this.content = content;
    this.gridView = gridView;
    this.infoContainer = infoContainer;
    this.ivAddStage = ivAddStage;
    this.ivBackground = ivBackground;
    this.ivMask = ivMask;
    this.ivSubscribe = ivSubscribe;
    this.loadingView = loadingView;
    this.subscribeTv = subscribeTv;
    this.tvDes = tvDes;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so storing the flag and refreshing the views that depend on it belong to the
   * concrete class; getHasSubscribe only reads what that class stored.
   */
  public abstract void setHasSubscribe(boolean hasSubscribe);

  public boolean getHasSubscribe() {
    return mHasSubscribe;
  }

  public abstract void setTitle(@Nullable String title);

  public String getTitle() {
    return mTitle;
  }

  public abstract void setDesc(@Nullable String desc);

  public String getDesc() {
    return mDesc;
  }

  public abstract void setGuideViewShowState(boolean guideViewShowState);

  public boolean getGuideViewShowState() {
    return mGuideViewShowState;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  /**
   * root may be null. attachToRoot true adds the new tree to root, while false only lets root
   * provide layout params.
   */
  @NonNull
  public static MlSubjectActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ml_subject_activity_subject_detail, root, attachToRoot, component)
   */
  @Deprecated
  @NonNull
  public static MlSubjectActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectActivitySubjectDetailBinding>inflateInternal(inflater, R.layout.ml_subject_activity_subject_detail, root, attachToRoot, component);
  }

  /**
   * Builds a detached tree that the caller must add to a hierarchy, for example through
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static MlSubjectActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ml_subject_activity_subject_detail, null, false, component)
   */
  @Deprecated
  @NonNull
  public static MlSubjectActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlSubjectActivitySubjectDetailBinding>inflateInternal(inflater, R.layout.ml_subject_activity_subject_detail, null, false, component);
  }

  /**
   * Wraps a view already inflated from the subject detail layout, using the default component.
   */
  public static MlSubjectActivitySubjectDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MlSubjectActivitySubjectDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed along selects the detail binding class, which makes this cast valid.
    return (MlSubjectActivitySubjectDetailBinding)bind(component, view, R.layout.ml_subject_activity_subject_detail);
  }
}
