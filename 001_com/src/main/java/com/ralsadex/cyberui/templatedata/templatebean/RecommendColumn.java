/*
 * Read-only holder that pairs a ColumnsTabBean with the leanback ListRow list built for it and the
 * column's index; the list is stored as passed, so changes its owner makes show through
 * getListRows.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import androidx.leanback.widget.ListRow;

import java.util.List;

public class RecommendColumn {
    private ColumnsTabBean columnsTabBean;
    private List<ListRow> mListRows;
    private int columnIndex;

    public RecommendColumn(ColumnsTabBean tabBean, List<ListRow> listRows, int index) {
        this.columnsTabBean = tabBean;
        this.mListRows = listRows;
        this.columnIndex = index;
    }

    public ColumnsTabBean getColumnsTabBean() {
        return columnsTabBean;
    }

    public List<ListRow> getListRows() {
        return mListRows;
    }

    public int getColumnIndex() {
        return columnIndex;
    }
}
