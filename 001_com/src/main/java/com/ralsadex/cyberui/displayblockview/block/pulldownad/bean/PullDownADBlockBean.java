/*
 * Describes a pull-down ad block. Its drawn size comes from the ad width and height set on it. It
 * sits at its tab's start point, or at a fixed fallback when there is no tab, and fills a single
 * grid cell.
 */
package com.ralsadex.cyberui.displayblockview.block.pulldownad.bean;

import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

public class PullDownADBlockBean extends BlockBean {

    /**
     * Both sizes start at 0, so width() and height() report zero until the setters run.
     */
    private int adWidth = 0;

    private int adHeight = 0;

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    @Override
    public int left() {
        if (mTab != null) {
            return mTab.getStartX();
        }
        return 60;
    }

    @Override
    public int top() {
        if (mTab != null) {
            return mTab.getStartY();
        }

        return 0;
    }

    @Override
    public float width() {
        return getAdWidth();
    }

    @Override
    public float height() {
        return getAdHeight();
    }

    @Override
    public int getCellHeight() {
        return 1;
    }

    @Override
    public int getCellWidth() {
        return 1;
    }
}
