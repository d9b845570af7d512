/*
 * Supplies the concrete data binding for the personalized theme layout by mapping its views into
 * the fields of the abstract parent. The public constructor has the library gather the tagged root
 * and the views listed in sViewsWithIds into an array. The private constructor then casts each
 * slot to its field type. The layout declares no variables or observed fields, so the cycle of
 * invalidateAll, hasPendingBindings and executeBindings only records and clears a pending pass and
 * writes nothing to the views.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.mllauncher.R;

public class MlMainActivityPersonalizedThemeBindingImpl extends MlMainActivityPersonalizedThemeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. Slot 0 is kept for the root, which
        // makes 12 slots in all, the count passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.wallpaperFirst, 2);
        sViewsWithIds.put(R.id.wallpaperSecond, 3);
        sViewsWithIds.put(R.id.mask, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.subTitle, 6);
        sViewsWithIds.put(R.id.leftTitle, 7);
        sViewsWithIds.put(R.id.okTips, 8);
        sViewsWithIds.put(R.id.sidebarTab, 9);
        sViewsWithIds.put(R.id.viewPager, 10);
        sViewsWithIds.put(R.id.exception, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MlMainActivityPersonalizedThemeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MlMainActivityPersonalizedThemeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means the binding has no observable local fields, which matches onFieldChange
        // always returning false. Slots are passed in the parent constructor's parameter order,
        // not in slot order: for example, exception comes second but reads slot 11.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.ralsadex.mllauncher.mlcommon.MlLoadingView) bindings[11]
            , (com.ralsadex.uicompat.TCLTextView) bindings[7]
            , (com.ralsadex.mllauncher.mlpersonalized.viewItem.widget.LinearGradientMaskView) bindings[4]
            , (com.ralsadex.uicompat.TCLRemoteTips) bindings[8]
            , (com.ralsadex.uicompat.sidebar.TCLSidebar) bindings[9]
            , (com.ralsadex.uicompat.TCLTextView) bindings[6]
            , (com.ralsadex.uicompat.TCLTextView) bindings[5]
            , (com.ralsadex.mllauncher.mlpersonalized.viewItem.widget.NoScrollViewPager) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the layout's tag and then storing this binding on root with setRootTag lets the
        // library find this binding from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks a pass as pending right away, so the first rebind runs and clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing is bound separately. requestRebind then
                // schedules executeBindings, which clears the bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use, so a write from
        // another thread is seen.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, since there are no expressions to evaluate; afterwards
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
