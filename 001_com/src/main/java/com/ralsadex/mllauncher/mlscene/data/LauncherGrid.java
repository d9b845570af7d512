/*
 * Models a launcher page as a grid four cells wide that grows row by row up to twenty rows, and
 * places scene components on it as widgets covering one cell, two cells side by side, or a
 * two-by-two block. New rows are filled with placeholder widgets, and a per-cell byte list marks
 * the cells that widgets with a component cover. Placing a widget first removes the widgets keyed
 * at the cells it will cover, indexes it in three corner maps and a component id map, then appends
 * an empty row whenever the last row becomes occupied. Removed widgets collect in a list until
 * cleared, and each change in row count is reported to a listener.
 */
package com.ralsadex.mllauncher.mlscene.data;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlwidget.PositionUtils;
import com.ralsadex.mllauncher.mlwidget.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class LauncherGrid {
    private static final int GRID_SIZE = 4;
    private static final int MAX_ROW = 20;
    private int row = 0;
    /**
     * Cells are stored row by row, so index i sits in column i % 4 and the cell below it is i + 4;
     * the list size always equals row * 4.
     */
    private List<Byte> grids;//4个网格为一行，记录是否被占用，0表示空闲，1表示占用

    /**
     * Widgets without a component, or whose component id is null, zero or negative, are not
     * grouped here.
     */
    private HashMap<Integer, List<Widget>> widgetHashMap;//根据组件id分组
    /**
     * Each corner map holds one widget per cell index, so putting a widget at a key that is
     * already used replaces the earlier entry; this is why addWidget removes the widgets under the
     * new cells first.
     */
    private HashMap<Integer, Widget> leftTopWidgetHashMap;//根据左上角坐标保存widget
    private HashMap<Integer, Widget> rightTopWidgetHashMap;//根据右上角坐标保存widget
    private HashMap<Integer, Widget> leftBottomWidgetHashMap;//根据左下角坐标保存widget
    /**
     * Every widget passed to removeWidget, including placeholders displaced by a new widget, stays
     * here until clearDeletedWidgets is called.
     */
    private List<Widget> deletedWidgets;//已经被删除的widget

    public Scene scene;
    private OnWidgetRowsChangeListener onWidgetRowsChangeListener;

    /**
     * The row listener cannot be set yet, so rows added while building are not reported.
     */
    public LauncherGrid(Scene scene, OnErrorComponentHandler errorComponentHandler) {
        //计算行数
        int maxRows = 0;
        widgetHashMap = new HashMap<>();
        leftTopWidgetHashMap = new HashMap<>();
        rightTopWidgetHashMap = new HashMap<>();
        leftBottomWidgetHashMap = new HashMap<>();
        deletedWidgets = new ArrayList<>();
        grids = new ArrayList<>();

        this.scene = scene;
        // A null or empty component list is replaced by a new empty list, and the grid starts with
        // four empty rows.
        if (scene.getComponents() == null || scene.getComponents().isEmpty()) {
            scene.setComponents(new ArrayList<>());
            initEmptyWidgets(4);
            return;
        }

        for (Component component : scene.getComponents()) {
            // The grid coordinate is read as x, y, width, height, so y + height is the row just
            // below the component; for example, y 3 with height 2 needs five rows.
            maxRows = Math.max(maxRows, component.getGirdCoord().get(1) + component.getGirdCoord().get(3));
        }
        //初始化widget
        initEmptyWidgets(Math.max(maxRows, 4));

        List<Component> errorComponents = new ArrayList<>();
        for (Component component : scene.getComponents()) {
            // A component that Widget.createWidgetNew cannot turn into a widget is collected
            // instead of placed.
            Widget widget = Widget.createWidgetNew(component);
            if (widget != null) {
                addWidget(widget);
            } else {
                errorComponents.add(component);
            }
        }

        /**
         * 错误的数据
         */
        if (!errorComponents.isEmpty() ){
            // Rejected components are removed from the scene's own list, so later readers of
            // scene.getComponents no longer see them.
            scene.getComponents().removeAll(errorComponents);
            if (errorComponentHandler != null) {
                errorComponentHandler.onErrorComponentHandler(errorComponents);
            }
        }
    }

    public void setOnWidgetRowsChangeListener(OnWidgetRowsChangeListener onWidgetRowsChangeListener) {
        this.onWidgetRowsChangeListener = onWidgetRowsChangeListener;
    }

    /**
     * Appends initRow empty rows below the current ones; a zero or negative count adds nothing.
     */
    public void initEmptyWidgets(int initRow) {
        for (int i = 0; i < initRow; i++) {
            addOneLineFakeWidget();
        }
    }

    /**
     * Adds four free cells and a placeholder for each column at the current row index, then
     * increments row and reports the new count.
     */
    private void addOneLineFakeWidget() {
        for (int j = 0; j < GRID_SIZE; j++) {
            grids.add((byte) 0);
            addFakeWidget(j, row);
        }
        row = row+1;
        if (onWidgetRowsChangeListener != null) {
            onWidgetRowsChangeListener.onRowsChange(row);
        }
    }

    /**
     * 清除空行
     */
    public void clearEmptyRow() {
        //非第一屏
        if (row <= 4) {
            return;
        }

        int firstEmptyRow = -1;
        for (int i = row - 1; i >= 3; i--) {
            if (oneRowEmpty(i)) {
                firstEmptyRow = i;
            } else {
                break;
            }
        }

        if (firstEmptyRow == -1) {
            return;
        }

        // Deleting from the bottom up means each removal leaves the start indices of the rows
        // above unchanged.
        for (int i = row - 1; i > firstEmptyRow; i--) {
            deleteOneRow(i);
        }
    }

    public void addFakeWidget(int x, int y) {
        addWidgetToCollection(Widget.createFakeWidget(x, y));
    }

    public Widget getWidgetFromLeftTop(int index) {
        return leftTopWidgetHashMap.get(index);
    }

    public Widget getWidgetFromRightTop(int rightTopIndex) {
        return rightTopWidgetHashMap.get(rightTopIndex);
    }

    public Widget getWidgetFromLeftBottom(int leftBottomIndex) {
        return leftBottomWidgetHashMap.get(leftBottomIndex);
    }

    public List<Widget> getWidgetsFromID(int componentId) {
        return widgetHashMap.get(componentId);
    }

    /**
     * Returns a live view of the top-left map, so it includes placeholder widgets and changes as
     * the grid changes.
     */
    public Collection<Widget> getWidgets() {
        return leftTopWidgetHashMap.values();
    }

    public List<Widget> getDeletedWidgets() {
        return deletedWidgets;
    }

    public void clearDeletedWidgets() {
        deletedWidgets.clear();
    }

    /**
     * 数据增加
     */
    private void addWidget(Widget addWidget) {
        // Whatever is keyed at each covered cell is removed, landing in deletedWidgets and freeing
        // its cells; for a two-by-two widget at index 5 the keys cleared are 5, 6, 9 and 10.
        int addIndex = addWidget.leftTopIndex;
        //先删除对应空Card
        Widget deleteWidget = leftTopWidgetHashMap.get(addIndex);
        removeWidget(deleteWidget);

        if (addWidget.size_type >= 1) {
            deleteWidget = leftTopWidgetHashMap.get(addIndex + 1);
            removeWidget(deleteWidget);
        }
        if (addWidget.size_type == 2) {
            deleteWidget = leftTopWidgetHashMap.get(addIndex + GRID_SIZE);
            removeWidget(deleteWidget);

            deleteWidget = leftTopWidgetHashMap.get(addIndex + GRID_SIZE + 1);
            removeWidget(deleteWidget);
        }

        addWidgetToCollection(addWidget);

        // Placing a widget on the last row makes the grid grow by one row.
        checkNeedAddNewFakeWidget();
    }

    /**
     * Type 0 places a one-cell widget, type 1 a widget two cells wide and type 2 a two-by-two
     * block. The point (x, y) is only the preferred spot, and the searches may move it or append
     * rows. Returns null when no spot is found, and in that case the component is not added to the
     * scene.
     */
    public Widget addWidget(int x, int y, int type, Component component) {
        List<Integer> widgetGrid = null;
        if (type == 0) {
            int index = findPosForType11(x, y);
            if (index == -1) {
                return null;
            }
            // The found index is turned back into coordinates, so the stored coordinate is where
            // the widget actually goes.
            x = PositionUtils.getPositionXFromIndex(index);
            y = PositionUtils.getPositionYFromIndex(index);
            widgetGrid = new ArrayList<>();
            widgetGrid.add(x);
            widgetGrid.add(y);
            widgetGrid.add(1);
            widgetGrid.add(1);
        } else if (type == 1) {
            int index = findPosForType21(x, y);
            if (index == -1) {
                return null;
            }
            x = PositionUtils.getPositionXFromIndex(index);
            y = PositionUtils.getPositionYFromIndex(index);
            widgetGrid = new ArrayList<>();
            widgetGrid.add(x);
            widgetGrid.add(y);
            widgetGrid.add(2);
            widgetGrid.add(1);
        } else if (type == 2) {
            int index = findType22(x, y);
            if (index == -1) {
                return null;
            }
            x = PositionUtils.getPositionXFromIndex(index);
            y = PositionUtils.getPositionYFromIndex(index);
            widgetGrid = new ArrayList<>();
            widgetGrid.add(x);
            widgetGrid.add(y);
            widgetGrid.add(2);
            widgetGrid.add(2);
        }

        if (grids != null) {
            // The component's grid coordinate is set before the widget is built from it, as x, y,
            // width, height.
            component.setGirdCoord(widgetGrid);
            Widget widget = Widget.createWidgetAdd(component);
            addWidget(widget);
            scene.getComponents().add(component);
            return widget;
        } else {
            return null;
        }
    }

    /**
     * Keeps a free row at the bottom: if any cell of the last row is occupied and the twenty-row
     * limit is not reached, exactly one empty row is appended.
     */
    public void checkNeedAddNewFakeWidget() {
        if (row == MAX_ROW) {
            return;
        }
        boolean addNew = false;//底部一行有widget时，就需要添加新的fake widget
        int total = grids.size();
        for (int i = total - GRID_SIZE; i < total; i++) {
            if (grids.get(i) == 1) {
                addNew = true;
                break;
            }
        }
        if (addNew) {
            addOneLineFakeWidget();
        }
    }

    /**
     * 判断当前行是否空
     */
    private boolean oneRowEmpty(int line) {
        int startIndex = line * GRID_SIZE;
        for (int i = startIndex; i < startIndex + GRID_SIZE; i++) {
            if (grids.get(i) == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除一行
     */
    private void deleteOneRow(int line) {
        // row is lowered first; cells are then removed from the highest index down so that
        // grids.remove(i) does not shift the indices still to be visited.
        int startIndex = line * GRID_SIZE;
        row--;
        for (int i = startIndex + GRID_SIZE -1; i >= startIndex; i--) {
            Widget widget = getWidgetFromLeftTop(i);
            removeWidget(widget);
            grids.remove(i);
        }

        if (onWidgetRowsChangeListener != null) {
            onWidgetRowsChangeListener.onRowsChange(row);
        }
    }

    /**
     * 找到类型为1_1组件的存储位置
     */
    private int findPosForType11(int startX, int startY) {
        // Searches forward from the preferred cell for the first free one, then backward; with the
        // preferred index 5 occupied and 6 free, it returns 6. Between them the two scans cover
        // every cell, so -1 means the grid is full.
        int index = PositionUtils.getIndexFromPositionXY(startX, startY);
        int resultIndex = -1;
        //x/y轴所在位置无法放置 向后查找
        for (int i = index; i < grids.size(); i++) {
            if (grids.get(i) == 0) {
                resultIndex = i;
                break;
            }
        }
        //查找不到，向前从y轴位置查找
        if (resultIndex == -1) {
            for (int i = index; i >= 0; i--) {
                if (grids.get(i) == 0) {
                    resultIndex = i;
                    break;
                }
            }
        }
        return resultIndex;
    }

    /**
     * 找到类型为2_1组件的存储位置
     * 命中的规则：
     * 1、根据当前网格坐标可以添加成功，则直接添加
     * 2、当前网格向左偏移，可以添加成功，则直接添加
     * 3、向后查找可以添加的地点
     * 4、未达到最大行数时新增一行，否则向前查找可以添加的地点
     */
    private int findPosForType21(int startX, int startY) {
        // A pair may not start in column 3, since its second cell would wrap to the next row. For
        // example, with preferred index 3 and cells 2 and 3 free, the first test fails on the
        // column and the left-shift test returns 2.
        int index = PositionUtils.getIndexFromPositionXY(startX, startY);
        int left = index % GRID_SIZE;
        if (left != 3 && grids.get(index) == 0 && grids.get(index + 1) == 0) {
            return index;
        }
        if (left != 0 && grids.get(index) == 0 && grids.get(index - 1) == 0) {
            return index - 1;
        }

        int resultIndex = -1;
        //x/y轴所在位置无法放置 向后查找
        for (int i = index; i < grids.size() - 1; i++) {
            left = i % GRID_SIZE;
            if (left != 3 && grids.get(i) == 0 && grids.get(i + 1) == 0) {
                resultIndex = i;
                break;
            }
        }
        //查找不到，向前从y轴位置查找
        if (resultIndex == -1) {
            // When no pair is free, a new row is appended and its first cell returned, which is
            // free because the row is new; only at twenty rows does the search go backward,
            // returning -1 if that also fails.
            if (row < MAX_ROW) {
                addOneLineFakeWidget();
                resultIndex = (row - 1) * GRID_SIZE;
            } else {
                for (int i = index; i > 0; i--) {
                    left = i % GRID_SIZE;
                    if (left != 0 && grids.get(i) == 0 && grids.get(i - 1) == 0) {
                        resultIndex = i - 1;
                        break;
                    }
                }
            }
        }
        return resultIndex;
    }

    /**
     * 找到类型为2_2组件的存储位置
     * 命中的规则：
     * 1、根据当前网格坐标可以添加成功，则直接添加
     * 2、当前网格向左偏移，可以添加成功，则直接添加
     * 3、当前网格向上偏移，可以添加成功，则直接添加
     * 4、向后查找可以添加的地点
     * 5、未达到最大行数时新增一行后重新查找，否则向前查找可以添加的地点
     */
    private int findType22(int startX, int startY) {
        // A two-by-two block needs its top-left cell outside column 3 and a row below it. When the
        // preferred cell is on the last row, the first two tests append a row and skip the check
        // below, which would be out of range; at the twenty-row limit they fall through to the
        // next rule.
        int index = PositionUtils.getIndexFromPositionXY(startX, startY);
        int left = index % GRID_SIZE;
        //先判断当前坐标是否有效
        if (left != 3 && grids.get(index) == 0 && grids.get(index + 1) == 0) {
            if (startY == row - 1) {//y坐标位于底部一行
                if (row < MAX_ROW) {
                    addOneLineFakeWidget();
                    return index;
                }
            } else if (grids.get(index + GRID_SIZE) == 0 && grids.get(index + GRID_SIZE + 1) == 0) {
                return index;
            }
        }

        //向左偏移一个坐标
        if (left != 0 && grids.get(index) == 0 && grids.get(index - 1) == 0) {
            if (startY == row - 1) {//y坐标位于底部一行
                if (row < MAX_ROW) {
                    addOneLineFakeWidget();
                    return index - 1;
                }
            } else if (grids.get(index + GRID_SIZE) == 0 && grids.get(index + GRID_SIZE - 1) == 0) {
                return index - 1;
            }
        }

        //向上偏移一个坐标
        if (startY != 0) {
            // The upward shift keeps the preferred cell in the block's bottom row: first as its
            // bottom-left cell, then as its bottom-right, returning the top-left index one row up.
            if (left != 3 && grids.get(index) == 0 && grids.get(index + 1) == 0 &&
                    grids.get(index - GRID_SIZE) == 0 && grids.get(index - GRID_SIZE + 1) == 0) {
                return index - GRID_SIZE;
            }

            if (left != 0 && grids.get(index) == 0 && grids.get(index - 1) == 0 &&
                    grids.get(index - GRID_SIZE) == 0 && grids.get(index - GRID_SIZE - 1) == 0) {
                return index - GRID_SIZE - 1;
            }
        }

        int resultIndex = -1;
        //向后查找合适区域
        for (int i = index; i < grids.size() - GRID_SIZE; i++) {
            left = i % GRID_SIZE;
            if (left != 3 && grids.get(i) == 0 && grids.get(i + 1) == 0 && grids.get(i + GRID_SIZE) == 0 && grids.get(i + GRID_SIZE + 1) == 0) {
                return i;
            }
        }
        if (resultIndex == -1) {
            // Below the limit, a row is appended and the whole search is rerun; each rerun adds a
            // row, so the recursion ends by the twentieth row at the latest.
            if (row < MAX_ROW) {
                addOneLineFakeWidget();
                resultIndex = findType22(startX, startY);
            } else {
                // Here i is the bottom-right cell of a candidate block; stopping above GRID_SIZE
                // keeps i - GRID_SIZE - 1 at zero or more.
                for (int i = index; i > GRID_SIZE; i--) {
                    left = i % GRID_SIZE;
                    if (left != 0 && grids.get(i) == 0 && grids.get(i - 1) == 0 && grids.get(i - GRID_SIZE) == 0 && grids.get(i - GRID_SIZE - 1) == 0) {
                        resultIndex = i - GRID_SIZE - 1;
                        break;
                    }
                }
            }
        }
        return resultIndex;
    }

    /**
     * The widget is recorded as deleted before it is unindexed, and no placeholder is put back in
     * its cells.
     */
    public void removeWidget(Widget widget) {
        if (widget == null) {
            return;
        }
        deletedWidgets.add(widget);
        removeWidgetFromCollection(widget);
    }

    public HashMap<Integer, Widget> getLeftTopWidgetHashMap() {
        return leftTopWidgetHashMap;
    }


    /**
     * The widget is filed under its top-left, top-right and bottom-left indices, but its cells are
     * marked occupied only when it has a component, so placeholders leave their cell free.
     */
    public void addWidgetToCollection(Widget widget) {
        if (widget == null) {
            return;
        }

        if (widget.component != null && widget.component.getComponentId() != null) {
            Integer componentId = widget.component.getComponentId();
            if (componentId > 0) {
                List<Widget> widgets = widgetHashMap.get(componentId);
                if (widgets == null) {
                    widgets = new ArrayList<>();
                    widgetHashMap.put(componentId, widgets);
                }
                widgets.add(widget);
            }
        }

        leftTopWidgetHashMap.put(widget.leftTopIndex, widget);
        rightTopWidgetHashMap.put(widget.rightTopIndex, widget);
        leftBottomWidgetHashMap.put(widget.leftBottomIndex, widget);
        if (widget.component != null) {
            fillGrids(widget);
        }
    }

    /**
     * Removal goes by corner index, so whatever widget currently holds those keys is dropped from
     * the maps, and the cells this widget covers are freed when it has a component.
     */
    public void removeWidgetFromCollection(Widget widget) {
        if (widget == null) {
            return;
        }

        if (widget.component != null && widget.component.getComponentId() != null) {
            Integer componentId = widget.component.getComponentId();
            if (componentId > 0) {
                List<Widget> widgets = widgetHashMap.get(componentId);
                if (widgets != null) {
                    widgets.remove(widget);
                }
            }
        }
        leftTopWidgetHashMap.remove(widget.leftTopIndex);
        rightTopWidgetHashMap.remove(widget.rightTopIndex);
        leftBottomWidgetHashMap.remove(widget.leftBottomIndex);
        if (widget.component != null) {
            clearGrids(widget);
        }
    }

    /**
     * size_type 0 marks one cell, 1 adds the cell to the right, and 2 also adds the two cells
     * below; a top-left index of 5 with size_type 2 marks 5, 6, 9 and 10.
     */
    private void fillGrids(Widget widget) {
        grids.set(widget.leftTopIndex, (byte) 1);
        if (widget.size_type >= 1) {
            grids.set(widget.leftTopIndex + 1, (byte) 1);
        }
        if (widget.size_type == 2) {
            grids.set(widget.leftTopIndex + GRID_SIZE, (byte) 1);
            grids.set(widget.leftTopIndex + GRID_SIZE + 1, (byte) 1);
        }
    }

    private void clearGrids(Widget widget) {
        grids.set(widget.leftTopIndex, (byte) 0);
        if (widget.size_type >= 1) {
            grids.set(widget.leftTopIndex + 1, (byte) 0);
        }
        if (widget.size_type == 2) {
            grids.set(widget.leftTopIndex + GRID_SIZE, (byte) 0);
            grids.set(widget.leftTopIndex + GRID_SIZE + 1, (byte) 0);
        }
    }

    public int getRow() {
        return row;
    }

    /**
     * Clears the indexes, the deleted list and the listener; the cell list and the row count are
     * left as they are.
     */
    public void destroy() {
        widgetHashMap.clear();
        leftTopWidgetHashMap.clear();
        rightTopWidgetHashMap.clear();
        leftBottomWidgetHashMap.clear();
        deletedWidgets.clear();
        onWidgetRowsChangeListener = null;
    }

    /**
     * Called with the new row count after each row is added or deleted.
     */
    public interface OnWidgetRowsChangeListener {
        void onRowsChange(int rows);
    }
}
