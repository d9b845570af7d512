/*
 * Converts between a card's linear index and its x, y grid position in row-major order with
 * Constants.MAX_COL columns. Index 9 gives x = 9 % 4 = 1 and y = 9 / 4 = 2, and (1, 2) maps back
 * to 2*4+1 = 9.
 */
package com.ralsadex.mllauncher.mlwidget;

public class PositionUtils {


    /**
     * 根据index 得到卡片在纵列上的位置
     */
    public static int getPositionXFromIndex(int index) {
        return index % Constants.MAX_COL;
    }

    /**
     * 根据index 得到卡片在横列上的位置
     */
    public static int getPositionYFromIndex(int index) {
        return index / Constants.MAX_COL;
    }

    /**
     * 根据卡片x y坐标，得到index
     */
    public static int getIndexFromPositionXY(int x, int y) {
        return y * Constants.MAX_COL + x;
    }
}
