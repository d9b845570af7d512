/*
 * Holds typed references to the views of a media-info list item: a glow-layout root, a background
 * image, a rank-number image, a tag container, an item root and a name text. inflate builds the
 * layout unattached, optionally adds it to the parent, and passes it to bind. bind resolves the
 * five children by id and stops at the first missing one, naming it in the exception.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.toplist.view.TopResourceInfoTagContainer;
import com.ralsadex.mllauncher.mlwidget.AntiJitterTextView;
import com.ralsadex.mllauncher.mlwidget.SafetyImageView;

public final class MlSubjectItemMediaInfoBinding implements ViewBinding {
  @NonNull
  private final AllCellsGlowLayout rootView;

  @NonNull
  public final SafetyImageView bg;

  @NonNull
  public final AppCompatImageView ivTopNum;

  @NonNull
  public final TopResourceInfoTagContainer topResourceInfoTag;

  @NonNull
  public final AllCellsGlowLayout topResourceItemRoot;

  @NonNull
  public final AntiJitterTextView tvName;

  /**
   * This is reachable only through bind, after all five lookups have succeeded.
   */
  private MlSubjectItemMediaInfoBinding(@NonNull AllCellsGlowLayout rootView,
      @NonNull SafetyImageView bg, @NonNull AppCompatImageView ivTopNum,
      @NonNull TopResourceInfoTagContainer topResourceInfoTag,
      @NonNull AllCellsGlowLayout topResourceItemRoot, @NonNull AntiJitterTextView tvName) {
    this.rootView = rootView;
    this.bg = bg;
    this.ivTopNum = ivTopNum;
    this.topResourceInfoTag = topResourceInfoTag;
    this.topResourceItemRoot = topResourceItemRoot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public AllCellsGlowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlSubjectItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlSubjectItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the returned binding always wraps the
    // inflated root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ml_subject_item_media_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlSubjectItemMediaInfoBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is updated before each lookup, so breaking out carries the name of the failed view
    // down to the throw.
    missingId: {
      missingId = "bg";
      SafetyImageView bg = (SafetyImageView) rootView.findViewById(R.id.bg);
      if (bg == null) {
        break missingId;
      }

      missingId = "ivTopNum";
      AppCompatImageView ivTopNum = (AppCompatImageView) rootView.findViewById(R.id.iv_top_num);
      if (ivTopNum == null) {
        break missingId;
      }

      missingId = "topResourceInfoTag";
      TopResourceInfoTagContainer topResourceInfoTag =
          (TopResourceInfoTagContainer) rootView.findViewById(R.id.top_resource_info_tag);
      if (topResourceInfoTag == null) {
        break missingId;
      }

      missingId = "topResourceItemRoot";
      // findViewById also checks the root itself, so if the root has this id, topResourceItemRoot
      // and rootView are the same object.
      AllCellsGlowLayout topResourceItemRoot = (AllCellsGlowLayout) rootView.findViewById(R.id.top_resource_item_root);
      if (topResourceItemRoot == null) {
        break missingId;
      }

      missingId = "tvName";
      AntiJitterTextView tvName = (AntiJitterTextView) rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // The root must be an AllCellsGlowLayout, or this cast throws ClassCastException.
      return new MlSubjectItemMediaInfoBinding((AllCellsGlowLayout) rootView, bg, ivTopNum,
          topResourceInfoTag, topResourceItemRoot, tvName);
    }
    // Only a break from the block above reaches here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
