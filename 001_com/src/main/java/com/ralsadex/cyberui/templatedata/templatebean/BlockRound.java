/*
 * Four-sided bound in the order left, top, right, bottom, unset as -1 on every side by default.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

public class BlockRound {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public BlockRound() {
        left = -1;
        top = -1;
        right = -1;
        bottom = -1;
    }

    /**
     * Throws on any array whose length is not four, unlike BlockRect, which keeps zeros.
     */
    public BlockRound(int[] nPosRect) {
        if (nPosRect.length != 4) {
            throw new RuntimeException("invalid BlockRect!");
        }
        left = nPosRect[0];
        top = nPosRect[1];
        right = nPosRect[2];
        bottom = nPosRect[3];
    }

}
