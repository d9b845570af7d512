/*
 * Declares the binding for the ml_subject_recommend_activity layout. Twenty final fields give
 * typed access to its views, and five bindable variables (month, day, isSuccess, title, desc) hold
 * the state the layout shows. Getters read the protected fields directly. Each setter is abstract
 * and implemented in MlSubjectRecommendActivityBindingImpl, where it stores the value, marks a
 * dirty bit and requests a rebind. The static inflate and bind overloads all funnel into
 * ViewDataBinding with this layout id, using the default binding component when none is given.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.circlerecycleview.view.CircleRecyclerView;
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.recommend.MLPlayer;
import com.ralsadex.mlauncher.subject.widget.LoadingView;
import com.ralsadex.mlauncher.subject.widget.VideoInfoTagContainer;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public abstract class MlSubjectRecommendActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bg;

  /**
   * Root FrameLayout of the layout; the implementation takes it from slot 0 of the mapped view
   * array.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout detailInfoOne;

  @NonNull
  public final FrameLayout detailInfoTwo;

  /**
   * Its visibility follows isSuccess in executeBindings, as do the visibilities of recommend,
   * textRecommend and videoContainer.
   */
  @NonNull
  public final LinearLayout linearCalendar;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final MLPlayer player;

  @NonNull
  public final CircleRecyclerView recommend;

  @NonNull
  public final RoundCornerBlurView roundCornerBlurView;

  /**
   * textDay and textMonth show the day and month strings. Each is written only when its own dirty
   * bit or the full-refresh bit is set.
   */
  @NonNull
  public final TCLTextView textDay;

  @NonNull
  public final TCLTextView textMonth;

  /**
   * Shows the title variable, not desc; desc goes to an unnamed text view that the implementation
   * holds privately.
   */
  @NonNull
  public final TCLTextView textRecommend;

  @NonNull
  public final AllCellsGlowLayout videoContainer;

  @NonNull
  public final TCLTextView videoDesc;

  @NonNull
  public final TCLTextView videoDescTwo;

  @NonNull
  public final TCLTextView videoName;

  @NonNull
  public final TCLTextView videoNameTwo;

  @NonNull
  public final TCLTextView videoTag;

  @NonNull
  public final VideoInfoTagContainer videoTagContainer;

  @NonNull
  public final VideoInfoTagContainer videoTagContainerTwo;

  /**
   * Each bindable field below starts at the Java default, null or false, until its setter runs.
   * With isSuccess still false, the first bind makes the five views it controls INVISIBLE.
   */
  @Bindable
  protected String mMonth;

  @Bindable
  protected String mDay;

  @Bindable
  protected boolean mIsSuccess;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mDesc;

  /**
   * Arguments arrive in the order the implementation casts them from the mapped array, so any
   * reordering of the parameters here must be matched there.
   */
  protected MlSubjectRecommendActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bg, FrameLayout content, FrameLayout detailInfoOne,
      FrameLayout detailInfoTwo, LinearLayout linearCalendar, LoadingView loadingView,
      MLPlayer player, CircleRecyclerView recommend, RoundCornerBlurView roundCornerBlurView,
      TCLTextView textDay, TCLTextView textMonth, TCLTextView textRecommend,
      AllCellsGlowLayout videoContainer, TCLTextView videoDesc, TCLTextView videoDescTwo,
      TCLTextView videoName, TCLTextView videoNameTwo, TCLTextView videoTag,
      VideoInfoTagContainer videoTagContainer, VideoInfoTagContainer videoTagContainerTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.content = content;
    this.detailInfoOne = detailInfoOne;
    this.detailInfoTwo = detailInfoTwo;
    this.linearCalendar = linearCalendar;
    this.loadingView = loadingView;
    this.player = player;
    this.recommend = recommend;
    this.roundCornerBlurView = roundCornerBlurView;
    this.textDay = textDay;
    this.textMonth = textMonth;
    this.textRecommend = textRecommend;
    this.videoContainer = videoContainer;
    this.videoDesc = videoDesc;
    this.videoDescTwo = videoDescTwo;
    this.videoName = videoName;
    this.videoNameTwo = videoNameTwo;
    this.videoTag = videoTag;
    this.videoTagContainer = videoTagContainer;
    this.videoTagContainerTwo = videoTagContainerTwo;
  }

  public abstract void setMonth(@Nullable String month);

  @Nullable
  public String getMonth() {
    return mMonth;
  }

  public abstract void setDay(@Nullable String day);

  @Nullable
  public String getDay() {
    return mDay;
  }

  /**
   * Declared with a primitive. The setVariable path in the implementation unboxes a Boolean, so
   * passing null there throws NullPointerException.
   */
  public abstract void setIsSuccess(boolean isSuccess);

  public boolean getIsSuccess() {
    return mIsSuccess;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setDesc(@Nullable String desc);

  @Nullable
  public String getDesc() {
    return mDesc;
  }

  @NonNull
  public static MlSubjectRecommendActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, through the deprecated component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MlSubjectRecommendActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MlSubjectRecommendActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MlSubjectRecommendActivityBinding>inflateInternal(inflater, R.layout.ml_subject_recommend_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static MlSubjectRecommendActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MlSubjectRecommendActivityBinding>inflateInternal(inflater, R.layout.ml_subject_recommend_activity, null, false, component);
  }

  @NonNull
  public static MlSubjectRecommendActivityBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component, instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MlSubjectRecommendActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MlSubjectRecommendActivityBinding)bind(component, view, R.layout.ml_subject_recommend_activity);
  }
}
