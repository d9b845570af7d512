/*
 * Concrete binding for the change-system layout that pushes the three bound values into views.
 * Each setter stores its value, sets its bit in mDirtyFlags under the object lock and requests a
 * rebind; executeBindings later copies and clears the bits, then updates only the views whose bits
 * are set. isCurrentSysNew chooses which of two unnamed text views is visible, and the two
 * description strings are written with TextViewBindingAdapter.setText.
 */
package com.ralsadex.mllauncher.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mllauncher.BR;
import com.ralsadex.mllauncher.R;

public class MlMainActivityChangeSysBindingImpl extends MlMainActivityChangeSysBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids take binding slots 5 to 11; slot 0 is the root and 1 to 4 are views
        // without ids that carry bindings, giving the 12 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.change_sys_title, 5);
        sViewsWithIds.put(R.id.new_sys, 6);
        sViewsWithIds.put(R.id.new_sys_title, 7);
        sViewsWithIds.put(R.id.new_sys_img, 8);
        sViewsWithIds.put(R.id.old_sys, 9);
        sViewsWithIds.put(R.id.old_sys_title, 10);
        sViewsWithIds.put(R.id.old_sys_img, 11);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final com.ralsadex.uicompat.TCLTextView mboundView1;
    @NonNull
    private final com.ralsadex.uicompat.TCLTextView mboundView3;

    public MlMainActivityChangeSysBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MlMainActivityChangeSysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange never acts.
        super(bindingComponent, root, 0
            , (com.ralsadex.uicompat.TCLTextView) bindings[5]
            , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[6]
            , (com.ralsadex.uicompat.TCLTextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[7]
            , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[9]
            , (com.ralsadex.uicompat.TCLTextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (com.ralsadex.uicompat.TCLTextView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings used to locate each bound view; setRootTag below handles the
        // root.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.ralsadex.uicompat.TCLTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.ralsadex.uicompat.TCLTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.newSysDescription.setTag(null);
        this.oldSysDescription.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is contained in all three masks executeBindings tests (0x9, 0xa and
                // 0xc), so one full invalidation rewrites both visibilities and both texts.
                mDirtyFlags = 0x8L;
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
        if (BR.isCurrentSysNew == variableId) {
            setIsCurrentSysNew((Boolean) variable);
        }
        else if (BR.newSysDes == variableId) {
            setNewSysDes((java.lang.String) variable);
        }
        else if (BR.oldSysDes == variableId) {
            setOldSysDes((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCurrentSysNew(@Nullable Boolean IsCurrentSysNew) {
        this.mIsCurrentSysNew = IsCurrentSysNew;
        synchronized(this) {
            // Bit 0x1 feeds only the 0x9 mask, so changing this value touches visibility but not
            // the descriptions.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isCurrentSysNew);
        super.requestRebind();
    }
    @Override
    public void setNewSysDes(@Nullable String NewSysDes) {
        this.mNewSysDes = NewSysDes;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.newSysDes);
        super.requestRebind();
    }
    @Override
    public void setOldSysDes(@Nullable String OldSysDes) {
        this.mOldSysDes = OldSysDes;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.oldSysDes);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setter that runs during binding leave its bit
        // for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCurrentSysNew = mIsCurrentSysNew;
        java.lang.String newSysDes = mNewSysDes;
        java.lang.String oldSysDes = mOldSysDes;
        int mboundView1Androidse;
        int mboundView3Androidse;
        boolean isCurrentSysNewAndroidta;

        if ((dirtyFlags & 0x9L) != 0) {


                if (isCurrentSysNew != null) {
                    // read isCurrentSysNew
                    isCurrentSysNewAndroidta = androidx.databinding.ViewDataBinding.safeUnbox(isCurrentSysNew);
                }
                else {
                    // A null isCurrentSysNew counts as false.
                    isCurrentSysNewAndroidta = false;
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(isCurrentSysNewAndroidta) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read !isCurrentSysNew
                isCurrentSysNewAndroidta = !isCurrentSysNewAndroidta;
            if((dirtyFlags & 0x9L) != 0) {
                if(isCurrentSysNewAndroidta) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read isCurrentSysNew ? View.VISIBLE : View.GONE
                mboundView1Androidse = ((!isCurrentSysNewAndroidta) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read !isCurrentSysNew ? View.VISIBLE : View.GONE
                mboundView3Androidse = ((isCurrentSysNewAndroidta) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        else {
            // These zeros are never applied, because the setVisibility calls are guarded by the
            // same 0x9 test.
            mboundView1Androidse = 0;
            mboundView3Androidse = 0;
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.mboundView1.setVisibility(mboundView1Androidse);
            this.mboundView3.setVisibility(mboundView3Androidse);
        }
        // Example: after only setOldSysDes the bits are 0x4, so 0x9 and 0xa miss and only
        // oldSysDescription is rewritten.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newSysDescription, newSysDes);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.oldSysDescription, oldSysDes);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x8 before any
     * binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isCurrentSysNew
        flag 1 (0x2L): newSysDes
        flag 2 (0x4L): oldSysDes
        flag 3 (0x8L): null
        flag 4 (0x10L): !isCurrentSysNew ? View.VISIBLE : View.GONE
        flag 5 (0x20L): !isCurrentSysNew ? View.VISIBLE : View.GONE
        flag 6 (0x40L): isCurrentSysNew ? View.VISIBLE : View.GONE
        flag 7 (0x80L): isCurrentSysNew ? View.VISIBLE : View.GONE
    flag mapping end*/
}
