/*
 * Wraps the inflated channel-card layout and exposes its three size slots (Big, Small1, Small2),
 * each with a name label, a container layout and a widget frame, plus title and subtitle labels.
 * Instances come only from inflate or bind. inflate builds the view tree from the layout resource
 * and hands it to bind, which looks up every required child by ID and stops at the first one that
 * is absent. All fields are final references into that one view tree, so the binding stays valid
 * only as long as those views do.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralsadex.mllauncher.R;
import com.ralsadex.uicompat.TCLTextView;

public final class MlMainActivityWidgetSizeListChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TCLTextView cardResNameBig;

  @NonNull
  public final TCLTextView cardResNameSmall1;

  @NonNull
  public final TCLTextView cardResNameSmall2;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout containerBig;

  @NonNull
  public final LinearLayout containerSmall1;

  @NonNull
  public final LinearLayout containerSmall2;

  /**
   * This RelativeLayout is resolved by the ID rootView, separately from rootLayout. findViewById
   * also tests the root itself, so the two point at the same object only when the layout's top
   * view carries that ID.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TCLTextView subTitle;

  @NonNull
  public final TCLTextView title;

  /**
   * These three frames pair by suffix with the cardResName labels and container layouts above,
   * giving one label, one container and one frame per slot.
   */
  @NonNull
  public final FrameLayout widgetContainerBig;

  @NonNull
  public final FrameLayout widgetContainerSmall1;

  @NonNull
  public final FrameLayout widgetContainerSmall2;

  /**
   * The constructor is private so that every instance passes through bind, which has already
   * confirmed that each argument is non-null.
   */
  private MlMainActivityWidgetSizeListChannelBinding(@NonNull RelativeLayout rootLayout,
      @NonNull TCLTextView cardResNameBig, @NonNull TCLTextView cardResNameSmall1,
      @NonNull TCLTextView cardResNameSmall2, @NonNull LinearLayout container,
      @NonNull LinearLayout containerBig, @NonNull LinearLayout containerSmall1,
      @NonNull LinearLayout containerSmall2, @NonNull RelativeLayout rootView,
      @NonNull TCLTextView subTitle, @NonNull TCLTextView title,
      @NonNull FrameLayout widgetContainerBig, @NonNull FrameLayout widgetContainerSmall1,
      @NonNull FrameLayout widgetContainerSmall2) {
    this.rootLayout = rootLayout;
    this.cardResNameBig = cardResNameBig;
    this.cardResNameSmall1 = cardResNameSmall1;
    this.cardResNameSmall2 = cardResNameSmall2;
    this.container = container;
    this.containerBig = containerBig;
    this.containerSmall1 = containerSmall1;
    this.containerSmall2 = containerSmall2;
    this.rootView = rootView;
    this.subTitle = subTitle;
    this.title = title;
    this.widgetContainerBig = widgetContainerBig;
    this.widgetContainerSmall1 = widgetContainerSmall1;
    this.widgetContainerSmall2 = widgetContainerSmall2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MlMainActivityWidgetSizeListChannelBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MlMainActivityWidgetSizeListChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from the
    // parent without adding the view. The explicit addView then attaches it only on request, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ml_main_activity_widget_size_list_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MlMainActivityWidgetSizeListChannelBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the exception reports the first view that is missing.
    String missingId;
    // Any failed lookup breaks out of this labeled block to the throw below and skips the
    // constructor. Only a run in which all thirteen lookups succeed reaches the return.
    missingView: {
      missingId = "cardResNameBig";
      TCLTextView cardResNameBig = rootView.findViewById(R.id.cardResNameBig);
      if (cardResNameBig == null) {
        break missingView;
      }

      missingId = "cardResNameSmall1";
      TCLTextView cardResNameSmall1 = rootView.findViewById(R.id.cardResNameSmall1);
      if (cardResNameSmall1 == null) {
        break missingView;
      }

      missingId = "cardResNameSmall2";
      TCLTextView cardResNameSmall2 = rootView.findViewById(R.id.cardResNameSmall2);
      if (cardResNameSmall2 == null) {
        break missingView;
      }

      missingId = "container";
      LinearLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingView;
      }

      missingId = "containerBig";
      LinearLayout containerBig = rootView.findViewById(R.id.containerBig);
      if (containerBig == null) {
        break missingView;
      }

      missingId = "containerSmall1";
      LinearLayout containerSmall1 = rootView.findViewById(R.id.containerSmall1);
      if (containerSmall1 == null) {
        break missingView;
      }

      missingId = "containerSmall2";
      LinearLayout containerSmall2 = rootView.findViewById(R.id.containerSmall2);
      if (containerSmall2 == null) {
        break missingView;
      }

      missingId = "rootView";
      // Named rootView1 because the method parameter already uses the name rootView.
      RelativeLayout rootView1 = rootView.findViewById(R.id.rootView);
      if (rootView1 == null) {
        break missingView;
      }

      missingId = "subTitle";
      TCLTextView subTitle = rootView.findViewById(R.id.subTitle);
      if (subTitle == null) {
        break missingView;
      }

      missingId = "title";
      TCLTextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingView;
      }

      missingId = "widgetContainerBig";
      FrameLayout widgetContainerBig = rootView.findViewById(R.id.widgetContainerBig);
      if (widgetContainerBig == null) {
        break missingView;
      }

      missingId = "widgetContainerSmall1";
      FrameLayout widgetContainerSmall1 = rootView.findViewById(R.id.widgetContainerSmall1);
      if (widgetContainerSmall1 == null) {
        break missingView;
      }

      missingId = "widgetContainerSmall2";
      FrameLayout widgetContainerSmall2 = rootView.findViewById(R.id.widgetContainerSmall2);
      if (widgetContainerSmall2 == null) {
        break missingView;
      }

      // The cast requires the layout's top-level view to be a RelativeLayout. Any other root type
      // raises ClassCastException here, even after every lookup has passed.
      return new MlMainActivityWidgetSizeListChannelBinding((RelativeLayout) rootView,
          cardResNameBig, cardResNameSmall1, cardResNameSmall2, container, containerBig,
          containerSmall1, containerSmall2, rootView1, subTitle, title, widgetContainerBig,
          widgetContainerSmall1, widgetContainerSmall2);
    }
    // missingId still holds the name set just before the failing lookup. For example, if every
    // view up to subTitle is found and title is absent, the message ends with "title".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
