/*
 * Binds the widget size choice layout, R.layout.ml_main_activity_widget_size_list: a
 * RelativeLayout root, a RelativeLayout with ID rootView, and a vertical grid. inflate builds the
 * layout and passes it to bind, which finds the two views by ID and throws naming the first one
 * missing.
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
import com.ralsadex.mllauncher.mlscene.addwidget.DelayVerticalGridView;

/**
 * widget size选择页
 */
public final class MlMainActivityWidgetSizeListBinding implements ViewBinding {
  /**
   * Holds the view handed to bind, and is what getRoot returns. It is distinct from the public
   * rootView field, which is whatever view carries the ID rootView.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final DelayVerticalGridView verticalGridView;

  private MlMainActivityWidgetSizeListBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout rootView, @NonNull DelayVerticalGridView verticalGridView) {
    this.root = root;
    this.rootView = rootView;
    this.verticalGridView = verticalGridView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static MlMainActivityWidgetSizeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityWidgetSizeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and adds the view by hand, so the returned root is the new view; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.ml_main_activity_widget_size_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityWidgetSizeListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    String missingId;
    missingId: {
      missingId = "rootView";
      // The local is called rootViewWidget because the parameter already uses the name rootView.
      // findViewById also matches the view it is called on, so if the top view carries this ID,
      // both fields refer to the same object.
      RelativeLayout rootViewWidget = rootView.findViewById(R.id.rootView);
      if (rootViewWidget == null) {
        break missingId;
      }

      missingId = "verticalGridView";
      DelayVerticalGridView verticalGridView = rootView.findViewById(R.id.verticalGridView);
      if (verticalGridView == null) {
        break missingId;
      }

      return new MlMainActivityWidgetSizeListBinding((RelativeLayout) rootView, rootViewWidget,
          verticalGridView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
