/*
 * Holds typed references to the views of the daily-recommend item layout: its FrameLayout root, a
 * placeholder image, a poster, a blur view and a tag text. inflate builds the layout unattached,
 * optionally adds it to the parent, and then hands it to bind. bind looks up each child by id and
 * throws with the field name of the first one it cannot find.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.poster.TCLPoster;

public final class MlSubjectDailyRecommendItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPlaceHolder;

  @NonNull
  public final TCLPoster posterNormal;

  @NonNull
  public final RoundCornerBlurView roundCornerBlurView;

  @NonNull
  public final TCLTextView videoTag;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every view is non-null.
   */
  private MlSubjectDailyRecommendItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPlaceHolder, @NonNull TCLPoster posterNormal,
      @NonNull RoundCornerBlurView roundCornerBlurView, @NonNull TCLTextView videoTag) {
    this.rootView = rootView;
    this.ivPlaceHolder = ivPlaceHolder;
    this.posterNormal = posterNormal;
    this.roundCornerBlurView = roundCornerBlurView;
    this.videoTag = videoTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectDailyRecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params in the layout's root XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectDailyRecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so bind always receives the
    // inflated root rather than the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ml_subject_daily_recommend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectDailyRecommendItemBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step records the field name before its lookup, so a break leaves missingId naming the
    // view that was absent. Only the path where all four views are found reaches the return.
    missingId: {
      missingId = "ivPlaceHolder";
      ImageView ivPlaceHolder = (ImageView) rootView.findViewById(R.id.iv_place_holder);
      if (ivPlaceHolder == null) {
        break missingId;
      }

      missingId = "posterNormal";
      TCLPoster posterNormal = (TCLPoster) rootView.findViewById(R.id.poster_normal);
      if (posterNormal == null) {
        break missingId;
      }

      missingId = "roundCornerBlurView";
      RoundCornerBlurView roundCornerBlurView = (RoundCornerBlurView) rootView.findViewById(R.id.roundCornerBlurView);
      if (roundCornerBlurView == null) {
        break missingId;
      }

      missingId = "videoTag";
      TCLTextView videoTag = (TCLTextView) rootView.findViewById(R.id.video_tag);
      if (videoTag == null) {
        break missingId;
      }

      // The root passed to bind must be a FrameLayout, or this cast throws ClassCastException.
      return new MlSubjectDailyRecommendItemBinding((FrameLayout) rootView, ivPlaceHolder,
          posterNormal, roundCornerBlurView, videoTag);
    }
    // This is reached only by a break from the block above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
