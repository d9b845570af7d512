/*
 * Plans and performs a one-step move of a launcher widget by exchanging it with its neighbours on
 * a LauncherGrid. findSolution first rejects moves off the grid edge. The matching direction
 * handler then sorts the affected widgets into two groups: those on the left or top of the
 * exchange and those on the right or bottom. A move is a solution only when both groups are
 * non-empty. swap relies on those groups, takes every grouped widget out of the grid, shifts each
 * group past the other and puts them all back.
 */
package com.ralsadex.mllauncher.mlscene.scenes;

import com.ralsadex.mllauncher.mlscene.data.LauncherGrid;
import com.ralsadex.mllauncher.mlwidget.PositionUtils;
import com.ralsadex.mllauncher.mlwidget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is bound to one widget and one direction, and the two lists are only ever appended
 * to, so one instance serves one findSolution/swap pair.
 */
public class SwapSolution {
    /**
     * These four values are the only ones compared against direction; findSolution sends any value
     * other than LEFT, RIGHT and DOWN to the up handler.
     */
    public static final int DIRECTION_LEFT = 17;
    public static final int DIRECTION_UP = 33;
    public static final int DIRECTION_RIGHT = 66;
    public static final int DIRECTION_DOWN = 130;

    /**
     * Written only by findSolution, and only ever set to true.
     */
    private boolean isSolution = false;
    private int direction;
    private Widget currentWidget;
    private LauncherGrid launcherGrid;
    /**
     * Widgets starting on the left or top side of the exchange; swap moves each of them right or
     * down by the largest width or height in rightOrBottomWidgets.
     */
    private ArrayList<Widget> leftOrTopWidgets;
    /**
     * Widgets starting on the right or bottom side; swap moves each of them left or up by the
     * largest width or height in leftOrTopWidgets.
     */
    private ArrayList<Widget> rightOrBottomWidgets;

    public SwapSolution(LauncherGrid launcherGrid, Widget currentWidget, int direction) {
        this.launcherGrid = launcherGrid;
        this.currentWidget = currentWidget;
        this.direction = direction;
        leftOrTopWidgets = new ArrayList<Widget>();
        rightOrBottomWidgets = new ArrayList<Widget>();
    }

    public int getDirection(){
        return direction;
    }
    public boolean isSolution() {
        return isSolution;
    }

    /**
     * Returns false at once for a move past the grid edge, so no handler ever runs for it.
     * Otherwise a handler fills the groups, and the result is true only if both groups received
     * widgets.
     */
    public boolean findSolution() {

        if (!checkEdge(direction, currentWidget)) {
            return false;
        }

        if (direction == DIRECTION_RIGHT) {
            handleDirectionRight();
        } else if (direction == DIRECTION_LEFT) {
            handleDirectionLeft();
        } else if (direction == DIRECTION_DOWN) {
            handleDirectionDown();
        } else {
            handleDirectionUp();
        }

        // A handler that finds no matching layout adds nothing, or adds to only one group, and
        // that case must not count as a solution.
        if (!leftOrTopWidgets.isEmpty() && !rightOrBottomWidgets.isEmpty()) {
            isSolution = true;
        }
        return isSolution;
    }

    private void handleDirectionRight(){
        int index;
        // Cell just right of the current widget, on its top row: for a widget at x=1 with width 2,
        // this is column 3.
        index = PositionUtils.getIndexFromPositionXY(
                currentWidget.position_x + currentWidget.width, currentWidget.position_y);
        Widget rightTopWidget = launcherGrid.getWidgetFromLeftTop(index);
        if (rightTopWidget != null) {
            // Equal heights mean a plain one-for-one exchange.
            if (rightTopWidget.height == currentWidget.height) {
                leftOrTopWidgets.add(currentWidget);
                rightOrBottomWidgets.add(rightTopWidget);
            } else if (rightTopWidget.height > currentWidget.height) {
                // The neighbour is taller, so a second widget on the current widget's side, one
                // row down, must move with it to fill the height.
                index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x
                        + currentWidget.width, currentWidget.position_y + 1);


                Widget rightBottomWidget = launcherGrid.getWidgetFromRightTop(index);
                if (rightBottomWidget != null) {
                    // Same size_type as the current widget means the pair stacks to match the
                    // neighbour; otherwise handleLeftEmpty tries a three-widget left group.
                    if (rightBottomWidget.size_type == currentWidget.size_type) {
                        leftOrTopWidgets.add(currentWidget);
                        leftOrTopWidgets.add(rightBottomWidget);
                        rightOrBottomWidgets.add(rightTopWidget);
                    } else if (handleLeftEmpty(currentWidget, rightBottomWidget,
                            leftOrTopWidgets)) {
                        rightOrBottomWidgets.add(rightTopWidget);
                    }
                }
            } else {
                // The neighbour is shorter, so the widget below it on the right side must join it.
                index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x
                        + currentWidget.width, currentWidget.position_y + 1);
                Widget rightBottomWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (rightBottomWidget != null) {
                    if (rightTopWidget.size_type == rightBottomWidget.size_type) {
                        leftOrTopWidgets.add(currentWidget);
                        rightOrBottomWidgets.add(rightTopWidget);
                        rightOrBottomWidgets.add(rightBottomWidget);
                    } else if (handleRightEmpty(rightTopWidget, rightBottomWidget,
                            rightOrBottomWidgets)) {
                        leftOrTopWidgets.add(currentWidget);
                    }
                }
            }
        } else if (currentWidget.height == 1) {
            // With nothing found at the current row, a one-row-high widget checks the row above,
            // one column to the right.
            index  = PositionUtils.getIndexFromPositionXY(currentWidget.position_x
                    + currentWidget.width, currentWidget.position_y - 1);
            Widget rightTopOneSize = launcherGrid.getWidgetFromRightTop(index);
            if (rightTopOneSize != null) {
                Widget leftTopOneSize = launcherGrid.getWidgetFromLeftTop(index);
                if (rightTopOneSize.size_type == currentWidget.size_type) {
                    leftOrTopWidgets.add(rightTopOneSize);
                    leftOrTopWidgets.add(currentWidget);
                    rightOrBottomWidgets.add(leftTopOneSize);
                } else if (handleLeftEmpty(rightTopOneSize, currentWidget,
                        leftOrTopWidgets)) {
                    rightOrBottomWidgets.add(leftTopOneSize);
                }
            }
        }
    }

    private void handleDirectionLeft(){
        int index;
        // The current widget's own top-left cell; the grid lookup from that cell yields the widget
        // to its left.
        index = currentWidget.leftTopIndex;
        Widget leftTopWidget = launcherGrid.getWidgetFromRightTop(index);
        if (leftTopWidget != null) {
            // Equal heights mean a plain one-for-one exchange.
            if (leftTopWidget.height == currentWidget.height) {
                leftOrTopWidgets.add(leftTopWidget);
                rightOrBottomWidgets.add(currentWidget);
            } else if (leftTopWidget.height < currentWidget.height) {
                // The left neighbour is shorter, so the widget one row lower on the left joins it,
                // either as a matching pair or through handleLeftEmpty.
                index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x,
                        currentWidget.position_y + 1);
                Widget leftBottomWidget = launcherGrid.getWidgetFromRightTop(index);
                if (leftBottomWidget != null) {
                    if (leftBottomWidget.size_type == leftTopWidget.size_type) {
                        leftOrTopWidgets.add(leftTopWidget);
                        leftOrTopWidgets.add(leftBottomWidget);
                        rightOrBottomWidgets.add(currentWidget);
                    } else if (handleLeftEmpty(leftTopWidget, leftBottomWidget,
                            leftOrTopWidgets)) {
                        rightOrBottomWidgets.add(currentWidget);
                    }
                }
            } else {
                // The left neighbour is taller, so a widget one row down on the current side must
                // move with the current widget.
                index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x,
                        currentWidget.position_y + 1);

                Widget rightTopWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (rightTopWidget != null) {
                    if (rightTopWidget.size_type == currentWidget.size_type) {
                        leftOrTopWidgets.add(leftTopWidget);
                        rightOrBottomWidgets.add(currentWidget);
                        rightOrBottomWidgets.add(rightTopWidget);
                    } else if (handleRightEmpty(currentWidget, rightTopWidget,
                            rightOrBottomWidgets)) {
                        leftOrTopWidgets.add(leftTopWidget);
                    }
                }
            }
        } else if (currentWidget.height == 1) {
            // With nothing found at the current row, a one-row-high widget checks the row above.
            index  = PositionUtils.getIndexFromPositionXY(currentWidget.position_x,
                    currentWidget.position_y - 1);
            Widget leftTopOneSize = launcherGrid.getWidgetFromLeftTop(index);
            if (leftTopOneSize != null) {
                Widget rightTopOneSize = launcherGrid.getWidgetFromRightTop(index);
                if (currentWidget.size_type == leftTopOneSize.size_type) {
                    rightOrBottomWidgets.add(leftTopOneSize);
                    rightOrBottomWidgets.add(currentWidget);
                    leftOrTopWidgets.add(rightTopOneSize);
                } else if (handleRightEmpty(leftTopOneSize, currentWidget,
                        rightOrBottomWidgets)) {
                    leftOrTopWidgets.add(rightTopOneSize);
                }
            }
        }
    }

    /**
     * Builds a three-widget left or top group when first and second differ in size_type, by
     * finding a size_type 0 neighbour that completes the block. With size_type 1 then 0, the
     * neighbour is one row below first; with 0 then 1, it is one column left of first. Either way
     * all three are added and true is returned. Every caller passes leftOrTopWidgets, so both
     * branches fill the same group. Any other size_type pairing returns false and adds nothing.
     */
    private boolean handleLeftEmpty(Widget first, Widget second, List<Widget> list) {
        if (first.size_type == 1 && second.size_type == 0) {
            int index = PositionUtils.getIndexFromPositionXY(first.position_x,
                    first.position_y + 1);
            Widget neighbour = launcherGrid.getWidgetFromLeftTop(index);
            if (neighbour != null && neighbour.size_type == 0) {
                list.add(first);
                list.add(neighbour);
                list.add(second);
                return true;
            }
        } else if (first.size_type == 0 && second.size_type == 1) {
            // Looks one column left of first, and that widget becomes the first member of the
            // group.
            int index = PositionUtils.getIndexFromPositionXY(first.position_x - 1,
                    first.position_y);
            Widget neighbour = launcherGrid.getWidgetFromLeftTop(index);
            if (neighbour != null && neighbour.size_type == 0) {
                leftOrTopWidgets.add(neighbour);
                leftOrTopWidgets.add(first);
                leftOrTopWidgets.add(second);
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Right-side counterpart of handleLeftEmpty. With size_type 0 then 1, it needs a size_type 0
     * widget one column right of first. With 1 then 0, it needs one a column right of second. The
     * found widget is added with the two given widgets, in column order, only when it exists, and
     * the method then returns true.
     */
    private boolean handleRightEmpty(Widget first, Widget second, List<Widget> list) {
        if (first.size_type == 0 && second.size_type == 1) {
            int index = PositionUtils.getIndexFromPositionXY(first.position_x + 1,
                    first.position_y);
            Widget neighbour = launcherGrid.getWidgetFromLeftTop(index);
            if (neighbour != null && neighbour.size_type == 0) {
                list.add(first);
                list.add(neighbour);
                list.add(second);
                return true;
            }
        } else if (first.size_type == 1 && second.size_type == 0) {
            int index = PositionUtils.getIndexFromPositionXY(second.position_x + 1,
                    second.position_y);
            Widget widget = launcherGrid.getWidgetFromLeftTop(index);
            if (widget != null && widget.size_type == 0) {
                list.add(first);
                list.add(second);
                list.add(widget);
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    private void handleDirectionDown(){
        int index;
        // First cell directly below the current widget: a widget at row 2 with height 2 gives row
        // 4.
        index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x,
                currentWidget.position_y + currentWidget.height);
        Widget leftBottomWidget = launcherGrid.getWidgetFromLeftTop(index);
        if (leftBottomWidget != null) {
            // Equal widths mean a plain one-for-one exchange.
            if (leftBottomWidget.width == currentWidget.width) {
                leftOrTopWidgets.add(currentWidget);
                rightOrBottomWidgets.add(leftBottomWidget);
            } else if (leftBottomWidget.width > currentWidget.width) {
                // The widget below is wider, so the size_type 0 widget just right of the current
                // one must join the top group to match its width.
                index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x
                        + 1, currentWidget.position_y);
                Widget middleBottomWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (middleBottomWidget != null
                        && middleBottomWidget.size_type == 0) {
                    leftOrTopWidgets.add(currentWidget);
                    leftOrTopWidgets.add(middleBottomWidget);
                    rightOrBottomWidgets.add(leftBottomWidget);
                }
            } else {
                // The widget below is narrower, so a size_type 0 widget right of it must join the
                // bottom group.
                index = PositionUtils.getIndexFromPositionXY(
                        leftBottomWidget.position_x + 1, leftBottomWidget.position_y);
                Widget middleBottomWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (middleBottomWidget != null
                        && middleBottomWidget.size_type == 0) {
                    leftOrTopWidgets.add(currentWidget);
                    rightOrBottomWidgets.add(leftBottomWidget);
                    rightOrBottomWidgets.add(middleBottomWidget);
                }
            }
        } else if (currentWidget.width == 1) {
            // With nothing directly below, a one-column widget looks up a size_type 0 widget via
            // its own top-left cell. The widget below that one becomes the single bottom member.
            index = currentWidget.leftTopIndex;
            Widget topRightOneSize = launcherGrid.getWidgetFromRightTop(index);
            if (topRightOneSize != null
                    && topRightOneSize.size_type == 0) {
                index = PositionUtils.getIndexFromPositionXY(topRightOneSize.position_x,
                        topRightOneSize.position_y + 1);
                Widget leftBottomOneSize = launcherGrid.getWidgetFromLeftTop(index);
                if (leftBottomOneSize != null) {
                    leftOrTopWidgets.add(topRightOneSize);
                    leftOrTopWidgets.add(currentWidget);
                    rightOrBottomWidgets.add(leftBottomOneSize);
                }
            }
        }
    }

    private void handleDirectionUp(){
        int index;
        index = currentWidget.leftTopIndex;
        // The lookup from the current top-left cell yields the widget directly above.
        Widget leftTopWidget = launcherGrid.getWidgetFromLeftBottom(index);
        if (leftTopWidget != null) {
            if (leftTopWidget.width == currentWidget.width) {
                leftOrTopWidgets.add(leftTopWidget);
                rightOrBottomWidgets.add(currentWidget);
            } else if (leftTopWidget.width > currentWidget.width) {
                // The widget above is wider, so the size_type 0 widget right of the current one
                // joins it in the bottom group.
                index = PositionUtils.getIndexFromPositionXY(currentWidget.position_x
                        + 1, currentWidget.position_y);
                Widget middleUpWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (middleUpWidget != null
                        && middleUpWidget.size_type == 0) {
                    rightOrBottomWidgets.add(currentWidget);
                    rightOrBottomWidgets.add(middleUpWidget);
                    leftOrTopWidgets.add(leftTopWidget);
                }
            } else {
                // The widget above is narrower, so a size_type 0 widget right of it joins the top
                // group.
                index = PositionUtils.getIndexFromPositionXY(
                        leftTopWidget.position_x + 1, leftTopWidget.position_y);
                Widget middleUpWidget = launcherGrid.getWidgetFromLeftTop(index);
                if (middleUpWidget != null
                        && middleUpWidget.size_type == 0) {
                    rightOrBottomWidgets.add(currentWidget);
                    leftOrTopWidgets.add(leftTopWidget);
                    leftOrTopWidgets.add(middleUpWidget);
                }
            }
        } else if (currentWidget.width == 1) {
            // index still holds the current top-left cell here. The size_type 0 widget found from
            // it moves with the current widget under the widget found above it.
            Widget topRightOneSize = launcherGrid.getWidgetFromRightTop(index);
            if (topRightOneSize != null
                    && topRightOneSize.size_type == 0) {
                index = topRightOneSize.leftTopIndex;
                Widget leftTopOneSize = launcherGrid.getWidgetFromLeftBottom(index);
                if (leftTopOneSize != null) {
                    leftOrTopWidgets.add(leftTopOneSize);
                    rightOrBottomWidgets.add(topRightOneSize);
                    rightOrBottomWidgets.add(currentWidget);
                }
            }
        }
    }

    /**
     * Returns false when the widget already touches the edge it would move across. Any direction
     * other than left, right or up is checked as down, against the grid's row count.
     */
    private boolean checkEdge(int direction, Widget widget) {
        if (direction == DIRECTION_LEFT) {
            if (widget.position_x == 0) {
                return false;
            }
        } else if (direction == DIRECTION_RIGHT) {
            // the grid is four columns wide
            if (widget.position_x + widget.width == 4) {
                return false;
            }
        } else if (direction == DIRECTION_UP) {
            if (widget.position_y == 0) {
                return false;
            }
        } else {
            // For example, with 6 rows, a widget at row 4 with height 2 ends at 6 and cannot move
            // down.
            if (widget.position_y + widget.height == launcherGrid.getRow()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only horizontal moves measure widths and only vertical moves measure heights, so the other
     * offset stays 0. For example, with a left group of width 2 and a right group of width 1,
     * right widgets shift x-2 and left widgets shift x+1. A widget at x=0 and its neighbour at x=2
     * end at x=1 and x=0. With empty groups nothing moves.
     */
    public void swap() {
        int leftOrTopMaxWidth = 0;
        int rightOrTopMaxWidth = 0;
        int leftOrTopMaxHeight = 0;
        int rightOrTopMaxHeight = 0;

        // Every widget in both groups is removed before any is re-added, so no moved widget is
        // added back while a widget of the other group is still registered in the grid.
        for (Widget widget : leftOrTopWidgets) {
            launcherGrid.removeWidgetFromCollection(widget);
            if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
                leftOrTopMaxWidth = Math.max(widget.width, leftOrTopMaxWidth);
            } else {
                leftOrTopMaxHeight = Math.max(widget.height, leftOrTopMaxHeight);
            }
        }
        for (Widget widget : rightOrBottomWidgets) {
            launcherGrid.removeWidgetFromCollection(widget);
            if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
                rightOrTopMaxWidth = Math.max(widget.width, rightOrTopMaxWidth);
            } else {
                rightOrTopMaxHeight = Math.max(widget.height, rightOrTopMaxHeight);
            }
        }
        // The right or bottom group moves back by the left or top group's extent, then the left or
        // top group moves forward by the right or bottom group's extent.
        for (Widget widget : rightOrBottomWidgets) {
            widget.setPositions(widget.position_x - leftOrTopMaxWidth, widget.position_y
                    - leftOrTopMaxHeight);
            launcherGrid.addWidgetToCollection(widget);
        }
        for (Widget widget : leftOrTopWidgets) {
            widget.setPositions(widget.position_x + rightOrTopMaxWidth, widget.position_y
                    + rightOrTopMaxHeight);
            launcherGrid.addWidgetToCollection(widget);
        }
    }
}
