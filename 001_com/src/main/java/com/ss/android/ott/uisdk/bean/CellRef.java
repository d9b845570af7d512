package com.ss.android.ott.uisdk.bean;

import java.util.List;

/**
 * One row of the feed list: a block's title row (cell type 0, no cells) or one group of a
 * block's cells, whose cell type is the block's style.
 */
public class CellRef {
    private final int cellType;
    private final Block block;
    private final List<LVideoCell> cells;
    /** Set once the row's cells have been reported as shown. */
    public boolean showReported;

    public CellRef(int cellType, Block block, List<LVideoCell> cells) {
        this.cellType = cellType;
        this.block = block;
        this.cells = cells;
    }

    public int getCellType() {
        return cellType;
    }

    public Block getBlock() {
        return block;
    }

    public Block getTvBlock() {
        return block;
    }

    public Block getBlockInfo() {
        return block;
    }

    public List<LVideoCell> getCells() {
        return cells;
    }

    public List<LVideoCell> getVideoCells() {
        return cells;
    }

    public int getCellCount() {
        return cells == null ? 0 : cells.size();
    }

    public int getBlockStyle() {
        return block == null ? 0 : block.style;
    }

    public String getBlockName() {
        return block == null ? null : block.title;
    }

    public long getBlockId() {
        return block == null ? 0 : block.id;
    }
}
