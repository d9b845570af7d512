/*
 * Implements the poster binding, which has no binding expressions. It only resolves the two
 * id-bearing views and keeps the dirty-flag bookkeeping that ViewDataBinding expects.
 * invalidateAll sets the single flag 0x1 and hasPendingBindings reports it. executeBindings just
 * clears that flag, because there is nothing to push into the views.
 */
package com.ralsadex.mlauncher.subject.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsadex.mlauncher.subject.R;

public class MlSubjectPlayerVideoPosterBindingImpl extends MlSubjectPlayerVideoPosterBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Gives the blur view slot 1 and the poster slot 2 of the array built by mapBindings. The root
    // FrameLayout takes slot 0, which is why the array size passed is 3.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.roundCornerBlurView, 1);
    sViewsWithIds.put(R.id.iv_poster, 2);
  }
  @NonNull
  private final android.widget.FrameLayout rootLayout;

  public MlSubjectPlayerVideoPosterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private MlSubjectPlayerVideoPosterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView) bindings[1]
        );
    // Only the root's tag is cleared here; the two child views are not touched again after
    // mapBindings.
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
