/*
 * Gives the top-list screen its concrete binding. It only finds views and hands them over, because
 * the layout binds no variables. The constructor collects ten views into an array by the slot
 * numbers in the static table, passes them to the superclass in its parameter order and requests a
 * first bind. The dirty-flag cycle still runs, but executeBindings does nothing beyond clearing
 * the flags.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.R;

public class MlSubjectActivityTopListBindingImpl extends MlSubjectActivityTopListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is not in this table. It holds the root layout, which the constructor casts to
        // mlMainRoot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.background_view, 1);
        sViewsWithIds.put(R.id.horizontalGridView, 2);
        sViewsWithIds.put(R.id.top_resource_view_pager, 3);
        sViewsWithIds.put(R.id.loading_view, 4);
        sViewsWithIds.put(R.id.tv_top_list_name, 5);
        sViewsWithIds.put(R.id.iv_subject_billboard, 6);
        sViewsWithIds.put(R.id.tv_film_television_name, 7);
        sViewsWithIds.put(R.id.tv_actor_name, 8);
        sViewsWithIds.put(R.id.tv_film_television_intro, 9);
    }

    public MlSubjectActivityTopListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array length: one slot for the root plus the nine ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MlSubjectActivityTopListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.ralsadex.mlauncher.subject.toplist.view.tab.TabBarHorizontalGridView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (com.ralsadex.mlauncher.subject.widget.LoadingView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.ralsadex.mlauncher.subject.toplist.view.TopResourceViewPager) bindings[3]
            , (com.ralsadex.uicompat.TCLTextView) bindings[8]
            , (com.ralsadex.uicompat.TCLTextView) bindings[9]
            , (com.ralsadex.uicompat.TCLTextView) bindings[7]
            , (com.ralsadex.mlauncher.subject.toplist.view.GradientTextView) bindings[5]
            );
        // Only the root carried a binding tag, so it is the only tag cleared.
        this.mlMainRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single full-refresh bit, and hasPendingBindings reports true until
                // executeBindings clears it.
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
        // Stores nothing and returns true for any id, so the result does not reveal whether the
        // layout knows the variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so change events never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind, since no view here takes a value from the
            // binding.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
