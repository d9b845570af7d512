/*
 * Binds an image item cell whose root is an AllCellsGlowLayout holding a poster, a status image, a
 * title label, a mask view and a CircleProgressBar. inflate creates the tree from the item layout
 * and optionally attaches it to a parent. bind resolves all six references by ID and throws with
 * the name of the first one it cannot find. The binding only holds references; it sets no content,
 * images or visibility itself.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlpersonalized.viewItem.widget.CircleProgressBar;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainImageItemBinding implements ViewBinding {
  @NonNull
  private final AllCellsGlowLayout rootView;

  /**
   * Resolved by the ID glowLayout. It is the root itself if the top view carries that ID, and
   * otherwise a nested glow layout of the same type.
   */
  @NonNull
  public final AllCellsGlowLayout glowLayout;

  @NonNull
  public final CircleProgressBar loading;

  /**
   * Typed as a plain View, so any view type in the layout under this ID satisfies the lookup, but
   * only View methods are available without a cast.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final ImageView status;

  @NonNull
  public final TCLTextView title;

  private MlMainImageItemBinding(@NonNull AllCellsGlowLayout rootView,
      @NonNull AllCellsGlowLayout glowLayout, @NonNull CircleProgressBar loading, @NonNull View mask,
      @NonNull ImageView poster, @NonNull ImageView status, @NonNull TCLTextView title) {
    this.rootView = rootView;
    this.glowLayout = glowLayout;
    this.loading = loading;
    this.mask = mask;
    this.poster = poster;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public AllCellsGlowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params while attach is forced off. The later addView attaches the view
    // only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.ml_main_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainImageItemBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the exception reports the first view that is missing.
    String missingId;
    // The six lookups run in field order. For example, a layout lacking both poster and title
    // reports poster, since it is checked before title.
    missingView: {
      missingId = "glowLayout";
      AllCellsGlowLayout glowLayout = rootView.findViewById(R.id.glowLayout);
      if (glowLayout == null) {
        break missingView;
      }

      missingId = "loading";
      CircleProgressBar loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        break missingView;
      }

      missingId = "mask";
      View mask = rootView.findViewById(R.id.mask);
      if (mask == null) {
        break missingView;
      }

      missingId = "poster";
      ImageView poster = rootView.findViewById(R.id.poster);
      if (poster == null) {
        break missingView;
      }

      missingId = "status";
      ImageView status = rootView.findViewById(R.id.status);
      if (status == null) {
        break missingView;
      }

      missingId = "title";
      TCLTextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingView;
      }

      // The root must be an AllCellsGlowLayout for this cast to succeed; otherwise
      // ClassCastException is thrown after every lookup has passed.
      return new MlMainImageItemBinding((AllCellsGlowLayout) rootView, glowLayout, loading, mask,
          poster, status, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
