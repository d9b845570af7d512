/*
 * Turns the two flags into view visibility. Each setter stores its value, sets a dirty bit under
 * the object's lock, notifies listeners and asks for a rebind. `executeBindings` later takes and
 * clears the bits and touches only views whose inputs changed. Bit 0x1 marks `isError`, 0x2 marks
 * `isLoading`, and 0x4 means everything is stale. The error button, icon and text follow
 * `isError`, the loading view follows `isLoading`, and the container shows while either is true.
 */
package com.ralsadex.mllauncher.mlcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mllauncher.mlcommon.BR;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLLoading;
import com.ralsadex.uicompat.TCLTextView;

public class MlMlcommonLoadingViewBindingImpl extends MlMlcommonLoadingViewBinding  {

    /**
     * Both stay null: the layout has no included layouts and no id map, so views are found through
     * their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MlMlcommonLoadingViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of bound views, and mapBindings returns them in tag order for the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MlMlcommonLoadingViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the container, 1 the loading view, 2 the icon, 3 the text and 4 the button;
        // the zero means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (TCLButton) bindings[4]
            , (View) bindings[2]
            , (TCLTextView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TCLLoading) bindings[1]
            );
        // Binding tags are cleared once the views have been mapped.
        this.errorButton.setTag(null);
        this.errorIcon.setTag(null);
        this.errorText.setTag(null);
        this.errorView.setTag(null);
        this.loadingView.setTag(null);
        setRootTag(root);
        // The first rebind applies every visibility from the default false flags, so both error
        // and loading views start hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending single bits are replaced by the
                // everything-stale bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock the setters write under, so a flag set on another thread is
            // seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isError == variableId) {
            setIsError((boolean) variable);
        }
        else if (BR.isLoading == variableId) {
            setIsLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsError(boolean IsError) {
        // The value is stored first, then bit 0x1 marks it for the next executeBindings pass.
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isError);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(boolean IsLoading) {
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLoading);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter call made while bindings run
            // marks a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isError = this.mIsError;
        boolean isLoading = this.mIsLoading;
        int isErrorViewVISIBLEViewGONE = 0;
        int isLoadingViewVISIBLEViewGONE = 0;
        int isErrorOrLoadingViewVISIBLEViewGONE = 0;
        boolean isErrorOrLoading = false;

        // 0x5 means isError changed or everything was invalidated.
        if ((dirtyFlags & 0x5L) != 0) {
            if((dirtyFlags & 0x5L) != 0) {
                if(isError) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read isError ? View.VISIBLE : View.GONE
                isErrorViewVISIBLEViewGONE = ((isError) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x7 means any input is stale.
        if ((dirtyFlags & 0x7L) != 0) {
            if((dirtyFlags & 0x7L) != 0) {
                if(isLoading) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // 0x6 means isLoading changed or everything was invalidated.
            if ((dirtyFlags & 0x6L) != 0) {
                if(isLoading) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }

                // read isLoading ? View.VISIBLE : View.GONE
                isLoadingViewVISIBLEViewGONE = ((isLoading) ? (View.VISIBLE) : (View.GONE));
            }
        }
        if ((dirtyFlags & 0x8L) != 0 && (dirtyFlags & 0x5L) != 0) {
                if(isError) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // read isLoading || isError
                isErrorOrLoading = isLoading || isError;
            if((dirtyFlags & 0x7L) != 0) {
                if(isErrorOrLoading) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read (isLoading || isError) ? View.VISIBLE : View.GONE
                isErrorOrLoadingViewVISIBLEViewGONE = ((isErrorOrLoading) ? (View.VISIBLE) : (View.GONE));
        }

        // Skipped when only isLoading changed, so the error widgets keep their current visibility.
        if ((dirtyFlags & 0x5L) != 0) {
            this.errorButton.setVisibility(isErrorViewVISIBLEViewGONE);
            this.errorIcon.setVisibility(isErrorViewVISIBLEViewGONE);
            this.errorText.setVisibility(isErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // the container stays visible while loading or showing an error
            this.errorView.setVisibility(isErrorOrLoadingViewVISIBLEViewGONE);
        }
        // Skipped when only isError changed.
        if ((dirtyFlags & 0x6L) != 0) {
            this.loadingView.setVisibility(isLoadingViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
