package com.ss.android.ott.uisdk.longvideo.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Draws the row that holds focus last, so its enlarged focus frame is not covered by the next row. */
public class ChildDrawingOrderCallback implements RecyclerView.ChildDrawingOrderCallback {
    private final RecyclerView recyclerView;

    public ChildDrawingOrderCallback(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        View focused = recyclerView.getFocusedChild();
        int focusedIndex = focused == null ? -1 : recyclerView.indexOfChild(focused);
        if (focusedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i < focusedIndex ? i : i + 1;
    }
}
