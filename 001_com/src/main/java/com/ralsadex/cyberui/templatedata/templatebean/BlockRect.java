/*
 * Rectangle of grid cells given by inclusive top-left and bottom-right coordinates, with helpers
 * that place another rectangle of the same size directly right of or below this one. BlockBean
 * converts its grid_xy array to and from this type.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

public class BlockRect {

    public int ltX;
    public int ltY;
    public int rbX;
    public int rbY;

    /**
     * Inclusive bounds: ltY 1 and rbY 3 give a height of 3.
     */
    public int height() {
        return rbY - ltY + 1;
    }

    public int width() {
        return rbX - ltX + 1;
    }

    public BlockRect() {
        ltX = 0;
        ltY = 0;
        rbX = 0;
        rbY = 0;
    }

    /**
     * An array whose length is not four is ignored, leaving every coordinate at 0.
     */
    public BlockRect(int[] xy) {
        if (xy.length != 4) {
            return;
        }
        ltX = xy[0];
        ltY = xy[1];
        rbX = xy[2];
        rbY = xy[3];
    }


    public BlockRect(BlockRect blockrect) {
        ltX = blockrect.ltX;
        ltY = blockrect.ltY;
        rbX = blockrect.rbX;
        rbY = blockrect.rbY;
    }

    /**
     * Keeps the size of block, starts one column past this rectangle's right edge and moves it to
     * row 0: this.rbX 3 and a 2 by 2 block give 4,0 to 5,1.
     */
    public BlockRect RightOfZero(BlockRect block) {
        BlockRect rBlockRect = new BlockRect(block);
        rBlockRect.ltX = this.rbX + 1;
        rBlockRect.ltY = 0;
        rBlockRect.rbX = rBlockRect.ltX + block.width() - 1;
        rBlockRect.rbY = rBlockRect.ltY + block.height() - 1;
        return rBlockRect;
    }

    /**
     * Like RightOfZero, but aligned with this rectangle's top row.
     */
    public BlockRect RightOfThis(BlockRect block) {
        BlockRect rBlockRect = new BlockRect(block);
        rBlockRect.ltX = this.rbX + 1;
        rBlockRect.ltY = ltY;
        rBlockRect.rbX = rBlockRect.ltX + block.width() - 1;
        rBlockRect.rbY = rBlockRect.ltY + block.height() - 1;
        return rBlockRect;
    }

    /**
     * Places block on the row under this one, sharing its left column and keeping its size.
     */
    public BlockRect BottomOfThis(BlockRect block) {
        BlockRect rBlockRect = new BlockRect(block);
        rBlockRect.ltX = ltX;
        rBlockRect.ltY = rbY + 1;
        rBlockRect.rbX = rBlockRect.ltX + block.width() - 1;
        rBlockRect.rbY = rBlockRect.ltY + block.height() - 1;
        return rBlockRect;
    }

    public int[] toArray() {
        return new int[]{ltX, ltY, rbX, rbY};
    }

    @Override
    public String toString() {
        return "block rect: " + ltX + "," + ltY + "," + rbX + "," + rbY;
    }
}
