/*
 * Implements the normal-item binding with a four-bit dirty mask: one bit per bindable value and
 * one that forces a full rebind. Setters store the value, mark their bit under the instance lock,
 * notify property observers and request a rebind. executeBindings swaps the mask out, then sets
 * the description and title text and the visibility of both text views according to the bits it
 * found. The constructor resolves all eight views from the layout in one pass and sets the
 * full-rebind bit, so every value is written on the first pass.
 */
package com.ralsadex.mllauncher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.mllauncher.BR;
import com.ralsadex.mllauncher.R;

public class MlMainItemBeginnerGuideNormalItemBindingImpl extends MlMainItemBeginnerGuideNormalItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Binds layout ids to array slots for views that are only held as fields. The root, title
        // and description take slots 0 to 2 through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.allCellsGlowLayout, 3);
        sViewsWithIds.put(R.id.item_bg, 4);
        sViewsWithIds.put(R.id.item_bg_animator, 5);
        sViewsWithIds.put(R.id.item_lottie_view, 6);
        sViewsWithIds.put(R.id.item_default, 7);
    }

    public MlMainItemBeginnerGuideNormalItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 8 slots, indices 0 to 7, matching the eight views passed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MlMainItemBeginnerGuideNormalItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow parameter order: itemDefault comes from slot 7 while
        // itemLottieView comes from slot 6, matching the sViewsWithIds table. Zero local
        // observable fields are declared.
        super(bindingComponent, root, 0
            , (com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout) bindings[3]
            , (com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideNormalItem) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (com.ralsadex.mllauncher.mlguide.beginner.BeginnerGuideItemBgColorsView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (com.ralsadex.uicompat.TCLTextView) bindings[2]
            , (com.ralsadex.uicompat.TCLTextView) bindings[1]
            );
        // Removes the tags used during view lookup. The root is then tagged with this binding so a
        // later bind on it finds this instance.
        this.beginnerGuideItem.setTag(null);
        this.normalItemDes.setTag(null);
        this.normalItemTitle.setTag(null);
        setRootTag(root);
        // Placed after all fields are assigned, so the requested rebind can reach every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-ones mask with just 0x8. Each condition in
                // executeBindings includes 0x8, so title, description and visibility are all
                // reapplied.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, a lone 0x8 included.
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
        // Only records the value and bit 0x1; views change later, in executeBindings, once the
        // requested rebind runs.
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
            // Copy-and-clear under the lock means a setter that runs while views are updating
            // leaves its bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSelected = mIsSelected;
        java.lang.String normalTitle = mNormalTitle;
        java.lang.String normalDes = mNormalDes;

        int isSelectedViewVISIBLEViewGONE = 0;
        boolean isSelectedBoolean = false;

        // 0x9 is isSelected (0x1) or invalidate-all (0x8). For a mask of 0x4, only the description
        // block runs, and visibility keeps its previous state.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null isSelected is treated as false, which hides both text views.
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
        // 0xc is normalDes (0x4) or invalidate-all (0x8). A null value goes to
        // TextViewBindingAdapter.setText as is.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.normalItemDes, normalDes);
        }
        // Both text views share one visibility value: VISIBLE when selected, GONE otherwise, so
        // they take no space when unselected.
        if ((dirtyFlags & 0x9L) != 0) {

            this.normalItemDes.setVisibility(isSelectedViewVISIBLEViewGONE);
            this.normalItemTitle.setVisibility(isSelectedViewVISIBLEViewGONE);
        }
        // 0xa is normalTitle (0x2) or invalidate-all (0x8). For a mask of 0x3, title text and
        // visibility update but the description is left alone.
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
