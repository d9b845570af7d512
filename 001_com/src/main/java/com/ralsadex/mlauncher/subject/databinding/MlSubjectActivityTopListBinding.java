/*
 * Declares typed references to the top-list screen's views and the static factories that inflate
 * that layout or attach to an existing tree. Each field is final and set once in the constructor
 * from views the concrete subclass pulls out of the tree. The class declares no bindable
 * variables, so it has no setters. Every inflate and bind overload ends in the ViewDataBinding
 * entry points with the same layout resource, and the shorter forms fill in the default binding
 * component.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.toplist.view.GradientTextView;
import com.ralsadex.mlauncher.subject.toplist.view.TopResourceViewPager;
import com.ralsadex.mlauncher.subject.toplist.view.tab.TabBarHorizontalGridView;
import com.ralsadex.mlauncher.subject.widget.LoadingView;
import com.ralsadex.uicompat.TCLTextView;

/**
 * Instances come from the inflate and bind factories below, and the implementation subclass
 * supplies every view argument.
 */
public abstract class MlSubjectActivityTopListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final TabBarHorizontalGridView horizontalGridView;

  @NonNull
  public final ImageView ivSubjectBillboard;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ConstraintLayout mlMainRoot;

  @NonNull
  public final TopResourceViewPager topResourceViewPager;

  @NonNull
  public final TCLTextView tvActorName;

  @NonNull
  public final TCLTextView tvFilmTelevisionIntro;

  @NonNull
  public final TCLTextView tvFilmTelevisionName;

  @NonNull
  public final GradientTextView tvTopListName;

  /**
   * _localFieldCount is the number of observable fields the binding tracks. Views are stored as
   * given, with no null check here.
   */
  protected MlSubjectActivityTopListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundView, TabBarHorizontalGridView horizontalGridView,
      ImageView ivSubjectBillboard, LoadingView loadingView, ConstraintLayout mlMainRoot,
      TopResourceViewPager topResourceViewPager, TCLTextView tvActorName,
      TCLTextView tvFilmTelevisionIntro, TCLTextView tvFilmTelevisionName,
      GradientTextView tvTopListName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.horizontalGridView = horizontalGridView;
    this.ivSubjectBillboard = ivSubjectBillboard;
    this.loadingView = loadingView;
    this.mlMainRoot = mlMainRoot;
    this.topResourceViewPager = topResourceViewPager;
    this.tvActorName = tvActorName;
    this.tvFilmTelevisionIntro = tvFilmTelevisionIntro;
    this.tvFilmTelevisionName = tvFilmTelevisionName;
    this.tvTopListName = tvTopListName;
  }

  @NonNull
  public static MlSubjectActivityTopListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component registered through DataBindingUtil, which may be null when none
    // was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectActivityTopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller adds the returned root to a
    // hierarchy.
    return ViewDataBinding.<MlSubjectActivityTopListBinding>inflateInternal(inflater, R.layout.ml_subject_activity_top_list, null, false, component);
  }

  @NonNull
  public static MlSubjectActivityTopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, so both paths inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectActivityTopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root.
    return ViewDataBinding.<MlSubjectActivityTopListBinding>inflateInternal(inflater, R.layout.ml_subject_activity_top_list, root, attachToRoot, component);
  }

  @NonNull
  public static MlSubjectActivityTopListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectActivityTopListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for a view already inflated from this layout. The cast assumes the view
    // came from that layout resource.
    return (MlSubjectActivityTopListBinding)bind(component, view, R.layout.ml_subject_activity_top_list);
  }
}
