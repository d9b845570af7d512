package com.ss.android.ott.uisdk.helper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Finds the child of a list that sits at the list's centre, along its scroll direction. */
public final class RecyclerCenterUtils {
    private RecyclerCenterUtils() {
    }

    /** The index (among the children) of the child whose centre is nearest the list's; -1 when empty. */
    public static int getCenterPosition(RecyclerView recyclerView) {
        boolean horizontal = recyclerView.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        int center = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
