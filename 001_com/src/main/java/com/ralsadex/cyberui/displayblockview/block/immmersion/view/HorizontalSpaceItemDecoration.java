/*
 * RecyclerView decoration that adds only horizontal gaps. The first item gets leftPaddingSpace on
 * its left, each later item gets horizontalSpace on its left, and the last item also gets
 * rightPaddingSpace on its right.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int leftPaddingSpace;
    private int rightPaddingSpace;

    /**
     * All spacings stay 0, so no offsets appear until setHorizontalSpace is called; the paddings
     * stay 0 even then.
     */
    public HorizontalSpaceItemDecoration() {
    }

    /**
     * The gap is reused as the leading padding, and no trailing padding is added.
     */
    public HorizontalSpaceItemDecoration(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.leftPaddingSpace = horizontalSpace;
        this.rightPaddingSpace = 0;
    }

    public HorizontalSpaceItemDecoration(int horizontalSpace, int leftPaddingSpace, int rightPaddingSpace) {
        this.horizontalSpace = horizontalSpace;
        this.leftPaddingSpace = leftPaddingSpace;
        this.rightPaddingSpace = rightPaddingSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Example with 3 items, gap 10, left 20, right 30: position 0 gets (20,0,0,0), position 1
        // gets (10,0,0,0), position 2 gets (10,0,30,0).
        final int itemPosition = parent.getChildAdapterPosition(view);

    /*
     * 我们设置大小要根据itemPosition 来设置
     */
        if (itemPosition == 0) {
            // In a one-item list position 0 is also the last, so it gets both the left and the
            // right padding.
            outRect.set(leftPaddingSpace, 0,
                    itemPosition == parent.getAdapter().getItemCount() - 1 ? rightPaddingSpace : 0, 0);
        } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.set(horizontalSpace, 0, rightPaddingSpace, 0);
        } else {
            outRect.set(horizontalSpace, 0, 0, 0);
        }
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }
}
