/*
 * ListRowPresenter that keeps its grid to one row, with an optional fixed row height.
 */
package com.ralsadex.cyberui.application.presenter;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public class AppRecommendEmptyPresenter extends ListRowPresenter {

    private final int rowHeight;

    public AppRecommendEmptyPresenter(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        HorizontalGridView gridView = ((ViewHolder) holder).getGridView();
        gridView.setNumRows(1);
        // A height of 0 or less leaves the grid's current row height.
        if (rowHeight > 0) {
            gridView.setRowHeight(rowHeight);
        }
    }
}
