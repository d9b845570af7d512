/*
 * ListRowPresenter that lays a row's items out as a grid with a fixed four columns. The number of
 * grid rows is worked out from the adapter size on each bind.
 */
package com.ralsadex.cyberui.application.presenter;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public class AppManagementPresenter extends ListRowPresenter {

    private static final int HORIZONTAL_SPACING = 40;
    private static final int VERTICAL_SPACING = 24;

    public AppManagementPresenter() {
        // ZOOM_FACTOR_NONE turns off the zoom highlight on focused items, and child corners are
        // left square.
        super(FocusHighlight.ZOOM_FACTOR_NONE);
        enableChildRoundedCorners(false);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);

        ListRow row = (ListRow) item;
        final int itemCount = row.getAdapter().size();
        // The column count is fixed; only the number of rows changes with the item count.
        final int itemColumn = 4;
        HorizontalGridView grid = ((ListRowPresenter.ViewHolder) holder).getGridView();
        grid.setFocusDrawingOrderEnabled(true);
        // FOCUS_SCROLL_ITEM makes the grid scroll as focus moves from item to item.
        grid.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
        grid.setHorizontalSpacing(HORIZONTAL_SPACING);
        grid.setVerticalSpacing(VERTICAL_SPACING);
        // The row is given enough grid rows to hold every item at four per row.
        grid.setNumRows(getRowCount(itemCount, itemColumn));
    }

    /**
     * Ceiling division: 10 items in 4 columns gives 10 % 4 = 2, so 10 / 4 + 1 = 3 rows; 8 items
     * give exactly 2; 0 items give 0.
     */
    private int getRowCount(int itemCount, int itemColumn) {
        int rowCount;
        int mod = itemCount % itemColumn;
        if (mod != 0) {
            rowCount = itemCount / itemColumn + 1;
        } else {
            rowCount = itemCount / itemColumn;
        }
        return rowCount;
    }
}
