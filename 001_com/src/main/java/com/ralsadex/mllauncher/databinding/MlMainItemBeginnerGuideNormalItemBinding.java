/*
 * Declares the typed handle for the ml_main_item_beginner_guide_normal_item layout. It exposes
 * eight views, including an image pair, a background-colours view and a Lottie animation view,
 * alongside the same three bindable values: selected flag, title and description. inflate and bind
 * hand the layout id to ViewDataBinding, which returns the concrete subclass mapped to it. That
 * subclass implements the setters and turns stored values into view updates; the getters here only
 * read those values back.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideItemBgColorsView;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideNormalItem;
import com.ralsadex.uicompat.TCLTextView;

/**
 * Only view references and the last values passed to the setters live here; writing to the views
 * is left to the subclass.
 */
public abstract class MlMainItemBeginnerGuideNormalItemBinding extends ViewDataBinding {
  @NonNull
  public final AllCellsGlowLayout allCellsGlowLayout;

  @NonNull
  public final BeginnerGuideNormalItem beginnerGuideItem;

  @NonNull
  public final ImageView itemBg;

  @NonNull
  public final BeginnerGuideItemBgColorsView itemBgAnimator;

  @NonNull
  public final ImageView itemDefault;

  @NonNull
  public final LottieAnimationView itemLottieView;

  @NonNull
  public final TCLTextView normalItemDes;

  @NonNull
  public final TCLTextView normalItemTitle;

  /**
   * Starts as null; the getters return whatever the last setter call stored, null included,
   * without any conversion.
   */
  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected String mNormalTitle;

  @Bindable
  protected String mNormalDes;

  /**
   * The view arguments come already cast from the subclass's bindings array, so each field is set
   * once and stays final.
   */
  protected MlMainItemBeginnerGuideNormalItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AllCellsGlowLayout allCellsGlowLayout,
      BeginnerGuideNormalItem beginnerGuideItem, ImageView itemBg,
      BeginnerGuideItemBgColorsView itemBgAnimator, ImageView itemDefault,
      LottieAnimationView itemLottieView, TCLTextView normalItemDes, TCLTextView normalItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCellsGlowLayout = allCellsGlowLayout;
    this.beginnerGuideItem = beginnerGuideItem;
    this.itemBg = itemBg;
    this.itemBgAnimator = itemBgAnimator;
    this.itemDefault = itemDefault;
    this.itemLottieView = itemLottieView;
    this.normalItemDes = normalItemDes;
    this.normalItemTitle = normalItemTitle;
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setNormalTitle(@Nullable String normalTitle);

  @Nullable
  public String getNormalTitle() {
    return mNormalTitle;
  }

  public abstract void setNormalDes(@Nullable String normalDes);

  @Nullable
  public String getNormalDes() {
    return mNormalDes;
  }

  /**
   * Falls back to DataBindingUtil's default component. attachToRoot decides whether the new view
   * is added to root.
   */
  @NonNull
  public static MlMainItemBeginnerGuideNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates by layout id and selects the binding class mapped to that id;
   * component may be null.
   */
  @NonNull
  @Deprecated
  public static MlMainItemBeginnerGuideNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlMainItemBeginnerGuideNormalItemBinding>inflateInternal(inflater, R.layout.ml_main_item_beginner_guide_normal_item, root, attachToRoot, component);
  }

  @NonNull
  public static MlMainItemBeginnerGuideNormalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent and does not attach, so the caller must place the returned root view and no
   * parent layout params are applied.
   */
  @NonNull
  @Deprecated
  public static MlMainItemBeginnerGuideNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlMainItemBeginnerGuideNormalItemBinding>inflateInternal(inflater, R.layout.ml_main_item_beginner_guide_normal_item, null, false, component);
  }

  public static MlMainItemBeginnerGuideNormalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view already inflated from this layout. The cast throws ClassCastException if the
   * id maps to another binding class.
   */
  @Deprecated
  public static MlMainItemBeginnerGuideNormalItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MlMainItemBeginnerGuideNormalItemBinding)bind(component, view, R.layout.ml_main_item_beginner_guide_normal_item);
  }
}
