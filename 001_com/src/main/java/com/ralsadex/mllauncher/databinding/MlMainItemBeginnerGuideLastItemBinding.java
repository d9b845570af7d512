/*
 * Declares the typed handle for the ml_main_item_beginner_guide_last_item layout. It holds eight
 * view references, fixed at construction, and three bindable values: a selected flag, a title and
 * a description. Callers get an instance through inflate or bind, which pass the layout id to
 * ViewDataBinding and receive the concrete subclass registered for that layout. Values then go in
 * through the abstract setters, whose subclass records each change and schedules a rebind. The
 * getters only return the last stored value.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideLastItem;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLTextView;

/**
 * Subclasses supply the setters and the view updates; this class only keeps the view references
 * and the values last handed to those setters.
 */
public abstract class MlMainItemBeginnerGuideLastItemBinding extends ViewDataBinding {
  @NonNull
  public final AllCellsGlowLayout allCellsGlowLayout;

  @NonNull
  public final BeginnerGuideLastItem beginnerGuideItem;

  @NonNull
  public final FrameLayout bgContainer;

  @NonNull
  public final TCLButton guideBtn;

  @NonNull
  public final ImageView itemBottomIv;

  @NonNull
  public final ImageView itemTopIv;

  @NonNull
  public final TCLTextView normalItemDes;

  @NonNull
  public final TCLTextView normalItemTitle;

  /**
   * Null until the matching setter runs; the getter returns exactly what was stored, null
   * included.
   */
  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected String mNormalTitle;

  @Bindable
  protected String mNormalDes;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass watches. The
   * views arrive already resolved, so each field is assigned once and never reassigned.
   */
  protected MlMainItemBeginnerGuideLastItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AllCellsGlowLayout allCellsGlowLayout,
      BeginnerGuideLastItem beginnerGuideItem, FrameLayout bgContainer, TCLButton guideBtn,
      ImageView itemBottomIv, ImageView itemTopIv, TCLTextView normalItemDes,
      TCLTextView normalItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCellsGlowLayout = allCellsGlowLayout;
    this.beginnerGuideItem = beginnerGuideItem;
    this.bgContainer = bgContainer;
    this.guideBtn = guideBtn;
    this.itemBottomIv = itemBottomIv;
    this.itemTopIv = itemTopIv;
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
   * Uses the process-wide default DataBindingComponent from DataBindingUtil; when attachToRoot is
   * true the inflated view is added to root.
   */
  @NonNull
  public static MlMainItemBeginnerGuideLastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.inflateInternal inflates the layout by id and picks the binding class mapped
   * to it. A null component means no custom adapter component is available to the binding.
   */
  @NonNull
  @Deprecated
  public static MlMainItemBeginnerGuideLastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlMainItemBeginnerGuideLastItemBinding>inflateInternal(inflater, R.layout.ml_main_item_beginner_guide_last_item, root, attachToRoot, component);
  }

  @NonNull
  public static MlMainItemBeginnerGuideLastItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so no parent layout params are applied and the
   * caller must add the root view itself.
   */
  @NonNull
  @Deprecated
  public static MlMainItemBeginnerGuideLastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlMainItemBeginnerGuideLastItemBinding>inflateInternal(inflater, R.layout.ml_main_item_beginner_guide_last_item, null, false, component);
  }

  public static MlMainItemBeginnerGuideLastItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout. The cast throws ClassCastException if that
   * layout id maps to a different binding type.
   */
  @Deprecated
  public static MlMainItemBeginnerGuideLastItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MlMainItemBeginnerGuideLastItemBinding)bind(component, view, R.layout.ml_main_item_beginner_guide_last_item);
  }
}
