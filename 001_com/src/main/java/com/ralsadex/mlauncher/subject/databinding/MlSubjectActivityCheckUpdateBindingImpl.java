/*
 * Concrete binding for the check-update layout. The constructor scans the inflated tree once with
 * mapBindings, using a table from view id to array slot, and hands each slot to the parent
 * constructor as its typed field. With no variables or observed fields, rebinding only clears a
 * dirty flag. invalidateAll sets that flag and schedules a rebind, executeBindings resets it, and
 * hasPendingBindings reports whether it is still set.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;

public class MlSubjectActivityCheckUpdateBindingImpl extends MlSubjectActivityCheckUpdateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must agree with the indexes read in the private constructor, and slot
        // 0 is reserved for the root. Changing either side alone hands the wrong view to a field
        // or fails a cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_view_page, 1);
        sViewsWithIds.put(R.id.cl_download_package_information_page, 2);
        sViewsWithIds.put(R.id.download_package_name, 3);
        sViewsWithIds.put(R.id.btn_download_apk, 4);
        sViewsWithIds.put(R.id.download_package_memory_size, 5);
        sViewsWithIds.put(R.id.update_content, 6);
        sViewsWithIds.put(R.id.cl_download_apk_process_page, 7);
        sViewsWithIds.put(R.id.iv_update_app_icon, 8);
        sViewsWithIds.put(R.id.download_apk_in_process_of_name, 9);
        sViewsWithIds.put(R.id.download_apk_rate_of_progress, 10);
        sViewsWithIds.put(R.id.download_apk_percentage, 11);
        sViewsWithIds.put(R.id.cl_no_update_required_page, 12);
        sViewsWithIds.put(R.id.tv_newest_version_code, 13);
        sViewsWithIds.put(R.id.cl_insufficient_memory_page, 14);
        sViewsWithIds.put(R.id.tv_insufficient_memory, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MlSubjectActivityCheckUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 16 slots: the 15 id-mapped views plus the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private MlSubjectActivityCheckUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ralsadex.uicompat.TCLButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.ralsadex.uicompat.TCLTextView) bindings[9]
            , (com.ralsadex.uicompat.TCLTextView) bindings[11]
            , (com.ralsadex.uicompat.TCLSeekBar) bindings[10]
            , (com.ralsadex.uicompat.TCLTextView) bindings[5]
            , (com.ralsadex.uicompat.TCLTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.ralsadex.mlauncher.subject.update.view.UpdateLoadView) bindings[1]
            , (com.ralsadex.uicompat.TCLTextView) bindings[15]
            , (com.ralsadex.uicompat.TCLTextView) bindings[13]
            , (com.ralsadex.uicompat.TCLTextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it. setRootTag then records this binding
        // on the root view, so DataBindingUtil can find the binding from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
