/*
 * Holds a titled list of items and splits it into Leanback ListRows of colNum items each. Edits
 * through addData and remove leave the rows unchanged, so createRows must be called again to
 * rebuild them. Only the first row carries the header, which also records the total item count.
 */
package com.ralsadex.cyberui.application.bean;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.List;

public class Block<T> {

  public static final int COL_NUM = 7;
  private static final String TAG = Block.class.getSimpleName();
  private AppHeaderItem headerItem;
  private boolean isSelect = false;
  private int colNum;
  private List<T> data;
  private List<ListRow> rows = new ArrayList<>();

  public Block(String title, List<T> data, int colNum) {
    if (title != null) {
      this.headerItem = new AppHeaderItem(title);
    } else {
      this.headerItem = null;
    }
    if (data == null) {
      data = new ArrayList<>();
    }
    // A non-null list is kept as given rather than copied, so outside changes to it also change
    // this block's data.
    this.data = data;
    this.colNum = colNum;
  }

  public Block(String title, List<T> data) {
    this(title, data, COL_NUM);
  }

  public void createRows(PresenterSelector presenterSelector) {
    rows.clear();
    // For example, 15 items with 7 columns give 3 rows covering indices 0-7, 7-14 and 14-15, with
    // the last row taking the remainder.
    int rowsNum = getRowsNum(colNum, data.size());
    for (int i = 0; i < rowsNum; i++) {
      ArrayObjectAdapter innerObjectAdapter = new ArrayObjectAdapter(presenterSelector);
      int fromIndex = colNum * i;
      int toIndex = (i + 1 == rowsNum) ? data.size() : colNum * (i + 1);
      innerObjectAdapter.addAll(0, data.subList(fromIndex, toIndex));
      ListRow listRow;
      if (i == 0) {
        if (data != null && headerItem != null) {
          headerItem.setAppCount(data.size());
        } else if (headerItem != null) {
          headerItem.setAppCount(0);
        }
        listRow = new ListRow(headerItem, innerObjectAdapter);
      } else {
        // Later rows get no header, so the block shows a single title above all its rows.
        listRow = new ListRow(null, innerObjectAdapter);
      }
      rows.add(listRow);
    }
  }

  public List<ListRow> getRows() {
    return rows;
  }

  public boolean setShowMenu(boolean isShow) {
    if (headerItem != null) {
      headerItem.setShowMenu(isShow);
      return true;
    }
    return false;
  }

  public int getRowsNum() {
    return getRowsNum(colNum, data.size());
  }

  public void addData(T pkg) {
    // New items go to the front, so they appear first after the next createRows.
    data.add(0, pkg);
  }

  public void remove(T pkg) {
    data.remove(pkg);
  }

  public List<T> getData() {
    return data;
  }

  public boolean onSelect(boolean select) {
    if (this.isSelect != select) {
      this.isSelect = select;
      if (headerItem != null) {
        headerItem.setSelect(select);
      }
      return true;
    }
    return false;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public boolean contains(T packageBean) {
    return data.contains(packageBean);
  }

  public String getTitle() {
    return headerItem == null ? "" : headerItem.getName();
  }

  private int getRowsNum(int colNum, int dataSize) {
    // Ceiling division, so colNum must be positive; zero items give zero rows, which leaves rows
    // empty and the header unused.
    return dataSize / colNum + (dataSize % colNum == 0 ? 0 : 1);
  }
}
