/*
 * Binds the notification layout, whose root is a FrameLayout holding one TextView, to typed fields
 * so callers reach that text without their own lookups. Both inflate overloads inflate the layout
 * and pass its root to bind. bind can also wrap a view that is already inflated. It looks up the
 * child and builds the binding.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mlauncher.apps.R;

public final class MlAppsNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvInfo;

  private MlAppsNotificationLayoutBinding(@NonNull FrameLayout rootView,
                      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlAppsNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlAppsNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.ml_apps_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlAppsNotificationLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block lets a missing child fall through to the single throw below, whose
    // message names "tvInfo". The root must also be a FrameLayout or the cast fails.
    missingId: {
      id = R.id.tv_info;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      return new MlAppsNotificationLayoutBinding((FrameLayout) rootView, tvInfo);
    }
    String missingId = "tvInfo";
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
