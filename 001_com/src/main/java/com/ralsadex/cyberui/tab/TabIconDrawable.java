/*
 * Holds a tab's focused and normal icon drawables plus its title, with plain getters and setters.
 * ConvertUtils uses the normal icon for both the normal and selected states and the focus icon for
 * the focused state; both fields stay null until set.
 */
package com.ralsadex.cyberui.tab;

import android.graphics.drawable.Drawable;

public class TabIconDrawable {
    private Drawable mFocusIconDrawable = null;
    private Drawable mNormalIconDrawable = null;
    private String TabTitlename = "";

    public TabIconDrawable() {
    }

    /**
     * Arguments are in the order focus drawable, normal drawable, title.
     */
    public TabIconDrawable(Drawable mFodIconDrawable, Drawable mNormalIconDrawable, String TabTitlename) {
        mFocusIconDrawable = mFodIconDrawable;
        this.mNormalIconDrawable = mNormalIconDrawable;
        this.TabTitlename = TabTitlename;
    }


    public Drawable getmFocusIconDrawable() {
        return mFocusIconDrawable;
    }

    public void setmFocusIconDrawable(Drawable mFocusIconDrawable) {
        this.mFocusIconDrawable = mFocusIconDrawable;
    }

    public Drawable getmNormalIconDrawable() {
        return mNormalIconDrawable;
    }

    public void setmNormalIconDrawable(Drawable mNormalIconDrawable) {
        this.mNormalIconDrawable = mNormalIconDrawable;
    }

    public String getTabTitlename() {
        return TabTitlename;
    }

    public void setTabTitlename(String TabTitlename) {
        this.TabTitlename = TabTitlename;
    }
}
