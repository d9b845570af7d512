/*
 * Implements the last-item binding by keeping a bit mask of which bindable values changed, then
 * applying only those values to the views on the next rebind. Each setter stores its value, ORs in
 * its own flag under the instance lock, notifies property observers and requests a rebind.
 * executeBindings later takes and clears the mask. Depending on which bits were set, it updates
 * the description text, the title text and the shared visibility of both text views. The
 * constructor resolves all eight views in one pass over the layout and marks everything dirty, so
 * the first rebind writes every value.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.mllauncher.BR;
import com.ralsadex.mllauncher.R;

public class MlMainItemBeginnerGuideLastItemBindingImpl extends MlMainItemBeginnerGuideLastItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to slots in the bindings array. Slots 3 to 7 are views kept only as
        // fields; slots 0 to 2 (root, title, description) are located through their binding tags
        // instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.allCellsGlowLayout, 3);
        sViewsWithIds.put(R.id.bg_container, 4);
        sViewsWithIds.put(R.id.item_bottom_iv, 5);
        sViewsWithIds.put(R.id.item_top_iv, 6);
        sViewsWithIds.put(R.id.guide_btn, 7);
    }

    public MlMainItemBeginnerGuideLastItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the bindings array, one slot per view this binding keeps, indices 0
        // through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MlMainItemBeginnerGuideLastItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, which is why onFieldChange has nothing to react to. Each
        // cast throws if the inflated view at that slot has another type.
        super(bindingComponent, root, 0
            , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[3]
            , (com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideLastItem) bindings[0]
            , (android.widget.FrameLayout) bindings[4]
            , (com.ralsadex.uicompat.TCLButton) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (com.ralsadex.uicompat.TCLTextView) bindings[2]
            , (com.ralsadex.uicompat.TCLTextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views. The root is then tagged with
        // this binding, so a later bind on the same root returns this instance.
        this.beginnerGuideItem.setTag(null);
        this.normalItemDes.setTag(null);
        this.normalItemTitle.setTag(null);
        setRootTag(root);
        // Runs last so that the first rebind applies all three values to views that are already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8, rather than ORing it in, replaces the initial all-ones mask.
                // Every branch in executeBindings tests 0x8, so all three values get reapplied.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a lone 0x8 after invalidateAll, means the views lag behind
            // the stored values.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isSelected == variableId) {
            setIsSelected((Boolean) variable);
        }
        else if (BR.normalTitle == variableId) {
            setNormalTitle((String) variable);
        }
        else if (BR.normalDes == variableId) {
            setNormalDes((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSelected(@Nullable Boolean IsSelected) {
        // Only stores the value and marks flag 0x1; the views change later, when executeBindings
        // runs for the requested rebind.
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSelected);
        super.requestRebind();
    }
    @Override
    public void setNormalTitle(@Nullable String NormalTitle) {
        this.mNormalTitle = NormalTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.normalTitle);
        super.requestRebind();
    }
    @Override
    public void setNormalDes(@Nullable String NormalDes) {
        this.mNormalDes = NormalDes;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.normalDes);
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
            // Taking and clearing the flags in one locked step means a setter that runs during the
            // view updates sets a fresh bit for the next pass, and that change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.String normalTitle = mNormalTitle;
        java.lang.String normalDes = mNormalDes;

        int isSelectedViewVISIBLEViewGONE = 0;
        boolean isSelectedBoolean = false;

        // 0x9 is isSelected (0x1) or invalidate-all (0x8). After setIsSelected(true) the mask is
        // 0x1, so visibility becomes VISIBLE. A title-only change (mask 0x2) skips this block and
        // leaves visibility as it was.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null isSelected leaves isSelectedBoolean false, which hides both text views.
                if (isSelected != null) {
                    // read isSelected
                    isSelectedBoolean = isSelected;
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(isSelectedBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read isSelected ? View.VISIBLE : View.GONE
                isSelectedViewVISIBLEViewGONE = ((isSelectedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xc is normalDes (0x4) or invalidate-all (0x8). A null description is passed to
        // TextViewBindingAdapter.setText unchanged.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.normalItemDes, normalDes);
        }
        // Title and description share one visibility. They are GONE when not selected, so they
        // take no layout space then.
        if ((dirtyFlags & 0x9L) != 0) {

            this.normalItemDes.setVisibility(isSelectedViewVISIBLEViewGONE);
            this.normalItemTitle.setVisibility(isSelectedViewVISIBLEViewGONE);
        }
        // 0xa is normalTitle (0x2) or invalidate-all (0x8). For a mask of 0x6, both this block and
        // the description block run, but the visibility block does not.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.normalItemTitle, normalTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag 1 (0x2L): normalTitle
        flag 2 (0x4L): normalDes
        flag 3 (0x8L): null
    flag mapping end*/
}
