/*
 * Adds spacing between RecyclerView items in a list or grid. Every item before the last row (or
 * the last column, when horizontal) gets the full gap on its trailing side. The cross-axis gap is
 * split across spans so the outer edges stay flush and the gaps between spans come out equal.
 */
package com.ralsadex.cyberui.core.base.widget.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TclSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int horizontalSpacing;
    public int verticalSpacing;

    public TclSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        super();
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int totalItemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // The adapter position is NO_POSITION for a child that is no longer in the adapter, so the
        // layout position is used instead.
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        // The layout manager must be a LinearLayoutManager, which GridLayoutManager extends, or
        // this cast throws.
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        int pos = position % spanCount;

        if (orientation == RecyclerView.VERTICAL) {
            //纵向
            if (position / spanCount < (totalItemCount - 1) / spanCount) {
                outRect.bottom = verticalSpacing;
            }
            // For example, with span 3 and a gap of 30: column 0 gets left 0 and right 20, column
            // 1 gets 10 and 10, and column 2 gets 20 and 0. Each pair of neighbours then adds up
            // to 30.
            outRect.left = horizontalSpacing * pos / spanCount;
            outRect.right = horizontalSpacing - horizontalSpacing * (pos + 1) / spanCount;
        } else {
            //横向
            if (position / spanCount < (totalItemCount - 1) / spanCount) {
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing * pos / spanCount;
            outRect.bottom = verticalSpacing - verticalSpacing * (pos + 1) / spanCount;
        }
    }
}
