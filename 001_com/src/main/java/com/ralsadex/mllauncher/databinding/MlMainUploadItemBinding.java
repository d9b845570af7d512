/*
 * Binds the upload item layout, whose root and one named child are both AllCellsGlowLayout views.
 * inflate creates the layout and passes the root to bind. bind looks up glowLayout and throws a
 * NullPointerException naming it if it is absent.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mllauncher.R;

public final class MlMainUploadItemBinding implements ViewBinding {
  @NonNull
  private final AllCellsGlowLayout rootView;

  @NonNull
  public final AllCellsGlowLayout glowLayout;

  private MlMainUploadItemBinding(@NonNull AllCellsGlowLayout rootView,
      @NonNull AllCellsGlowLayout glowLayout) {
    this.rootView = rootView;
    this.glowLayout = glowLayout;
  }

  @Override
  @NonNull
  public AllCellsGlowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainUploadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainUploadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Requires a non-null parent whenever attachToParent is true, because the root is then added
    // to it.
    View root = inflater.inflate(R.layout.ml_main_upload_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainUploadItemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.glowLayout;
      missingId = "glowLayout";
      // findViewById also checks the root itself, so glowLayout is the root object whenever the
      // root carries this id.
      AllCellsGlowLayout glowLayout = rootView.findViewById(id);
      if (glowLayout == null) {
        break missingId;
      }

      return new MlMainUploadItemBinding((AllCellsGlowLayout) rootView, glowLayout);
    }
    // With a single lookup, missingId can only be glowLayout when this line runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
