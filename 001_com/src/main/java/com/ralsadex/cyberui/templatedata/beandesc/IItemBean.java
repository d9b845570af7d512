/*
 * Describes a template item: its name, its tab id and name, its title, and visibility and edit
 * flags. Callers can change the visibility and the order index.
 */
package com.ralsadex.cyberui.templatedata.beandesc;

/**
 * 模板item 数据结构
 */
public interface IItemBean {
    String getName();

    int getMainKeyTabID();

    String getMainKeyTabName();

    String getStringTitle();

    boolean isVisiable();

    boolean isEditable();

    void setVisiable(boolean visiable);

    void setIndexorder(int indexorder);
}
