/*
 * Implements the recommend-screen binding by tracking which of its five variables changed in a bit
 * mask and replaying only the affected view updates. Each setter stores its value, ORs in its own
 * bit (desc 0x1, isSuccess 0x2, day 0x4, title 0x8, month 0x10), notifies observers of that
 * property and requests a rebind. executeBindings snapshots and clears the mask under the lock,
 * then tests it against per-view masks that also include the full-refresh bit 0x20. The
 * constructor maps twenty-one views, clears the tags on the views driven by expressions, tags the
 * root with this binding and schedules a full bind.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.mlauncher.subject.BR;
import com.ralsadex.mlauncher.subject.R;

public class MlSubjectRecommendActivityBindingImpl extends MlSubjectRecommendActivityBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Views that have ids but no binding expression take slots 8 to 20. Slots 0 to 7 hold the root
    // and the views driven by expressions, so mapBindings gets an array size of 21.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.bg, 8);
    sViewsWithIds.put(R.id.roundCornerBlurView, 9);
    sViewsWithIds.put(R.id.player, 10);
    sViewsWithIds.put(R.id.detail_info_one, 11);
    sViewsWithIds.put(R.id.video_name, 12);
    sViewsWithIds.put(R.id.video_desc, 13);
    sViewsWithIds.put(R.id.video_tag_container, 14);
    sViewsWithIds.put(R.id.detail_info_two, 15);
    sViewsWithIds.put(R.id.video_name_two, 16);
    sViewsWithIds.put(R.id.video_desc_two, 17);
    sViewsWithIds.put(R.id.video_tag_container_two, 18);
    sViewsWithIds.put(R.id.video_tag, 19);
    sViewsWithIds.put(R.id.loading_view, 20);
  }
  /**
   * Slot 6 is the text view that shows desc. It is not listed in sViewsWithIds and has no field in
   * the parent class, so it is kept only here.
   */
  @NonNull
  private final com.ralsadex.uicompat.TCLTextView mboundView6;

  public MlSubjectRecommendActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private MlSubjectRecommendActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[8]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[11]
        , (android.widget.FrameLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[2]
        , (com.ralsadex.mlauncher.subject.widget.LoadingView) bindings[20]
        , (com.ralsadex.mlauncher.subject.recommend.MLPlayer) bindings[10]
        , (com.ralsadex.ff.component.circlerecycleview.view.CircleRecyclerView) bindings[1]
        , (com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView) bindings[9]
        , (com.ralsadex.uicompat.TCLTextView) bindings[4]
        , (com.ralsadex.uicompat.TCLTextView) bindings[3]
        , (com.ralsadex.uicompat.TCLTextView) bindings[5]
        , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[7]
        , (com.ralsadex.uicompat.TCLTextView) bindings[13]
        , (com.ralsadex.uicompat.TCLTextView) bindings[17]
        , (com.ralsadex.uicompat.TCLTextView) bindings[12]
        , (com.ralsadex.uicompat.TCLTextView) bindings[16]
        , (com.ralsadex.uicompat.TCLTextView) bindings[19]
        , (com.ralsadex.mlauncher.subject.widget.VideoInfoTagContainer) bindings[14]
        , (com.ralsadex.mlauncher.subject.widget.VideoInfoTagContainer) bindings[18]
        );
    // Clears the tags of the eight expression-driven views in slots 0 to 7 once mapping has found
    // them.
    this.content.setTag(null);
    this.linearCalendar.setTag(null);
    this.mboundView6 = (com.ralsadex.uicompat.TCLTextView) bindings[6];
    this.mboundView6.setTag(null);
    this.recommend.setTag(null);
    this.textDay.setTag(null);
    this.textMonth.setTag(null);
    this.textRecommend.setTag(null);
    this.videoContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 appears in every mask tested by executeBindings, so this one bit makes all five
        // variables be reapplied.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.desc == variableId) {
      setDesc((java.lang.String) variable);
    }
    else if (BR.isSuccess == variableId) {
      // The Boolean cast unboxes, so a null value here throws NullPointerException; the String
      // variables accept null.
      setIsSuccess((Boolean) variable);
    }
    else if (BR.day == variableId) {
      setDay((java.lang.String) variable);
    }
    else if (BR.title == variableId) {
      setTitle((java.lang.String) variable);
    }
    else if (BR.month == variableId) {
      setMonth((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDesc(@Nullable String Desc) {
    this.mDesc = Desc;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies after the field is stored, so observers that call getDesc see the new value.
    notifyPropertyChanged(BR.desc);
    super.requestRebind();
  }

  @Override
  public void setIsSuccess(boolean IsSuccess) {
    this.mIsSuccess = IsSuccess;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.isSuccess);
    super.requestRebind();
  }

  @Override
  public void setDay(@Nullable String Day) {
    this.mDay = Day;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.day);
    super.requestRebind();
  }

  @Override
  public void setTitle(@Nullable String Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }

  @Override
  public void setMonth(@Nullable String Month) {
    this.mMonth = Month;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.month);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The snapshot and the clear happen in one synchronized block. A setter that runs meanwhile
    // sets its bit on the cleared mask and triggers another pass, so its change is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String desc = mDesc;
    boolean isSuccess = mIsSuccess;
    java.lang.String day = mDay;
    java.lang.String title = mTitle;
    java.lang.String month = mMonth;
    int isSuccessViewVisibleViewInvisible = 0;
    if ((dirtyFlags & 0x22L) != 0) {
      if ((dirtyFlags & 0x22L) != 0) {
        if (isSuccess) {
          dirtyFlags |= 0x80L;
        }
        else {
          dirtyFlags |= 0x40L;
        }
      }
      // the recommendation views stay invisible until loading succeeded
      isSuccessViewVisibleViewInvisible = isSuccess ? View.VISIBLE : View.INVISIBLE;
    }
    // Mask 0x22 covers isSuccess and full refresh. For example, setIsSuccess(true) alone leaves
    // 0x2, so these five views become VISIBLE while the text updates below are skipped.
    if ((dirtyFlags & 0x22L) != 0) {
      this.linearCalendar.setVisibility(isSuccessViewVisibleViewInvisible);
      this.mboundView6.setVisibility(isSuccessViewVisibleViewInvisible);
      this.recommend.setVisibility(isSuccessViewVisibleViewInvisible);
      this.textRecommend.setVisibility(isSuccessViewVisibleViewInvisible);
      this.videoContainer.setVisibility(isSuccessViewVisibleViewInvisible);
    }
    // 0x21 means desc or full refresh; only the private slot-6 view shows desc.
    if ((dirtyFlags & 0x21L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, desc);
    }
    // 0x24 is day or full refresh, 0x30 is month and 0x28 is title. For example, a lone setMonth
    // call leaves 0x10, so only the 0x30 test passes and only textMonth is rewritten.
    if ((dirtyFlags & 0x24L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDay, day);
    }
    if ((dirtyFlags & 0x30L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textMonth, month);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textRecommend, title);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): desc
      flag 1 (0x2L): isSuccess
      flag 2 (0x4L): day
      flag 3 (0x8L): title
      flag 4 (0x10L): month
      flag 5 (0x20L): null
      flag 6 (0x40L): isSuccess ? View.VISIBLE : View.INVISIBLE
      flag 7 (0x80L): isSuccess ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
