/*
 * Binds the add-scenes item layout, whose root is an AddScenesItemView holding a blur background,
 * a glow frame, two SafetyImageViews, a FrameLayout and three TCLTextView labels. inflate builds
 * the tree from the layout resource and passes it to bind. bind resolves the eight child views in
 * a fixed order and throws a NullPointerException naming the first one missing. Callers reach
 * children through the public final fields and reach the root through getRoot, which returns the
 * concrete AddScenesItemView type so no cast is needed.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.AddScenesItemView;
import com.ralsadex.mllauncher.mlwidget.SafetyImageView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainItemAddScenesBinding implements ViewBinding {
  @NonNull
  private final AddScenesItemView rootView;

  @NonNull
  public final RoundCornerBlurView addRoundCornerBlurView;

  @NonNull
  public final GlowFrameLayout glowFrameLayout;

  @NonNull
  public final SafetyImageView ivAdd;

  @NonNull
  public final SafetyImageView ivScenesThumbnail;

  /**
   * Typed as FrameLayout, so the view under the ID llAddSceneView must be a FrameLayout or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout llAddSceneView;

  @NonNull
  public final TCLTextView tvAdd;

  @NonNull
  public final TCLTextView tvContent;

  @NonNull
  public final TCLTextView tvTitle;

  /**
   * The constructor is private, so each instance comes from bind after all eight children and the
   * root have been found and type-checked.
   */
  private MlMainItemAddScenesBinding(@NonNull AddScenesItemView rootView,
      @NonNull RoundCornerBlurView addRoundCornerBlurView,
      @NonNull GlowFrameLayout glowFrameLayout, @NonNull SafetyImageView ivAdd,
      @NonNull SafetyImageView ivScenesThumbnail, @NonNull FrameLayout llAddSceneView,
      @NonNull TCLTextView tvAdd, @NonNull TCLTextView tvContent, @NonNull TCLTextView tvTitle) {
    this.rootView = rootView;
    this.addRoundCornerBlurView = addRoundCornerBlurView;
    this.glowFrameLayout = glowFrameLayout;
    this.ivAdd = ivAdd;
    this.ivScenesThumbnail = ivScenesThumbnail;
    this.llAddSceneView = llAddSceneView;
    this.tvAdd = tvAdd;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AddScenesItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemAddScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemAddScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes parent only for layout params. The explicit addView performs the attach
    // when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.ml_main_item_add_scenes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemAddScenesBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the exception reports the first view that is missing.
    String missingId;
    // Lookups run in declaration order and the first failure ends the block. For example, with
    // tvAdd and tvTitle both absent, the message names tvAdd because it is checked earlier.
    missingView: {
      missingId = "addRoundCornerBlurView";
      RoundCornerBlurView addRoundCornerBlurView = rootView.findViewById(R.id.addRoundCornerBlurView);
      if (addRoundCornerBlurView == null) {
        break missingView;
      }

      missingId = "glowFrameLayout";
      GlowFrameLayout glowFrameLayout = rootView.findViewById(R.id.glowFrameLayout);
      if (glowFrameLayout == null) {
        break missingView;
      }

      missingId = "ivAdd";
      SafetyImageView ivAdd = rootView.findViewById(R.id.ivAdd);
      if (ivAdd == null) {
        break missingView;
      }

      missingId = "ivScenesThumbnail";
      SafetyImageView ivScenesThumbnail = rootView.findViewById(R.id.ivScenesThumbnail);
      if (ivScenesThumbnail == null) {
        break missingView;
      }

      missingId = "llAddSceneView";
      FrameLayout llAddSceneView = rootView.findViewById(R.id.llAddSceneView);
      if (llAddSceneView == null) {
        break missingView;
      }

      missingId = "tvAdd";
      TCLTextView tvAdd = rootView.findViewById(R.id.tvAdd);
      if (tvAdd == null) {
        break missingView;
      }

      missingId = "tvContent";
      TCLTextView tvContent = rootView.findViewById(R.id.tvContent);
      if (tvContent == null) {
        break missingView;
      }

      missingId = "tvTitle";
      TCLTextView tvTitle = rootView.findViewById(R.id.tvTitle);
      if (tvTitle == null) {
        break missingView;
      }

      // The cast requires the layout root to be an AddScenesItemView; a plain container at the top
      // would throw ClassCastException here despite every child being present.
      return new MlMainItemAddScenesBinding((AddScenesItemView) rootView, addRoundCornerBlurView,
          glowFrameLayout, ivAdd, ivScenesThumbnail, llAddSceneView, tvAdd, tvContent, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
