/*
 * Holds typed references to the seven child views of the ml_main_item_widget_app_size_list layout,
 * which sits under a WidgetAppView root. Either inflate overload produces the root and passes it
 * to bind. bind looks up each child by id in a fixed order and builds the holder only when all
 * seven are present. Fields are final and set once in the private constructor, so a binding keeps
 * pointing at the views of the tree passed to bind.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlwidget.SafetyImageView;
import com.ralsadex.mllauncher.mlwidget.anim.WaveProgressBar;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetAppView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainItemWidgetAppSizeListBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is typed as WidgetAppView, which bind enforces
   * by casting.
   */
  @NonNull
  private final WidgetAppView rootView;

  @NonNull
  public final SafetyImageView appBg;

  @NonNull
  public final SafetyImageView appIcon;

  @NonNull
  public final TCLTextView appTitle;

  @NonNull
  public final SafetyImageView icPlaceHolder;

  @NonNull
  public final TCLTextView mlWidgetItemAppStatusText;

  @NonNull
  public final RoundCornerBlurView roundCornerBlurView;

  @NonNull
  public final WaveProgressBar wave;

  private MlMainItemWidgetAppSizeListBinding(@NonNull WidgetAppView rootView,
      @NonNull SafetyImageView appBg, @NonNull SafetyImageView appIcon,
      @NonNull TCLTextView appTitle, @NonNull SafetyImageView icPlaceHolder,
      @NonNull TCLTextView mlWidgetItemAppStatusText,
      @NonNull RoundCornerBlurView roundCornerBlurView, @NonNull WaveProgressBar wave) {
    this.rootView = rootView;
    this.appBg = appBg;
    this.appIcon = appIcon;
    this.appTitle = appTitle;
    this.icPlaceHolder = icPlaceHolder;
    this.mlWidgetItemAppStatusText = mlWidgetItemAppStatusText;
    this.roundCornerBlurView = roundCornerBlurView;
    this.wave = wave;
  }

  @Override
  @NonNull
  public WidgetAppView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemWidgetAppSizeListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemWidgetAppSizeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when attachToParent is true the view is added
    // afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.ml_main_item_widget_app_size_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemWidgetAppSizeListBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    // Each failed lookup breaks out of this block, skipping the constructor call and reaching the
    // throw with id naming the first missing view. For example, if app_bg is present but app_icon
    // is not, the message ends in appIcon.
    missingId: {
      id = "appBg";
      SafetyImageView appBg = rootView.findViewById(R.id.app_bg);
      if (appBg == null) {
        break missingId;
      }

      id = "appIcon";
      SafetyImageView appIcon = rootView.findViewById(R.id.app_icon);
      if (appIcon == null) {
        break missingId;
      }

      id = "appTitle";
      TCLTextView appTitle = rootView.findViewById(R.id.app_title);
      if (appTitle == null) {
        break missingId;
      }

      id = "icPlaceHolder";
      SafetyImageView icPlaceHolder = rootView.findViewById(R.id.ic_place_holder);
      if (icPlaceHolder == null) {
        break missingId;
      }

      id = "mlWidgetItemAppStatusText";
      TCLTextView mlWidgetItemAppStatusText = rootView.findViewById(R.id.ml_widget_item_app_status_text);
      if (mlWidgetItemAppStatusText == null) {
        break missingId;
      }

      id = "roundCornerBlurView";
      RoundCornerBlurView roundCornerBlurView = rootView.findViewById(R.id.roundCornerBlurView);
      if (roundCornerBlurView == null) {
        break missingId;
      }

      id = "wave";
      WaveProgressBar wave = rootView.findViewById(R.id.wave);
      if (wave == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type shows up as
      // ClassCastException only when the layout is otherwise complete.
      return new MlMainItemWidgetAppSizeListBinding((WidgetAppView) rootView, appBg, appIcon,
          appTitle, icPlaceHolder, mlWidgetItemAppStatusText, roundCornerBlurView, wave);
    }
    // A missing view raises NullPointerException rather than returning null, so callers never
    // receive a partly bound holder.
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
