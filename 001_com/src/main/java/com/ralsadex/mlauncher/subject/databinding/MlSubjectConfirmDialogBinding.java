/*
 * Declares the data-binding base for the confirm dialog layout. It holds typed references to the
 * blur background, two action buttons, the content area, the texts and the root. It also declares
 * three bindable variables: title text, info text and a click listener. The setters are abstract,
 * so a concrete subclass decides how a new value reaches the views, while the getters here return
 * what the fields hold. The static inflate and bind overloads all resolve to the one layout
 * resource, and the shorter forms supply the default binding component.
 */
package com.ralsadex.mlauncher.subject.databinding;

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
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MlSubjectConfirmDialogBinding extends ViewDataBinding {
  /**
   * The three m-fields back the bindable variables and are protected so subclass setters can write
   * them.
   */
  @Bindable
  protected String mTitleText;

  @Bindable
  protected String mInfoTextValue;

  @Bindable
  protected View.OnClickListener mOnClickListener;

  /**
   * The view fields are final and assigned once in the constructor from views the subclass finds
   * in the tree.
   */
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

  protected MlSubjectConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

  public abstract void setTitleText(@Nullable String titleText);

  @Nullable
  public String getTitleText() {
    // Returns the stored field, which stays null until a setter assigns it.
    return mTitleText;
  }

  public abstract void setInfoTextValue(@Nullable String infoTextValue);

  @Nullable
  public String getInfoTextValue() {
    return mInfoTextValue;
  }

  /**
   * Declares one listener variable for the dialog, so a handler that must tell the two buttons
   * apart can check the clicked View.
   */
  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static MlSubjectConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller places the returned root.
    return ViewDataBinding.<MlSubjectConfirmDialogBinding>inflateInternal(inflater, R.layout.ml_subject_confirm_dialog, null, false, component);
  }

  @NonNull
  public static MlSubjectConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectConfirmDialogBinding>inflateInternal(inflater, R.layout.ml_subject_confirm_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static MlSubjectConfirmDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectConfirmDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the confirm dialog layout.
    return (MlSubjectConfirmDialogBinding)bind(component, view, R.layout.ml_subject_confirm_dialog);
  }
}
