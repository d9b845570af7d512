/*
 * Holds a titled list of items and splits it into leanback ListRows, each backed by its own
 * ArrayObjectAdapter built from the given PresenterSelector. createRows cuts the list into rows of
 * colNum items, while createOneLineRows puts every item in a single row. Both rebuild rows from
 * scratch, so edits made through addData or remove show only after one of them runs again.
 */
package com.ralsadex.mlauncher.subject.bean;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.List;

public class Block<T> {
    private static final String TAG = Block.class.getSimpleName();
    public static final int COL_NUM = 3;

    private boolean isSelect = false;
    private boolean isOneLine = false;

    private List<T> data;
    private List<ListRow> rows = new ArrayList<>();

    private int colNum;

    private String title;

    public Block(String title, List<T> data, int colNum) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data = data;
        this.colNum = colNum;
        this.title = title;
    }

    public Block(String title, List<T> data) {
        this(title, data, COL_NUM);
    }

    /**
     * Uses COL_NUM columns; isOneLine is only stored for callers to choose between the two row
     * builders.
     */
    public Block(String title, List<T> data, boolean isOneLine) {
        this(title, data, COL_NUM);
        this.isOneLine = isOneLine;
    }

    /**
     * Example with 7 items and colNum 3: rowsNum is 3, giving slices [0,3), [3,6) and [6,7). The
     * last slice ends at data.size(), so it may be short, and an empty list yields no rows at all.
     */
    public void createRows(PresenterSelector presenterSelector) {
        rows.clear();
        int rowsNum = getRowsNum(colNum, data.size());
        for (int position = 0; position < rowsNum; position++) {
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
            int start = colNum * position;
            int end = (position + 1) == rowsNum ? data.size() : colNum * (position + 1);
            adapter.addAll(0, data.subList(start, end));
            ListRow listRow = new ListRow(null, adapter);
            rows.add(listRow);
        }
    }

    public void createOneLineRows(PresenterSelector presenterSelector) {
        rows.clear();
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
        adapter.addAll(0, data);
        ListRow listRow = new ListRow(null, adapter);
        rows.add(listRow);
    }

    public List<ListRow> getRows() {
        return rows;
    }

    public int getRowsNum() {
        return getRowsNum(colNum, data.size());
    }

    /**
     * Inserts at the front, so the new element comes first once the rows are rebuilt.
     */
    public void addData(T element) {
        data.add(0, element);
    }

    public void remove(T element) {
        data.remove(element);
    }

    public List<T> getData() {
        return data;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean contains(T t) {
        return data.contains(t);
    }

    /**
     * Ceiling division: 7 items over 3 columns gives 2 + 1 = 3. colNum must be positive, since
     * zero throws ArithmeticException.
     */
    private int getRowsNum(int colNum, int dataSize) {
        return dataSize / colNum + ((dataSize % colNum == 0) ? 0 : 1);
    }

    public boolean isOneLine() {
        return isOneLine;
    }

    public String getTitle() {
        return title;
    }

}
