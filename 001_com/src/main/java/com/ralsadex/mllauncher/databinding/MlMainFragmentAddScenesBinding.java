/*
 * Binds the add-scenes fragment layout and exposes an AddScenesIndicatorView and a RelativeLayout
 * with the ID rootView alongside the top-level root. inflate produces the tree from the layout
 * resource and passes it to bind. bind requires both views to be present and otherwise throws,
 * naming the first one that is missing.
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
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.AddScenesIndicatorView;

public final class MlMainFragmentAddScenesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final AddScenesIndicatorView addScenesIndicatorView;

  @NonNull
  public final RelativeLayout rootView;

  private MlMainFragmentAddScenesBinding(@NonNull RelativeLayout rootLayout,
      @NonNull AddScenesIndicatorView addScenesIndicatorView, @NonNull RelativeLayout rootView) {
    this.rootLayout = rootLayout;
    this.addScenesIndicatorView = addScenesIndicatorView;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MlMainFragmentAddScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainFragmentAddScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params, and addView attaches afterwards on request.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.ml_main_fragment_add_scenes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainFragmentAddScenesBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the exception reports the first view that is missing.
    String missingId;
    // Lookup order decides the reported name: if both views are absent, the message names
    // addScenesIndicatorView because it is checked first.
    missingView: {
      missingId = "addScenesIndicatorView";
      AddScenesIndicatorView addScenesIndicatorView = rootView.findViewById(R.id.addScenesIndicatorView);
      if (addScenesIndicatorView == null) {
        break missingView;
      }

      missingId = "rootView";
      // Named rootView1 because the parameter already holds the name rootView.
      RelativeLayout rootView1 = rootView.findViewById(R.id.rootView);
      if (rootView1 == null) {
        break missingView;
      }

      // The cast requires the layout's top view to be a RelativeLayout; any other type fails with
      // ClassCastException after both lookups succeed.
      return new MlMainFragmentAddScenesBinding((RelativeLayout) rootView, addScenesIndicatorView,
          rootView1);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
