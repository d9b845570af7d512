/*
 * Binds a confirm dialog layout to three variables (title text, info text and one click listener)
 * and pushes them into the views on a later rebind pass. Each setter stores its value, sets one
 * bit in mDirtyFlags under the object lock and requests a rebind. executeBindings then takes and
 * clears the bits and updates only the views whose bit or the full-rebind bit is set. The
 * constructor fills a seven-slot view array, clears the tags on the bound views and marks
 * everything dirty, so the first pass writes all three values.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.BR;
import com.ralsadex.mlauncher.subject.R;

public class MlSubjectConfirmDialogBindingImpl extends MlSubjectConfirmDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These two views are found by id, not by binding tag. The numbers are their slots in the
        // bindings array, placed after the tagged views in slots 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.blur_view, 5);
        sViewsWithIds.put(R.id.content, 6);
    }

    public MlSubjectConfirmDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills 7 slots. Slots 0 to 4 come from tagged views and slots
        // 5 and 6 come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MlSubjectConfirmDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView) bindings[5]
            , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[4]
            , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (com.ralsadex.uicompat.TCLTextView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (com.ralsadex.uicompat.TCLTextView) bindings[1]
            );
        // These are the binding tags that mapBindings used to locate the views. They are cleared
        // once the references are held in fields.
        this.cancelBtn.setTag(null);
        this.confirmBtn.setTag(null);
        this.infoText.setTag(null);
        this.rootContainer.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks a full rebind, so the first executeBindings writes the current values into every
        // view even if no setter has been called yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because the full-rebind bit alone is enough: each
                // mask tested in executeBindings includes 0x8.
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
        if (BR.titleText == variableId) {
            setTitleText((String) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.infoTextValue == variableId) {
            setInfoTextValue((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleText(@Nullable String TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // flags, so a setter that races a rebind still leaves its bit for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setInfoTextValue(@Nullable String InfoTextValue) {
        this.mInfoTextValue = InfoTextValue;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        // Takes a snapshot and clears the flags in one locked step. Any setter called after this
        // point schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleText = mTitleText;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        java.lang.String infoTextValue = mInfoTextValue;

        // 0xa is 0x2 | 0x8, so this runs when the listener changed or on a full rebind. Both
        // buttons receive the same listener, which must tell them apart by the View it is given.
        if ((dirtyFlags & 0xaL) != 0) {
            this.cancelBtn.setOnClickListener(onClickListener);
            this.confirmBtn.setOnClickListener(onClickListener);
        }
        // 0xc is 0x4 | 0x8, so the info text changed or a full rebind was requested.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.infoText, infoTextValue);
        }
        // 0x9 is 0x1 | 0x8. For example, calling only setTitleText("A") leaves dirtyFlags at 0x1,
        // so this branch runs and the two above are skipped.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleText);
        }
    }
    // 0x1: titleText, 0x2: onClickListener, 0x4: infoTextValue, 0x8: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
