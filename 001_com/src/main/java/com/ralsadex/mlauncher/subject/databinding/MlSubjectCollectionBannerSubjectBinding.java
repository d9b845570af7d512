/*
 * Wraps the collection banner item layout, whose root is a glow layout holding a poster image and
 * two text lines. inflate creates the tree and passes it to bind. bind looks up each child by id
 * in turn and builds the holder only when all three are found.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.uicompat.TCLTextView;

/**
 * Holds view references only and has no variables or rebind cycle.
 */
public final class MlSubjectCollectionBannerSubjectBinding implements ViewBinding {
  @NonNull
  private final AllCellsGlowLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TCLTextView tvSubtitle;

  @NonNull
  public final TCLTextView tvTitle;

  private MlSubjectCollectionBannerSubjectBinding(@NonNull AllCellsGlowLayout rootView,
      @NonNull ImageView ivPoster, @NonNull TCLTextView tvSubtitle, @NonNull TCLTextView tvTitle) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AllCellsGlowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectCollectionBannerSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectCollectionBannerSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the parent's layout params apply
    // and the add is done explicitly below. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.ml_subject_collection_banner_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectCollectionBannerSubjectBinding bind(@NonNull View rootView) {
    // missingId is set before each lookup, so when a lookup returns null the break leaves it
    // naming the absent view.
    String missingId;
    missingId: {
      missingId = "ivPoster";
      ImageView ivPoster = rootView.findViewById(R.id.iv_poster);
      if (ivPoster == null) {
        break missingId;
      }

      missingId = "tvSubtitle";
      TCLTextView tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
      if (tvSubtitle == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TCLTextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root to the glow layout type, so a root of any other class throws
      // ClassCastException.
      return new MlSubjectCollectionBannerSubjectBinding((AllCellsGlowLayout) rootView, ivPoster,
          tvSubtitle, tvTitle);
    }
    // Reached only through a break. For example, with no tv_subtitle in the tree the message ends
    // in "tvSubtitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
