/*
 * Static helpers that edit or log a block's data and map a selected leanback row to its block and
 * to that block's starting row offset.
 */
package com.ralsadex.cyberui.application.utils;

import android.util.Log;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Row;

import com.ralsadex.cyberui.application.bean.Block;

import java.util.Map;

public class BlockUtils {

    /**
     * 从block中去除item
     */
    public static <T> void removeItemFormBlock(Block<T> block, T item) {
        block.getData().remove(item);
    }

    /**
     * 打印block的数据
     */
    public static <T> void dumpBlock(String tag, Block<T> block) {
        Log.d(tag, "data: " + block.getData());
    }

    /**
     * Selects the first block, in map iteration order, whose rows contain rowSelected, and
     * deselects and hides the menu of every other block. It returns the total row count of the
     * blocks before the match. With blocks of 3 and 2 rows and the row in the second block, it
     * returns 3. With no match it returns the total of all rows. rowSelected must be a ListRow, or
     * the cast throws.
     */
    public static int dispatchOnSelect(Map<String, Block> blockMap, Row rowSelected) {
        int selectRowNum = 0;
        boolean find = false;
        for (Block block : blockMap.values()) {
            if (!find && block.getRows().contains((ListRow) rowSelected)) {
                block.onSelect(true);
                block.setShowMenu(true);
                find = true;
            } else {
                if (!find) {
                    selectRowNum += block.getRowsNum();
                }
                block.onSelect(false);
                block.setShowMenu(false);
            }
        }

        return selectRowNum;
    }

    /**
     * Returns the same kind of row offset for the first block marked selected, or -1 when no block
     * is selected.
     */
    public static int getSelectBlockIndex(Map<String, Block> blockMap) {
        int blockIndex = 0;
        for (Block block : blockMap.values()) {
            if (block.isSelect()) {
                return blockIndex;
            }

            blockIndex += block.getRowsNum();
        }

        return -1;
    }
}
