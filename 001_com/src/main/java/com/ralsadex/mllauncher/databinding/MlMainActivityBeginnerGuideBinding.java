/*
 * View binding for the beginner-guide layout: inflate loads the layout and hands the root to bind,
 * which looks up the indicator view and the guide pager by id and keeps them with the
 * RelativeLayout root. Nothing is observed or updated after construction; the fields only give
 * typed access to the views.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideViewPager;
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.AddScenesIndicatorView;

public final class MlMainActivityBeginnerGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AddScenesIndicatorView guideIndicatorView;

  @NonNull
  public final BeginnerGuideViewPager viewPager;

  private MlMainActivityBeginnerGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull AddScenesIndicatorView guideIndicatorView,
      @NonNull BeginnerGuideViewPager viewPager) {
    this.rootView = rootView;
    this.guideIndicatorView = guideIndicatorView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainActivityBeginnerGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityBeginnerGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the root afterwards keeps the returned view the
    // layout's own root, which bind needs; attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.ml_main_activity_beginner_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityBeginnerGuideBinding bind(@NonNull View rootView) {
    String missingName;
    // Each failed lookup records its name and breaks out of the labelled block to the
    // NullPointerException below, so the first missing view in this order is the one reported.
    missingId: {
      AddScenesIndicatorView guideIndicatorView = (AddScenesIndicatorView) rootView.findViewById(R.id.guideIndicatorView);
      if (guideIndicatorView == null) {
        missingName = "guideIndicatorView";
        break missingId;
      }

      BeginnerGuideViewPager viewPager = (BeginnerGuideViewPager) rootView.findViewById(R.id.viewPager);
      if (viewPager == null) {
        missingName = "viewPager";
        break missingId;
      }

      return new MlMainActivityBeginnerGuideBinding((RelativeLayout) rootView, guideIndicatorView,
          viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
