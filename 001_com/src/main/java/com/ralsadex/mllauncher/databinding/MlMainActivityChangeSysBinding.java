/*
 * Abstract data binding for the change-system layout, holding typed references to its views and
 * three bindable values: whether the current system is the new one, and the two description
 * strings. The setters are abstract and implemented by MlMainActivityChangeSysBindingImpl, which
 * stores the value and schedules a rebind; the getters here return whatever was last stored. The
 * static inflate and bind methods go through the data binding library, which picks the
 * implementation via this module's DataBinderMapperImpl.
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

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MlMainActivityChangeSysBinding extends ViewDataBinding {
  @NonNull
  public final TCLTextView changeSysTitle;

  @NonNull
  public final AllCellsGlowLayout newSys;

  @NonNull
  public final TCLTextView newSysDescription;

  @NonNull
  public final ImageView newSysImg;

  @NonNull
  public final View newSysTitle;

  @NonNull
  public final AllCellsGlowLayout oldSys;

  @NonNull
  public final TCLTextView oldSysDescription;

  @NonNull
  public final ImageView oldSysImg;

  @NonNull
  public final TCLTextView oldSysTitle;

  /**
   * Null until a value is set; the implementation treats null as false when choosing visibility.
   */
  @Bindable
  protected Boolean mIsCurrentSysNew;

  @Bindable
  protected String mOldSysDes;

  @Bindable
  protected String mNewSysDes;

  protected MlMainActivityChangeSysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TCLTextView changeSysTitle, AllCellsGlowLayout newSys, TCLTextView newSysDescription,
      ImageView newSysImg, View newSysTitle, AllCellsGlowLayout oldSys,
      TCLTextView oldSysDescription, ImageView oldSysImg, TCLTextView oldSysTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeSysTitle = changeSysTitle;
    this.newSys = newSys;
    this.newSysDescription = newSysDescription;
    this.newSysImg = newSysImg;
    this.newSysTitle = newSysTitle;
    this.oldSys = oldSys;
    this.oldSysDescription = oldSysDescription;
    this.oldSysImg = oldSysImg;
    this.oldSysTitle = oldSysTitle;
  }

  /**
   * Setting through setVariable with BR.isCurrentSysNew reaches this same method.
   */
  public abstract void setIsCurrentSysNew(@Nullable Boolean isCurrentSysNew);

  @Nullable
  public Boolean getIsCurrentSysNew() {
    return mIsCurrentSysNew;
  }

  public abstract void setOldSysDes(@Nullable String oldSysDes);

  @Nullable
  public String getOldSysDes() {
    return mOldSysDes;
  }

  public abstract void setNewSysDes(@Nullable String newSysDes);

  @Nullable
  public String getNewSysDes() {
    return mNewSysDes;
  }

  /**
   * Uses the default DataBindingComponent; the inflated root must carry the tag the mapper
   * expects, or the mapper throws.
   */
  @NonNull
  public static MlMainActivityChangeSysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlMainActivityChangeSysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlMainActivityChangeSysBinding>inflateInternal(inflater, R.layout.ml_main_activity_change_sys, root, attachToRoot, component);
  }

  @NonNull
  public static MlMainActivityChangeSysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlMainActivityChangeSysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with no parent and no attach.
    return ViewDataBinding.<MlMainActivityChangeSysBinding>inflateInternal(inflater, R.layout.ml_main_activity_change_sys, null, false, component);
  }

  /**
   * Wraps an already inflated view instead of inflating a new one.
   */
  public static MlMainActivityChangeSysBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlMainActivityChangeSysBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolution goes through the registered mappers; for this layout the view's tag must equal
    // layout/ml_main_activity_change_sys_0, else IllegalArgumentException.
    return (MlMainActivityChangeSysBinding)bind(component, view, R.layout.ml_main_activity_change_sys);
  }
}
