/*
 * Declares the binding for the ml_subject_player_video_poster layout, exposing its poster
 * ImageView and its RoundCornerBlurView. It declares no bindable variables, so it only gives typed
 * access to those two views. The inflate overloads all reach ViewDataBinding.inflateInternal with
 * this layout id. The bind overloads reach the three-argument ViewDataBinding.bind, and both
 * supply the default binding component when the caller gives none.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;

public abstract class MlSubjectPlayerVideoPosterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final RoundCornerBlurView roundCornerBlurView;

  /**
   * Receives the two views already resolved by the implementation's mapBindings call and keeps
   * them in final fields, so they stay the same for the life of the binding.
   */
  protected MlSubjectPlayerVideoPosterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivPoster, RoundCornerBlurView roundCornerBlurView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPoster = ivPoster;
    this.roundCornerBlurView = roundCornerBlurView;
  }

  @NonNull
  public static MlSubjectPlayerVideoPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MlSubjectPlayerVideoPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged; with attachToRoot true the inflated layout is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectPlayerVideoPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectPlayerVideoPosterBinding>inflateInternal(inflater, R.layout.ml_subject_player_video_poster, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MlSubjectPlayerVideoPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlSubjectPlayerVideoPosterBinding>inflateInternal(inflater, R.layout.ml_subject_player_video_poster, null, false, component);
  }

  @NonNull
  public static MlSubjectPlayerVideoPosterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectPlayerVideoPosterBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MlSubjectPlayerVideoPosterBinding)bind(component, view, R.layout.ml_subject_player_video_poster);
  }
}
