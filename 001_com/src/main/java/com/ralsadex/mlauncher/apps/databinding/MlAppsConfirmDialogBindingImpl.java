/*
 * Concrete binding for the confirm dialog. mapBindings fills seven slots. Each bindable setter
 * stores its string, sets its own dirty bit under the lock and requests a rebind. executeBindings
 * copies and clears the mask, then writes only the text views whose bits are set. The bits are 0x1
 * for the title, 0x2 for the info text and 0x4 for invalidate all, so a pass after a single setter
 * leaves the other view alone.
 */
package com.ralsadex.mlauncher.apps.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.mlauncher.apps.BR;
import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public class MlAppsConfirmDialogBindingImpl extends MlAppsConfirmDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The four ids fill slots 3 to 6; slots 0 to 2 have no entry here and are cast below as
        // the root container, the info text and the title.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.blur_view, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.confirm_btn, 5);
        sViewsWithIds.put(R.id.cancel_btn, 6);
    }

    public MlAppsConfirmDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MlAppsConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RoundCornerBlurView) bindings[3]
            , (AllCellsGlowLayout) bindings[6]
            , (AllCellsGlowLayout) bindings[5]
            , (LinearLayout) bindings[4]
            , (TCLTextView) bindings[2]
            , (FrameLayout) bindings[0]
            , (TCLTextView) bindings[1]
            );
        this.infoText.setTag(null);
        this.rootContainer.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks in executeBindings, so the first pass writes both texts,
                // including null ones.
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
        // Any other id returns false; a non-String value for either of these ids throws
        // ClassCastException.
        if (BR.titleText == variableId) {
            setTitleText((String) variable);
        }
        else if (BR.infoTextValue == variableId) {
            setInfoTextValue((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitleText(@Nullable String TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            // 0x1 marks the title dirty; OR-ing it in keeps a pending info-text change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }
    public void setInfoTextValue(@Nullable String InfoTextValue) {
        this.mInfoTextValue = InfoTextValue;
        synchronized(this) {
            // 0x2 marks the info text dirty, independent of the title bit.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.infoTextValue);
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
            // Taking the snapshot and resetting inside one lock means a setter racing this pass
            // leaves its bit for a later pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleText = mTitleText;
        java.lang.String infoTextValue = mInfoTextValue;

        // 0x6 selects the info-text bit or invalidate all. Example: after only setTitleText the
        // mask is 0x1; 0x1 & 0x6 is 0, so the info text is skipped, while 0x1 & 0x5 updates the
        // title.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.infoText, infoTextValue);
        }
        // 0x5 selects the title bit or invalidate all.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.title, titleText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
