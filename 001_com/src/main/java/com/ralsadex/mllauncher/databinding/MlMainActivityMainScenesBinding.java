/*
 * View binding for the main-scenes layout: inflate loads the layout and hands its root to bind,
 * which finds six views by id and wraps them with the FrameLayout root. The background view is an
 * included layout, so it is exposed as its own nested binding instead of a plain view. Lookups run
 * in field order, and the first missing one aborts construction with a NullPointerException naming
 * it.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.mainscenes.EditWidgetMaskView;
import com.ralsadex.mllauncher.mlscene.mainscenes.MainScenesBodyView;
import com.ralsadex.mllauncher.mlscene.weather.WeatherView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainActivityMainScenesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included background layout; its own views are reached through this
   * object.
   */
  @NonNull
  public final MlMainLayoutMainscenesBackgroundBinding backgroundView;

  @NonNull
  public final TCLTextView bottomTips;

  @NonNull
  public final FrameLayout containerFl;

  @NonNull
  public final MainScenesBodyView viewPager;

  @NonNull
  public final WeatherView weatherContainer;

  @NonNull
  public final EditWidgetMaskView widgetMaskView;

  private MlMainActivityMainScenesBinding(@NonNull FrameLayout rootView,
      @NonNull MlMainLayoutMainscenesBackgroundBinding backgroundView,
      @NonNull TCLTextView bottomTips, @NonNull FrameLayout containerFl,
      @NonNull MainScenesBodyView viewPager, @NonNull WeatherView weatherContainer,
      @NonNull EditWidgetMaskView widgetMaskView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.bottomTips = bottomTips;
    this.containerFl = containerFl;
    this.viewPager = viewPager;
    this.weatherContainer = weatherContainer;
    this.widgetMaskView = widgetMaskView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainActivityMainScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityMainScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout root that bind expects; with
    // attachToParent true the parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.ml_main_activity_main_scenes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityMainScenesBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      // The include is first found as a plain View, then passed to the nested binding's bind,
      // which can throw for views missing inside it before the remaining lookups run.
      View backgroundView = rootView.findViewById(R.id.backgroundView);
      if (backgroundView == null) {
        missingName = "backgroundView";
        break missingId;
      }
      MlMainLayoutMainscenesBackgroundBinding binding_backgroundView = MlMainLayoutMainscenesBackgroundBinding.bind(backgroundView);

      // The resource id is bottom_tips, while the missing-view message uses the field name
      // bottomTips.
      TCLTextView bottomTips = (TCLTextView) rootView.findViewById(R.id.bottom_tips);
      if (bottomTips == null) {
        missingName = "bottomTips";
        break missingId;
      }

      FrameLayout containerFl = (FrameLayout) rootView.findViewById(R.id.containerFl);
      if (containerFl == null) {
        missingName = "containerFl";
        break missingId;
      }

      MainScenesBodyView viewPager = (MainScenesBodyView) rootView.findViewById(R.id.viewPager);
      if (viewPager == null) {
        missingName = "viewPager";
        break missingId;
      }

      WeatherView weatherContainer = (WeatherView) rootView.findViewById(R.id.weatherContainer);
      if (weatherContainer == null) {
        missingName = "weatherContainer";
        break missingId;
      }

      EditWidgetMaskView widgetMaskView = (EditWidgetMaskView) rootView.findViewById(R.id.widgetMaskView);
      if (widgetMaskView == null) {
        missingName = "widgetMaskView";
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new MlMainActivityMainScenesBinding((FrameLayout) rootView, binding_backgroundView,
          bottomTips, containerFl, viewPager, weatherContainer, widgetMaskView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
