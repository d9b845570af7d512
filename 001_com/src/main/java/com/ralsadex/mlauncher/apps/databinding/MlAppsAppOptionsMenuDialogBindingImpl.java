/*
 * Concrete binding for the options menu dialog. It finds its five views through mapBindings,
 * stores the two bindable values and keeps a dirty mask that is only touched inside synchronized
 * blocks. Setters therefore only mark work and request a rebind. executeBindings snapshots and
 * clears the mask. When the system-app bit (0x2) or the invalidate-all bit (0x4) is set, it hides
 * or shows the uninstall button and its blur together.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.apps.BR;
import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mlauncher.apps.dialog.AppOptionsMenuView;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;

public class MlAppsAppOptionsMenuDialogBindingImpl extends MlAppsAppOptionsMenuDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only two views are mapped by id; slots 0 to 2 are not listed here but are cast below as
        // the menu root, the uninstall blur and the uninstall button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.blur_add_to_stage, 3);
        sViewsWithIds.put(R.id.add_to_stage_btn, 4);
    }
    @NonNull
    private final AppOptionsMenuView mboundView0;

    public MlAppsAppOptionsMenuDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MlAppsAppOptionsMenuDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (RoundCornerBlurView) bindings[3]
            , (RoundCornerBlurView) bindings[1]
            , (LinearLayout) bindings[2]
            );
        this.blurUninstall.setTag(null);
        this.mboundView0 = (AppOptionsMenuView) bindings[0];
        this.mboundView0.setTag(null);
        this.uninstallBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside the 0x6 mask, so the first pass applies the current
                // isSystemApp, false by default, leaving the uninstall views VISIBLE.
                mDirtyFlags = 0x4L;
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
        // Any other id leaves the binding unchanged and returns false; the boolean cast unboxes,
        // so a null for isSystemApp throws NullPointerException.
        if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else if (BR.isSystemApp == variableId) {
            setIsSystemApp((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnClickListener(@Nullable View.OnClickListener OnClickListener) {
        // Only stores the listener; no dirty bit is set and no rebind is requested.
        this.mOnClickListener = OnClickListener;
    }
    public void setIsSystemApp(boolean IsSystemApp) {
        this.mIsSystemApp = IsSystemApp;
        synchronized(this) {
            // OR-ing in 0x2 keeps any bits already pending from other setters.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSystemApp);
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
            // Copying and then zeroing under the lock means a setter running during the pass sets
            // a fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isSystemApp = mIsSystemApp;
        int ifSystemAppVisibleGONE = 0;

        // Example: flags 0x2 with isSystemApp true gives 0x2 & 0x6 nonzero and a value of GONE;
        // flags 0 leave the value at 0 and the views untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            if((dirtyFlags & 0x6L) != 0) {
                if(isSystemApp) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // system apps cannot be uninstalled, so the uninstall option is hidden
                ifSystemAppVisibleGONE = ((isSystemApp) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Both views get the same value, so the blur background never shows without its
            // button.
            this.blurUninstall.setVisibility(ifSystemAppVisibleGONE);
            this.uninstallBtn.setVisibility(ifSystemAppVisibleGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
