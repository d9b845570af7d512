/*
 * Typed base for the confirm dialog layout. It exposes the title and info text views, the confirm
 * and cancel buttons, the content column, the blur view and the root container. It also holds two
 * bindable strings, one for the title and one for the info text. The concrete subclass implements
 * the abstract setters and copies each string into its text view on the next binding pass. The
 * getters return whichever value was last stored. inflate and bind go through the data binding
 * library, using the default component unless one is passed.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MlAppsConfirmDialogBinding extends ViewDataBinding {
  @NonNull
  public final RoundCornerBlurView blurView;

  @NonNull
  public final AllCellsGlowLayout cancelBtn;

  @NonNull
  public final AllCellsGlowLayout confirmBtn;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TCLTextView infoText;

  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final TCLTextView title;

  /**
   * Last value given to setTitleText; null until it is set, and null is bound as is.
   */
  @Bindable
  protected String mTitleText;

  /**
   * Last value given to setInfoTextValue; it stays null until set.
   */
  @Bindable
  protected String mInfoTextValue;

  /**
   * Called only by a subclass with views already resolved from the layout; each reference is
   * final.
   */
  protected MlAppsConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundCornerBlurView blurView, AllCellsGlowLayout cancelBtn, AllCellsGlowLayout confirmBtn,
      LinearLayout content, TCLTextView infoText, FrameLayout rootContainer, TCLTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurView = blurView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.content = content;
    this.infoText = infoText;
    this.rootContainer = rootContainer;
    this.title = title;
  }

  /**
   * Implementations record the text and schedule a rebind instead of writing to the view right
   * away.
   */
  public abstract void setTitleText(String titleText);

  public String getTitleText() {
    return mTitleText;
  }

  /**
   * Like setTitleText, this is deferred: the info text view updates on the next binding pass.
   */
  public abstract void setInfoTextValue(String infoTextValue);

  public String getInfoTextValue() {
    return mInfoTextValue;
  }

  @NonNull
  public static MlAppsConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlAppsConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlAppsConfirmDialogBinding>inflateInternal(inflater, R.layout.ml_apps_confirm_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static MlAppsConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlAppsConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached; the caller is responsible for adding the root to a container.
    return ViewDataBinding.<MlAppsConfirmDialogBinding>inflateInternal(inflater, R.layout.ml_apps_confirm_dialog, null, false, component);
  }

  public static MlAppsConfirmDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlAppsConfirmDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from ml_apps_confirm_dialog.
    return (MlAppsConfirmDialogBinding)bind(component, view, R.layout.ml_apps_confirm_dialog);
  }
}
