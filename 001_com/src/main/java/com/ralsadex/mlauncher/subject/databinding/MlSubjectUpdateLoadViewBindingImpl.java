/*
 * Implements the update load view binding. Status is turned into the visibility of five child
 * views. setStatus and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock, reads mStatus, and shows either the error
 * views or the loading views. The dirty-flag word is the only state shared between the setter side
 * and the binding pass, and every access to it is guarded by synchronized(this).
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.mlauncher.subject.BR;

public class MlSubjectUpdateLoadViewBindingImpl extends MlSubjectUpdateLoadViewBinding {

    /**
     * No included layouts and no ID-only view lookups, so mapBindings finds all six views through
     * their binding tags alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MlSubjectUpdateLoadViewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent,
                                              @NonNull View root) {
        // Six is the number of tracked views. The array order sets the constructor arguments:
        // index 0 errorView, 1 loadingView, 2 errorIcon, 3 updateText, 4 errorText, 5 errorButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MlSubjectUpdateLoadViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                               View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ralsadex.uicompat.TCLButton) bindings[5]
            , (android.view.View) bindings[2]
            , (com.ralsadex.uicompat.TCLTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.ralsadex.uicompat.TCLLoading) bindings[1]
            , (com.ralsadex.uicompat.TCLTextView) bindings[3]
            );
        // Each mapped view's tag is cleared once its reference is held, so layout tags do not
        // linger on the views.
        this.errorButton.setTag(null);
        this.errorIcon.setTag(null);
        this.errorText.setTag(null);
        this.errorView.setTag(null);
        this.loadingView.setTag(null);
        this.updateText.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then schedules the first
        // pass, which hides all five views while status is still null.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with 0x2. That bit still
                // falls inside the 0x3 mask executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setStatus or invalidateAll until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // status is the only variable in this layout; any other ID is ignored and reported as not
        // set.
        if (BR.status == variableId) {
            setStatus((com.ralsadex.mlauncher.subject.update.view.UpdateLoadView.Status) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatus(@Nullable com.ralsadex.mlauncher.subject.update.view.UpdateLoadView.Status Status) {
        // The field is written before the flag is raised, so a binding pass that sees bit 0x1 also
        // sees the new value.
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the status property, then asks for a rebind, which runs
        // executeBindings later.
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared in one locked step. A setStatus arriving during the pass
        // sets them again and leads to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralsadex.mlauncher.subject.update.view.UpdateLoadView.Status status = mStatus;
        int statusStatusErrorViewVISIBLEViewGONE = 0;
        boolean statusStatusLoading = false;
        boolean statusStatusError = false;
        int statusLoadingVISIBLELoadingViewGONE = 0;

        // Mask 0x3 covers both a status change (0x1) and a full invalidation (0x2); with neither
        // set, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null status leaves both booleans false, so every view handled below becomes
                // GONE.
                if (status != null) {
                    // read status.Error
                    statusStatusError = (status) == (com.ralsadex.mlauncher.subject.update.view.UpdateLoadView.Status.ERROR);
                    // read status.Loading
                    statusStatusLoading = (status) == (com.ralsadex.mlauncher.subject.update.view.UpdateLoadView.Status.LOADING);
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(statusStatusError) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(statusStatusLoading) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read status.Error ? View.VISIBLE : View.GONE
                statusStatusErrorViewVISIBLEViewGONE = ((statusStatusError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read status.Loading ? View.VISIBLE : View.GONE
                statusLoadingVISIBLELoadingViewGONE = ((statusStatusLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: ERROR makes errorButton, errorIcon and errorText VISIBLE and hides loadingView
        // and updateText. LOADING does the reverse. Any other status hides all five. errorView
        // itself is never changed here.
        if ((dirtyFlags & 0x3L) != 0) {

            this.errorButton.setVisibility(statusStatusErrorViewVISIBLEViewGONE);
            this.errorIcon.setVisibility(statusStatusErrorViewVISIBLEViewGONE);
            this.errorText.setVisibility(statusStatusErrorViewVISIBLEViewGONE);
            this.loadingView.setVisibility(statusLoadingVISIBLELoadingViewGONE);
            this.updateText.setVisibility(statusLoadingVISIBLELoadingViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): status
        flag 1 (0x2L): null
        flag 2 (0x4L): status.Loading ? View.VISIBLE : View.GONE == false
        flag 3 (0x8L): status.Loading ? View.VISIBLE : View.GONE == true
        flag 4 (0x10L): status.Error ? View.VISIBLE : View.GONE == false
        flag 5 (0x20L): status.Error ? View.VISIBLE : View.GONE == true
    flag mapping end*/
}
