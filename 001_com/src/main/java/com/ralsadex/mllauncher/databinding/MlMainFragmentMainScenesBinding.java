/*
 * Binds the main-scenes fragment layout, whose top-level view is a MiniScrollView containing a
 * LauncherGridView and a bottom-tips label. inflate creates the tree and hands it to bind, and
 * callers holding an existing tree can call bind directly. bind resolves three references by ID,
 * throws on the first one that is missing, and casts the root for getRoot.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlscene.MiniScrollView;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainFragmentMainScenesBinding implements ViewBinding {
  @NonNull
  private final MiniScrollView rootView;

  @NonNull
  public final TCLTextView bottomTips;

  @NonNull
  public final LauncherGridView launcherGridView;

  /**
   * Found by the ID scrollView. Because findViewById also checks the root, this is the same object
   * as the private root when the top view carries that ID, and otherwise a nested MiniScrollView.
   */
  @NonNull
  public final MiniScrollView scrollView;

  private MlMainFragmentMainScenesBinding(@NonNull MiniScrollView rootView,
      @NonNull TCLTextView bottomTips, @NonNull LauncherGridView launcherGridView,
      @NonNull MiniScrollView scrollView) {
    this.rootView = rootView;
    this.bottomTips = bottomTips;
    this.launcherGridView = launcherGridView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public MiniScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MlMainFragmentMainScenesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainFragmentMainScenesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is a separate addView step. That step needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ml_main_fragment_main_scenes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainFragmentMainScenesBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the exception reports the first view that is missing.
    String missingId;
    missingView: {
      missingId = "bottomTips";
      // The field is called bottomTips while the layout ID is bottom_tips. missingId reports the
      // field name, so an error message reads bottomTips, not the resource name.
      TCLTextView bottomTips = rootView.findViewById(R.id.bottom_tips);
      if (bottomTips == null) {
        break missingView;
      }

      missingId = "launcherGridView";
      LauncherGridView launcherGridView = rootView.findViewById(R.id.launcherGridView);
      if (launcherGridView == null) {
        break missingView;
      }

      missingId = "scrollView";
      MiniScrollView scrollView = rootView.findViewById(R.id.scrollView);
      if (scrollView == null) {
        break missingView;
      }

      // The cast assumes the layout root is a MiniScrollView; a different root type throws
      // ClassCastException even though all three lookups passed.
      return new MlMainFragmentMainScenesBinding((MiniScrollView) rootView, bottomTips,
          launcherGridView, scrollView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
