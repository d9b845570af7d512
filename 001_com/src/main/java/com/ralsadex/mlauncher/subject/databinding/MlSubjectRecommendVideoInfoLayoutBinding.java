/*
 * Gives typed access to the two views of ml_subject_recommend_video_info_layout, a text view and
 * an ImageView, using plain view binding with no variables or rebinding. inflate adds the layout
 * into the given parent and then binds against that parent. As a result, getRoot returns the
 * parent rather than a newly inflated view.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlSubjectRecommendVideoInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TCLTextView videoDetailTv;

  @NonNull
  public final ImageView videoTypeIv;

  private MlSubjectRecommendVideoInfoLayoutBinding(@NonNull View rootView,
      @NonNull TCLTextView videoDetailTv, @NonNull ImageView videoTypeIv) {
    this.rootView = rootView;
    this.videoDetailTv = videoDetailTv;
    this.videoTypeIv = videoTypeIv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectRecommendVideoInfoLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ml_subject_recommend_video_info_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static MlSubjectRecommendVideoInfoLayoutBinding bind(@NonNull View rootView) {
    String missingName;
    // missingName is set before each lookup, so the exception names the first view that was not
    // found. For example, if video_type_iv is absent, the message ends in videoTypeIv.
    missingId: {
      missingName = "videoDetailTv";
      TCLTextView videoDetailTv = rootView.findViewById(R.id.video_detail_tv);
      if (videoDetailTv == null) {
        break missingId;
      }

      missingName = "videoTypeIv";
      ImageView videoTypeIv = rootView.findViewById(R.id.video_type_iv);
      if (videoTypeIv == null) {
        break missingId;
      }

      return new MlSubjectRecommendVideoInfoLayoutBinding(rootView, videoDetailTv,
          videoTypeIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
