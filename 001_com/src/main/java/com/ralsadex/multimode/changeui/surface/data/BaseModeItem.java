/*
 * Base for one entry in the mode list. Subclasses supply the mode's name, UID, description, icon
 * and background images. This class keeps the display type and the selection flag that the list
 * sets on the item. The background getters return nothing and report their result only through the
 * callback they are given.
 */
package com.ralsadex.multimode.changeui.surface.data;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralsadex.multimodemanager.Mode;

public abstract class BaseModeItem {

    /**
     * Starts as NORMAL. The setter is annotated to take only the ItemType values.
     */
    private int itemType = ItemType.NORMAL;

    /**
     * False until setSelected is called.
     */
    private boolean isSelected;

    /**
     * 获取mode 名字
     */
    public abstract String getModeName();

    /**
     * 获取mode UID
     */
    public abstract String getModeUID();

    /**
     * 获取mode 描述
     */
    public abstract String getModeDes();

    /**
     * 获取小图标
     */
    public abstract Drawable getIconDrawable(PackageManager packageManager, Mode.ILoadIconCallback callback);

    /**
     * 获取中心背景图
     */
    public abstract void getCenterBackground(PackageManager packageManager, Mode.ILoadBackgroundCallback callback);

    /**
     * 获取底部模式背景
     */
    public abstract void getBottomBackground(PackageManager packageManager, Mode.ILoadBackgroundCallback callback);

    /**
     * 获取完整的模式背景
     */
    public abstract void getModeBackground(PackageManager packageManager, Mode.ILoadBackgroundCallback callback);

    public final void setItemType(@ItemType int itemType) {
        this.itemType = itemType;
    }

    public final int getItemType() {
        return itemType;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * The allowed itemType values: NORMAL is 1 and COMING_SOON is 2.
     */
    public @interface ItemType {
        int NORMAL = 1;
        int COMING_SOON = 2;
    }
}
