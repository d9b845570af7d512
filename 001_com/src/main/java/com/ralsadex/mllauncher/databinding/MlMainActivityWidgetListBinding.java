/*
 * Binds the widget list layout, a RelativeLayout root holding a loading view and a vertical grid,
 * to typed fields. inflate builds R.layout.ml_main_activity_widget_list and passes it to bind,
 * which finds both views by ID and throws if either is absent. bind can also wrap a view inflated
 * elsewhere, and getRoot returns the top view.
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
import com.ralsadex.mllauncher.mlcommon.MlLoadingView;
import com.ralsadex.mllauncher.mlscene.addwidget.DelayVerticalGridView;

/**
 * widget列表页
 */
public final class MlMainActivityWidgetListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MlLoadingView loadingView;

  @NonNull
  public final DelayVerticalGridView verticalGridView;

  private MlMainActivityWidgetListBinding(@NonNull RelativeLayout rootView,
      @NonNull MlLoadingView loadingView, @NonNull DelayVerticalGridView verticalGridView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.verticalGridView = verticalGridView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainActivityWidgetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityWidgetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and adds the view by hand, so the result is the new view and not the parent.
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.ml_main_activity_widget_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityWidgetListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    String missingId;
    // missingId is set before each lookup, so the exception names the first absent view. For
    // example, with loading_view present and verticalGridView missing, the message ends in
    // verticalGridView. The root cast below requires a RelativeLayout at the top of the layout.
    missingId: {
      missingId = "loadingView";
      MlLoadingView loadingView = rootView.findViewById(R.id.loading_view);
      if (loadingView == null) {
        break missingId;
      }

      missingId = "verticalGridView";
      DelayVerticalGridView verticalGridView = rootView.findViewById(R.id.verticalGridView);
      if (verticalGridView == null) {
        break missingId;
      }

      return new MlMainActivityWidgetListBinding((RelativeLayout) rootView, loadingView,
          verticalGridView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
