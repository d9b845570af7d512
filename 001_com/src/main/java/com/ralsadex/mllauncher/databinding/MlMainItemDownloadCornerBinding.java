/*
 * Binds the ml_main_item_download_corner layout, whose root is itself a TCLTextView that must
 * contain a child with id ml_widget_item_corner_text. inflate always builds the tree detached,
 * then attaches it only on request, before handing it to bind.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainItemDownloadCornerBinding implements ViewBinding {
  @NonNull
  private final TCLTextView rootView;

  @NonNull
  public final TCLTextView mlWidgetItemCornerText;

  private MlMainItemDownloadCornerBinding(@NonNull TCLTextView rootView,
      @NonNull TCLTextView mlWidgetItemCornerText) {
    this.rootView = rootView;
    this.mlWidgetItemCornerText = mlWidgetItemCornerText;
  }

  @Override
  @NonNull
  public TCLTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemDownloadCornerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemDownloadCornerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand below, so a true value needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.ml_main_item_download_corner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemDownloadCornerBinding bind(@NonNull View rootView) {
    String missingId;
    // The labelled block lets any failed lookup jump straight to the exception, naming the missing
    // id. A root that is not a TCLTextView makes the cast throw ClassCastException instead.
    missingId: {
      missingId = "mlWidgetItemCornerText";
      TCLTextView mlWidgetItemCornerText = rootView.findViewById(R.id.ml_widget_item_corner_text);
      if (mlWidgetItemCornerText == null) {
        break missingId;
      }

      return new MlMainItemDownloadCornerBinding((TCLTextView) rootView, mlWidgetItemCornerText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
