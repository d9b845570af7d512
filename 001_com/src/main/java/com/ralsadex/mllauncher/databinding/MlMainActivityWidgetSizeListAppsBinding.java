/*
 * Binds R.layout.ml_main_activity_widget_size_list_apps to typed fields. Its ConstraintLayout root
 * holds a loading view, a vertical grid, an image and a text view, along with a constraint Group.
 * inflate builds the layout and hands it to bind, which looks up all five views by ID in a fixed
 * order and throws naming the first one missing. The binding keeps only these references and the
 * root, which getRoot returns.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.MlLoadingView;
import com.ralsadex.mllauncher.mlscene.addwidget.DelayVerticalGridView;
import com.ralsadex.mllauncher.mlwidget.SafetyImageView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainActivityWidgetSizeListAppsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing this
   * one field shows or hides its members together. Which views are members is set in the layout.
   */
  @NonNull
  public final Group groupNoInstalledApps;

  @NonNull
  public final SafetyImageView ivNoInstalledApps;

  @NonNull
  public final MlLoadingView loadingView;

  @NonNull
  public final TCLTextView tvNoInstalledApps;

  @NonNull
  public final DelayVerticalGridView verticalGridView;

  private MlMainActivityWidgetSizeListAppsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupNoInstalledApps, @NonNull SafetyImageView ivNoInstalledApps,
      @NonNull MlLoadingView loadingView, @NonNull TCLTextView tvNoInstalledApps,
      @NonNull DelayVerticalGridView verticalGridView) {
    this.rootView = rootView;
    this.groupNoInstalledApps = groupNoInstalledApps;
    this.ivNoInstalledApps = ivNoInstalledApps;
    this.loadingView = loadingView;
    this.tvNoInstalledApps = tvNoInstalledApps;
    this.verticalGridView = verticalGridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainActivityWidgetSizeListAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityWidgetSizeListAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand, so the returned root is the inflated view itself. A null
    // parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.ml_main_activity_widget_size_list_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityWidgetSizeListAppsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    String missingId;
    // Lookups run in constructor parameter order, and missingId always holds the name of the view
    // being checked. For example, if only iv_no_installed_apps is absent, the group is found and
    // missingId becomes ivNoInstalledApps. The break then skips the remaining three lookups, and
    // that name ends the exception message.
    missingId: {
      missingId = "groupNoInstalledApps";
      Group groupNoInstalledApps = rootView.findViewById(R.id.group_no_installed_apps);
      if (groupNoInstalledApps == null) {
        break missingId;
      }

      missingId = "ivNoInstalledApps";
      SafetyImageView ivNoInstalledApps = rootView.findViewById(R.id.iv_no_installed_apps);
      if (ivNoInstalledApps == null) {
        break missingId;
      }

      missingId = "loadingView";
      MlLoadingView loadingView = rootView.findViewById(R.id.loading_view);
      if (loadingView == null) {
        break missingId;
      }

      missingId = "tvNoInstalledApps";
      TCLTextView tvNoInstalledApps = rootView.findViewById(R.id.tv_no_installed_apps);
      if (tvNoInstalledApps == null) {
        break missingId;
      }

      missingId = "verticalGridView";
      DelayVerticalGridView verticalGridView = rootView.findViewById(R.id.verticalGridView);
      if (verticalGridView == null) {
        break missingId;
      }

      // The top view itself is cast to ConstraintLayout, so a layout with another root type fails
      // here even when all five views are found.
      return new MlMainActivityWidgetSizeListAppsBinding((ConstraintLayout) rootView,
          groupNoInstalledApps, ivNoInstalledApps, loadingView, tvNoInstalledApps, verticalGridView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
