/*
 * Binds the ml_main_item_size_list_component_normal layout, whose root must be a
 * ComponentsItemView holding a content_text text view and a widgetContainer FrameLayout. inflate
 * builds the tree without attaching, adds it to the parent only when asked, and then calls bind.
 * bind looks up both children by id and fails on the first one missing.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components.ComponentsItemView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainItemSizeListComponentNormalBinding implements ViewBinding {
  @NonNull
  private final ComponentsItemView rootView;

  @NonNull
  public final TCLTextView contentText;

  @NonNull
  public final FrameLayout widgetContainer;

  private MlMainItemSizeListComponentNormalBinding(@NonNull ComponentsItemView rootView,
      @NonNull TCLTextView contentText, @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ComponentsItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemSizeListComponentNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemSizeListComponentNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied with addView below rather than by the inflater, so a true value
    // with a null parent throws.
    View root = inflater.inflate(R.layout.ml_main_item_size_list_component_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemSizeListComponentNormalBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup records its name first, so the NullPointerException names the first view not
    // found; content_text is checked before widgetContainer.
    missingId: {
      missingId = "contentText";
      TCLTextView contentText = rootView.findViewById(R.id.content_text);
      if (contentText == null) {
        break missingId;
      }

      missingId = "widgetContainer";
      FrameLayout widgetContainer = rootView.findViewById(R.id.widgetContainer);
      if (widgetContainer == null) {
        break missingId;
      }

      // The root must be a ComponentsItemView, or this cast throws ClassCastException.
      return new MlMainItemSizeListComponentNormalBinding((ComponentsItemView) rootView, contentText,
          widgetContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
