package androidx.leanback.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reaches leanback's package-private GridLayoutManager for the launcher's grids, which live
 * outside this package: whether focus may leave a grid through its front and its end.
 */
public final class GridLayoutManagerCompat {

    private GridLayoutManagerCompat() {
    }

    /** Does nothing for a layout manager that is not a leanback grid's. */
    public static void setFocusOutAllowed(RecyclerView.LayoutManager layoutManager, boolean throughFront, boolean throughEnd) {
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setFocusOutAllowed(throughFront, throughEnd);
        }
    }
}
