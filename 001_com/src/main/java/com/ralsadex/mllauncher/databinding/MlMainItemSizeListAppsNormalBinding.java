/*
 * Binds the ml_main_item_size_list_apps_normal layout, whose root must be an AppsItemView. It
 * holds a GlowFrameLayout container, a name text view and a nested binding for the widgetAppView
 * subtree. inflate builds the tree detached and attaches it only on request; bind then resolves
 * the three children in order. Its first failure raises NullPointerException naming that view, and
 * the nested binding is created from the found subtree before this object is built.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps.AppsItemView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainItemSizeListAppsNormalBinding implements ViewBinding {
  @NonNull
  private final AppsItemView rootView;

  @NonNull
  public final GlowFrameLayout appContainer;

  @NonNull
  public final TCLTextView appName;

  @NonNull
  public final MlMainItemWidgetAppSizeListBinding widgetAppView;

  private MlMainItemSizeListAppsNormalBinding(@NonNull AppsItemView rootView,
      @NonNull GlowFrameLayout appContainer, @NonNull TCLTextView appName,
      @NonNull MlMainItemWidgetAppSizeListBinding widgetAppView) {
    this.rootView = rootView;
    this.appContainer = appContainer;
    this.appName = appName;
    this.widgetAppView = widgetAppView;
  }

  @Override
  @NonNull
  public AppsItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemSizeListAppsNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemSizeListAppsNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches manually afterwards; a true attachToParent with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.ml_main_item_size_list_apps_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemSizeListAppsNormalBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is updated before each lookup, so the exception names the first view not found.
    // For example, a layout lacking app_name reports "appName" even when widgetAppView is also
    // missing.
    missingId: {
      missingId = "appContainer";
      GlowFrameLayout appContainer = rootView.findViewById(R.id.appContainer);
      if (appContainer == null) {
        break missingId;
      }

      missingId = "appName";
      TCLTextView appName = rootView.findViewById(R.id.app_name);
      if (appName == null) {
        break missingId;
      }

      missingId = "widgetAppView";
      View widgetAppView = rootView.findViewById(R.id.widgetAppView);
      if (widgetAppView == null) {
        break missingId;
      }
      // The included subtree is wrapped by its own binding's bind, so any further checks happen
      // there.
      MlMainItemWidgetAppSizeListBinding binding_widgetAppView = MlMainItemWidgetAppSizeListBinding.bind(widgetAppView);

      // The root cast throws ClassCastException when the layout root is not an AppsItemView.
      return new MlMainItemSizeListAppsNormalBinding((AppsItemView) rootView, appContainer,
          appName, binding_widgetAppView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
