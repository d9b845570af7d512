/*
 * Wraps one cell of the ml_apps_all_application_item layout: a gradient card background, two icon
 * images and a name text, under a FocusSearchWidget root. inflate always inflates detached and
 * then optionally adds the root to the parent before calling bind. bind resolves the four children
 * by id in a fixed order, card first and name last. It returns a holder only when every lookup
 * succeeds, so code using the fields never needs null checks.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mlauncher.apps.widget.FocusSearchWidget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientBgView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlAppsAllApplicationItemBinding implements ViewBinding {
  @NonNull
  private final FocusSearchWidget rootView;

  @NonNull
  public final CardGradientBgView cardGradientView;

  @NonNull
  public final ImageView ivAppIcon1;

  @NonNull
  public final ImageView ivAppIcon2;

  @NonNull
  public final TCLTextView tvAppName;

  /**
   * Private, so instances come only from bind, which has already checked the four child
   * references.
   */
  private MlAppsAllApplicationItemBinding(@NonNull FocusSearchWidget rootView,
      @NonNull CardGradientBgView cardGradientView, @NonNull ImageView ivAppIcon1,
      @NonNull ImageView ivAppIcon2, @NonNull TCLTextView tvAppName) {
    this.rootView = rootView;
    this.cardGradientView = cardGradientView;
    this.ivAppIcon1 = ivAppIcon1;
    this.ivAppIcon2 = ivAppIcon2;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public FocusSearchWidget getRoot() {
    return rootView;
  }

  @NonNull
  public static MlAppsAllApplicationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlAppsAllApplicationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this step; when attachToParent is true it must
    // be non-null, or addView throws.
    View root = inflater.inflate(R.layout.ml_apps_all_application_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlAppsAllApplicationItemBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run in order card, icon 1, icon 2, name; the first one missing records its field
    // name and breaks out to the throw.
    checkViews: {
      CardGradientBgView cardGradientView = rootView.findViewById(R.id.card_gradient_view);
      if (cardGradientView == null) {
        missingId = "cardGradientView";
        break checkViews;
      }

      ImageView ivAppIcon1 = rootView.findViewById(R.id.iv_app_icon_1);
      if (ivAppIcon1 == null) {
        missingId = "ivAppIcon1";
        break checkViews;
      }

      ImageView ivAppIcon2 = rootView.findViewById(R.id.iv_app_icon_2);
      if (ivAppIcon2 == null) {
        missingId = "ivAppIcon2";
        break checkViews;
      }

      TCLTextView tvAppName = rootView.findViewById(R.id.tv_app_name);
      if (tvAppName == null) {
        missingId = "tvAppName";
        break checkViews;
      }

      // The root must really be a FocusSearchWidget, or this cast throws ClassCastException.
      return new MlAppsAllApplicationItemBinding((FocusSearchWidget) rootView, cardGradientView,
          ivAppIcon1, ivAppIcon2, tvAppName);
    }
    // Example: a layout that has the card but lacks iv_app_icon_1 fails naming ivAppIcon1, and the
    // later ids are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
