/*
 * Maps a loading status to the visibility of the exception view and the loading container.
 * setStatus stores the value, sets a dirty bit under the object lock and requests a rebind.
 * executeBindings snapshots and clears the flags, compares status with ERROR and LOADING, and
 * applies one visibility to each view. The constructor maps three tagged views and marks a full
 * rebind, so both visibilities are set on the first pass even if status is never assigned.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.BR;

public class MlSubjectNetworkStatusLayoutBindingImpl extends MlSubjectNetworkStatusLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public MlSubjectNetworkStatusLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has three tagged views and none found only by id, so the id table is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MlSubjectNetworkStatusLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ralsadex.uicompat.TCLExceptionView) bindings[2]
            , (com.ralsadex.uicompat.TCLLoading) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            );
        this.exceptionView.setTag(null);
        this.loadingContainer.setTag(null);
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass evaluates status and sets both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 alone satisfies the 0x3 mask that
                // executeBindings tests.
                mDirtyFlags = 0x2L;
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
        if (BR.status == variableId) {
            setStatus((com.ralsadex.mlauncher.subject.widget.LoadingView.Status) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatus(@Nullable com.ralsadex.mlauncher.subject.widget.LoadingView.Status Status) {
        this.mStatus = Status;
        synchronized(this) {
            // The bit is set under the lock that executeBindings uses to take and clear the flags,
            // so a change during a rebind still triggers the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads status after clearing the flags. A setStatus that arrives later sets its bit again
        // and is picked up on the next pass.
        com.ralsadex.mlauncher.subject.widget.LoadingView.Status status = mStatus;
        int statusExceptionViewVISIBLEStatusLoadingViewContainerGONE = 0;
        boolean statusLoading = false;
        boolean statusError = false;
        int statusExceptionViewVISIBLEStatusLoadingViewContainerGONE1 = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null status leaves both booleans false, so both views end up GONE.
                if (status != null) {
                    statusError = (status) == (com.ralsadex.mlauncher.subject.widget.LoadingView.Status.ERROR);
                    statusLoading = (status) == (com.ralsadex.mlauncher.subject.widget.LoadingView.Status.LOADING);
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(statusError) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(statusLoading) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // error view shown only for ERROR, loading view only for LOADING
                statusExceptionViewVISIBLEStatusLoadingViewContainerGONE = ((statusError) ? (android.view.View.VISIBLE) : (statusLoading ? android.view.View.GONE : android.view.View.GONE));
                // Trace for LOADING: statusError is false and statusLoading is true, so the
                // exception view gets GONE and the loading container gets VISIBLE. For ERROR the
                // two are swapped. Any other value, or null, gives GONE to both.
                statusExceptionViewVISIBLEStatusLoadingViewContainerGONE1 = ((statusError) ? (android.view.View.GONE) : (statusLoading ? android.view.View.VISIBLE : android.view.View.GONE));
        }
        // Runs on a status change or a full rebind. A pass triggered for neither reason leaves
        // both views untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            this.exceptionView.setVisibility(statusExceptionViewVISIBLEStatusLoadingViewContainerGONE);
            this.loadingContainer.setVisibility(statusExceptionViewVISIBLEStatusLoadingViewContainerGONE1);
        }
    }
    // 0x1: status, 0x2: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
