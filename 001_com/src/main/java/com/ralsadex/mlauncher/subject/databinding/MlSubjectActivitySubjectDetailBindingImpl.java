/*
 * Binds the subject-detail screen's views to a subscribed flag, a description, a click listener, a
 * title and a guide-state flag. The constructor gathers the inflated views into an array by slot
 * number, passes them to the superclass and forces a first full bind. Most setters store the
 * value, set one bit in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * the bits under the lock and updates only the views tied to set bits, with bit 0x20 standing for
 * a full refresh.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.BR;
import com.ralsadex.mlauncher.subject.R;

public class MlSubjectActivitySubjectDetailBindingImpl extends MlSubjectActivitySubjectDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids that have no binding expression to their slot in the array built by
        // mapBindings. Slots 0 to 5 are not in this table; they hold the root and the views whose
        // tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_background, 6);
        sViewsWithIds.put(R.id.iv_mask, 7);
        sViewsWithIds.put(R.id.info_container, 8);
        sViewsWithIds.put(R.id.subscribe_tv, 9);
        sViewsWithIds.put(R.id.iv_add_stage, 10);
        sViewsWithIds.put(R.id.grid_view, 11);
        sViewsWithIds.put(R.id.loading_view, 12);
    }

    public MlSubjectActivitySubjectDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length, covering slots 0 to 12: the root, the five bound views and the
        // seven ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MlSubjectActivitySubjectDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the number of observable local fields, which fits onFieldChange returning
        // false. Views are passed in the superclass's parameter order, so each cast index must
        // match that view's slot.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.leanback.widget.VerticalGridView) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (com.ralsadex.mlauncher.subject.widget.LoadingView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags the binding layer used to find these views in the tree.
        this.btnAddStage.setTag(null);
        this.btnSubscribe.setTag(null);
        this.content.setTag(null);
        this.ivSubscribe.setTag(null);
        this.tvDes.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // The first bind applies every expression even though no setter has run, because
        // invalidateAll sets the full-refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x20 alone matches every mask tested in
                // executeBindings (0x21, 0x24, 0x22, 0x30), so every bound view is rewritten.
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

    /**
     * Routes a value to its setter by BR id and returns false for any id the layout does not
     * declare. The boolean casts unbox, so a null hasSubscribe or guideViewShowState throws.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.hasSubscribe == variableId) {
            setHasSubscribe((boolean) variable);
        }
        else if (BR.desc == variableId) {
            setDesc((java.lang.String) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.guideViewShowState == variableId) {
            setGuideViewShowState((boolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHasSubscribe(boolean HasSubscribe) {
        this.mHasSubscribe = HasSubscribe;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasSubscribe);
        super.requestRebind();
    }
    public void setDesc(@Nullable java.lang.String Desc) {
        this.mDesc = Desc;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.desc);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public void setGuideViewShowState(boolean GuideViewShowState) {
        this.mGuideViewShowState = GuideViewShowState;
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags inside the lock. A setter that runs while the views are
            // updated then sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean hasSubscribe = mHasSubscribe;
        java.lang.String desc = mDesc;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        java.lang.String title = mTitle;
        int androidxDatabindingViewDataBindingSafeUnboxMHasSubscribeViewGONEViewVISIBLE = 0;

        // 0x21 is the hasSubscribe bit or the full-refresh bit. For example, after
        // setHasSubscribe(false) the flags are 0x1, the test passes and the value becomes
        // View.GONE.
        if ((dirtyFlags & 0x21L) != 0) {
            // read hasSubscribe ? View.VISIBLE : View.GONE
            androidxDatabindingViewDataBindingSafeUnboxMHasSubscribeViewGONEViewVISIBLE = ((hasSubscribe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x24 fires on a new listener or a full refresh. Both buttons share the one listener, so
        // a handler tells them apart by the View it receives.
        if ((dirtyFlags & 0x24L) != 0) {

            this.btnAddStage.setOnClickListener(onClickListener);
            this.btnSubscribe.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.btnAddStage.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMHasSubscribeViewGONEViewVISIBLE);
            // The icon swaps between the subscribed and unsubscribed drawables in the same step
            // that shows or hides the add-stage button, so both follow one flag.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.ivSubscribe, hasSubscribe ? getDrawableFromResource(ivSubscribe, R.drawable.ml_subject_ic_subscribed_icon) : getDrawableFromResource(ivSubscribe, R.drawable.ml_subject_ic_unsubscribed_icon)
);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // 0x22 is the desc bit or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDes, desc);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // 0x30 is the title bit or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasSubscribe
        flag 1 (0x2L): desc
        flag 2 (0x4L): onClickListener
        flag 3 (0x8L): guideViewShowState
        flag 4 (0x10L): title
        flag 5 (0x20L): null
    flag mapping end*/
}
