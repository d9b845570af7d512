/*
 * Binds the ml_apps_all_application_header_item layout by plain view lookup, with no data binding.
 * inflate builds the tree, then bind finds the count text, the header text and the menu tip views
 * by id. It wraps them with the LinearLayout root in an object whose fields are all final. bind
 * stops at the first missing view and throws, so a caller either gets every reference non-null or
 * no object at all.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.uicompat.TCLTextView;

public final class MlAppsAllApplicationHeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAppCount;

  @NonNull
  public final TCLTextView tvAppHeader;

  @NonNull
  public final TCLRemoteTips tvAppMenu;

  private MlAppsAllApplicationHeaderItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAppCount, @NonNull TCLTextView tvAppHeader,
      @NonNull TCLRemoteTips tvAppMenu) {
    this.rootView = rootView;
    this.tvAppCount = tvAppCount;
    this.tvAppHeader = tvAppHeader;
    this.tvAppMenu = tvAppMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlAppsAllApplicationHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlAppsAllApplicationHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the parent only supplies layout params and the view is
    // added by hand below; attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.ml_apps_all_application_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlAppsAllApplicationHeaderItemBinding bind(@NonNull View rootView) {
    String missingId;
    // The labeled block lets each failed lookup jump straight to the throw with its field name
    // stored in missingId; reaching the return means all three views were found.
    checkViews: {
      TextView tvAppCount = rootView.findViewById(R.id.tv_app_count);
      if (tvAppCount == null) {
        missingId = "tvAppCount";
        break checkViews;
      }

      TCLTextView tvAppHeader = rootView.findViewById(R.id.tv_app_header);
      if (tvAppHeader == null) {
        missingId = "tvAppHeader";
        break checkViews;
      }

      TCLRemoteTips tvAppMenu = rootView.findViewById(R.id.tv_app_menu);
      if (tvAppMenu == null) {
        missingId = "tvAppMenu";
        break checkViews;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException.
      return new MlAppsAllApplicationHeaderItemBinding((LinearLayout) rootView, tvAppCount,
          tvAppHeader, tvAppMenu);
    }
    // Example: a layout without tv_app_header fails with a message ending in tvAppHeader, and
    // tv_app_menu is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
