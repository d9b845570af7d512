/*
 * Binds the privacy web layout to its two views, a loading container and a web view, and carries
 * an optional PrivacyWebViewModel variable for the layout. Instances come only from the static
 * inflate or bind factories. Each factory goes through the data binding library with
 * R.layout.activity_privacy_web. The concrete subclass supplies setVm and the actual binding
 * logic.
 */
package com.ralsadex.cyberui.modechange.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.cyberui.modechange.PrivacyWebViewModel;
import com.ralsadex.cyberui.modechange.R;

public abstract class ActivityPrivacyWebBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final WebView webContent;

  /**
   * Written only through the subclass's setVm. getVm returns whatever was last set, or null before
   * any call.
   */
  @Bindable
  protected PrivacyWebViewModel mVm;

  /**
   * Called by the generated implementation with views already looked up from the inflated root.
   * The field count is passed straight to ViewDataBinding.
   */
  protected ActivityPrivacyWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingLayout, WebView webContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLayout = loadingLayout;
    this.webContent = webContent;
  }

  public abstract void setVm(@Nullable PrivacyWebViewModel vm);

  @Nullable
  public PrivacyWebViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPrivacyWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so the result matches the app-wide binding setup.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacyWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivacyWebBinding>inflateInternal(inflater, R.layout.activity_privacy_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivacyWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrivacyWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so no parent layout params are applied and the
    // caller must add the root view itself.
    return ViewDataBinding.<ActivityPrivacyWebBinding>inflateInternal(inflater, R.layout.activity_privacy_web, null, false, component);
  }

  public static ActivityPrivacyWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrivacyWebBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for activity_privacy_web on an already inflated view. The
    // cast relies on that layout id mapping to this binding class.
    return (ActivityPrivacyWebBinding)bind(component, view, R.layout.activity_privacy_web);
  }
}
