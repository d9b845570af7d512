/*
 * Holds one source entry for an adapter: a BlockBean plus its divider flag, name and source type
 * from the constructor, and layout size, left offset, video and inserted flags set later through
 * setters, which all start at zero or false. The matching TVChannelBlockView is kept only weakly,
 * so storing it here does not keep the view alive.
 */
package com.ralsadex.cyberui.displayblockview.bean;

import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

import java.lang.ref.WeakReference;

public class TVSourceViewAdapterBean {
    private BlockBean mBean;
    private boolean useDivider;
    private String name;
    private int layoutW = 0;
    private int layoutH = 0;
    private int left = 0;
    private boolean isVideo = false;
    private boolean isInserted = false;
    private int sourceType;
    /**
     * Null until setTvChannelView is first called; getTvView checks for this before dereferencing.
     */
    private WeakReference<TVChannelBlockView> tvView = null;

    public TVSourceViewAdapterBean(BlockBean bean, boolean useDivider, String name, int sourceType) {
        this.mBean = bean;
        this.useDivider = useDivider;
        this.name = name;
        this.sourceType = sourceType;
    }

    public boolean isInserted() {
        return isInserted;
    }

    public void setInserted(boolean inserted) {
        isInserted = inserted;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Returns null both when no view was ever set and when the weakly held view has been
     * garbage-collected, so callers must check each time.
     */
    public TVChannelBlockView getTvView() {
        return tvView == null ? null : tvView.get();
    }

    /**
     * Replaces any earlier reference; passing null stores a reference whose get() yields null.
     */
    public void setTvChannelView(TVChannelBlockView tvView) {
        this.tvView = new WeakReference<>(tvView);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getLayoutW() {
        return layoutW;
    }

    public void setLayoutW(int layoutW) {
        this.layoutW = layoutW;
    }

    public int getLayoutH() {
        return layoutH;
    }

    public void setLayoutH(int layoutH) {
        this.layoutH = layoutH;
    }

    public BlockBean getBean() {
        return mBean;
    }

    public void setBean(BlockBean bean) {
        this.mBean = bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUseDivider() {
        return useDivider;
    }

    public void setUseDivider(boolean useDivider) {
        this.useDivider = useDivider;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
