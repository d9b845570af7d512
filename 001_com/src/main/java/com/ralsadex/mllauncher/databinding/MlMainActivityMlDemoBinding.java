/*
 * Binds the demo screen layout, a LinearLayout root holding five buttons, to typed fields. Callers
 * can build the layout from R.layout.ml_main_activity_ml_demo with inflate, or wrap a view that is
 * already inflated with bind. Both paths end in bind, which looks up each button by ID and throws
 * as soon as one is absent. The object keeps only these references, and getRoot returns the top
 * view so it can be passed to setContentView or added to a container.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLButton;

/**
 * Demo页面
 */
public final class MlMainActivityMlDemoBinding implements ViewBinding {
  /**
   * Holds the top view of the layout, which getRoot returns. bind casts the view it is given to
   * LinearLayout, so a layout with a different root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TCLButton acMlDemoBtnChangeSys;

  @NonNull
  public final TCLButton acMlDemoBtnChannelPage;

  @NonNull
  public final TCLButton acMlDemoBtnGuidePage;

  @NonNull
  public final TCLButton acMlDemoBtnLauncherPage;

  @NonNull
  public final TCLButton acMlDemoBtnMainPage;

  private MlMainActivityMlDemoBinding(@NonNull LinearLayout rootView,
      @NonNull TCLButton acMlDemoBtnChangeSys, @NonNull TCLButton acMlDemoBtnChannelPage,
      @NonNull TCLButton acMlDemoBtnGuidePage, @NonNull TCLButton acMlDemoBtnLauncherPage,
      @NonNull TCLButton acMlDemoBtnMainPage) {
    this.rootView = rootView;
    this.acMlDemoBtnChangeSys = acMlDemoBtnChangeSys;
    this.acMlDemoBtnChannelPage = acMlDemoBtnChannelPage;
    this.acMlDemoBtnGuidePage = acMlDemoBtnGuidePage;
    this.acMlDemoBtnLauncherPage = acMlDemoBtnLauncherPage;
    this.acMlDemoBtnMainPage = acMlDemoBtnMainPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainActivityMlDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container until a
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityMlDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and the view is added by hand below. The parent still supplies
    // layout parameters, and inflate returns the new view itself rather than the parent. If
    // attachToParent is true while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.ml_main_activity_ml_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityMlDemoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    String missingId;
    // Each lookup first stores its field name in missingId, so a break leaves the name of the
    // first absent view. For example, if ac_ml_demo_btn_guide_page is missing, the first two
    // lookups pass and the message reads "Missing required view with ID: acMlDemoBtnGuidePage".
    missingId: {
      missingId = "acMlDemoBtnChangeSys";
      TCLButton acMlDemoBtnChangeSys = rootView.findViewById(R.id.ac_ml_demo_btn_change_sys);
      if (acMlDemoBtnChangeSys == null) {
        break missingId;
      }

      missingId = "acMlDemoBtnChannelPage";
      TCLButton acMlDemoBtnChannelPage = rootView.findViewById(R.id.ac_ml_demo_btn_channel_page);
      if (acMlDemoBtnChannelPage == null) {
        break missingId;
      }

      missingId = "acMlDemoBtnGuidePage";
      TCLButton acMlDemoBtnGuidePage = rootView.findViewById(R.id.ac_ml_demo_btn_guide_page);
      if (acMlDemoBtnGuidePage == null) {
        break missingId;
      }

      missingId = "acMlDemoBtnLauncherPage";
      TCLButton acMlDemoBtnLauncherPage = rootView.findViewById(R.id.ac_ml_demo_btn_launcher_page);
      if (acMlDemoBtnLauncherPage == null) {
        break missingId;
      }

      missingId = "acMlDemoBtnMainPage";
      TCLButton acMlDemoBtnMainPage = rootView.findViewById(R.id.ac_ml_demo_btn_main_page);
      if (acMlDemoBtnMainPage == null) {
        break missingId;
      }

      return new MlMainActivityMlDemoBinding((LinearLayout) rootView, acMlDemoBtnChangeSys,
          acMlDemoBtnChannelPage, acMlDemoBtnGuidePage, acMlDemoBtnLauncherPage,
          acMlDemoBtnMainPage);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
