/*
 * Removes a deleted widget from a launcher grid and covers its freed cells with 1×1 fake widgets.
 * The widget leaves the grid and its component leaves the scene, the fakes are placed, and only
 * then does the grid clear empty rows and check for another fake.
 */
package com.ralsadex.mllauncher.mlscene.scenes;

import com.ralsadex.mllauncher.mlscene.data.LauncherGrid;
import com.ralsadex.mllauncher.mlwidget.Widget;

public class DeleteSolution {

    private Widget deletedWidget;
    private LauncherGrid launcherGrid;

    public DeleteSolution(Widget deletedWidget, LauncherGrid launcherGrid) {
        this.deletedWidget = deletedWidget;
        this.launcherGrid = launcherGrid;
    }

    public void solution() {
        launcherGrid.removeWidget(deletedWidget);
        // A widget with no component has nothing to remove from the scene's list.
        if (deletedWidget.component != null) {
            launcherGrid.scene.getComponents().remove(deletedWidget.component);
        }
        addFakeWidget();
        launcherGrid.clearEmptyRow();
        launcherGrid.checkNeedAddNewFakeWidget();
    }

    //加入覆盖被删除卡片的假卡片
    private void addFakeWidget() {
        int deletedPositionX = deletedWidget.position_x;
        int deletedPositionY = deletedWidget.position_y;
        //1、根据被删除卡片的坐标，在原位置上加入一个1*1的假卡片
        //2、根据被删除卡片的高宽，在相关的位置上加入一个1*1的假卡片
        launcherGrid.addFakeWidget(deletedPositionX, deletedPositionY);//1、原位置加入一个1*1的假卡片
        // Example: a 2×2 widget at (3,1) gets fakes at (3,1), (4,1), (3,2) and (4,2); a 1×1 widget
        // gets only (3,1).
        if (deletedWidget.width == 2) {
            //被删除卡片的width为2
            launcherGrid.addFakeWidget(deletedPositionX + 1, deletedPositionY);
        }
        if (deletedWidget.height == 2) {
            //被删除卡片的height为2
            launcherGrid.addFakeWidget(deletedPositionX, deletedPositionY + 1);
            if (deletedWidget.width == 2) {
                launcherGrid.addFakeWidget(deletedPositionX + 1, deletedPositionY + 1);
            }
        }
    }

}
