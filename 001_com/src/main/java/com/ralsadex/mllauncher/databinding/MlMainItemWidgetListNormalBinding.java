/*
 * Binds the ml_main_item_widget_list_normal layout, rooted at a NormalItemView, to one background
 * image and two text views. The inflate overloads create the tree and delegate to bind. bind finds
 * bg, bottomTitle and centerTitle in that order and throws, naming the first one that is absent.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.NormalItemView;
import com.ralsadex.mllauncher.mlwidget.SafetyImageView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainItemWidgetListNormalBinding implements ViewBinding {
  @NonNull
  private final NormalItemView rootView;

  /**
   * The views below are the three children that bind requires; each is non-null once a binding
   * exists.
   */
  @NonNull
  public final SafetyImageView bg;

  @NonNull
  public final TCLTextView bottomTitle;

  @NonNull
  public final TCLTextView centerTitle;

  private MlMainItemWidgetListNormalBinding(@NonNull NormalItemView rootView,
      @NonNull SafetyImageView bg, @NonNull TCLTextView bottomTitle,
      @NonNull TCLTextView centerTitle) {
    this.rootView = rootView;
    this.bg = bg;
    this.bottomTitle = bottomTitle;
    this.centerTitle = centerTitle;
  }

  @Override
  @NonNull
  public NormalItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainItemWidgetListNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainItemWidgetListNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it only shapes the layout parameters here; addView does the attaching
    // when requested.
    View root = inflater.inflate(R.layout.ml_main_item_widget_list_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainItemWidgetListNormalBinding bind(@NonNull View rootView) {
    // id holds the field name of the view being looked up, reported if it is missing.
    String id;
    // Lookup order decides the reported name: with both bg and bottomTitle missing, the break
    // happens at bg and the message ends in bg.
    missingId: {
      id = "bg";
      SafetyImageView bg = rootView.findViewById(R.id.bg);
      if (bg == null) {
        break missingId;
      }

      id = "bottomTitle";
      TCLTextView bottomTitle = rootView.findViewById(R.id.bottomTitle);
      if (bottomTitle == null) {
        break missingId;
      }

      id = "centerTitle";
      TCLTextView centerTitle = rootView.findViewById(R.id.centerTitle);
      if (centerTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a NormalItemView or the cast
      // throws.
      return new MlMainItemWidgetListNormalBinding((NormalItemView) rootView, bg, bottomTitle,
          centerTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
