/*
 * Base Describable for panel function entries, holding a picture URL, a title and a default
 * drawable resource. It is always valid, has no description or explanations of its own, and
 * forwards clicks to an optional listener.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity.function;

import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.status.controlpanel.util.DescribableClickListener;

public class BasePanelFunctionEntity implements Describable {
    protected String picUrl;
    protected String title;
    /**
     * Stays 0 until setDefaultDrawableResource is called.
     */
    protected int defaultDrawableResource;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDefaultDrawableResource() {
        return defaultDrawableResource;
    }

    public void setDefaultDrawableResource(int defaultDrawableResource) {
        this.defaultDrawableResource = defaultDrawableResource;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public String description() {
        // Returns null here; PanelMusicEntity overrides this.
        return null;
    }

    private DescribableClickListener describableClickListener;

    public void setDescribableClickListener(DescribableClickListener describableClickListener) {
        this.describableClickListener = describableClickListener;
    }

    /**
     * The state argument is ignored. Nothing happens when no listener is set.
     */
    @Override
    public void click(String state) {
        if (describableClickListener != null) {
            describableClickListener.describableClick(this);
        }
    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }
}
