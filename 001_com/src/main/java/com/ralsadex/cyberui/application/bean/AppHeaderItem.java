/*
 * Leanback header item that carries extra per-header state: whether a menu is shown, whether the
 * header is selected, and an app count.
 */
package com.ralsadex.cyberui.application.bean;

import androidx.leanback.widget.HeaderItem;

/**
 * Object that encapsulates attributes of each header in the list.
 */
public class AppHeaderItem extends HeaderItem {

  private boolean isShowMenu = false;
  private boolean isSelect = false;
  /**
   * Block.createRows sets this to the block's total item count, not to the number of items in the
   * first row.
   */
  private int mAppCount;

  public AppHeaderItem(long id, String name) {
    super(id, name);
  }

  public AppHeaderItem(String name) {
    super(name);
  }

  public boolean isShowMenu() {
    return isShowMenu;
  }

  public void setShowMenu(boolean showMenu) {
    isShowMenu = showMenu;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  public int getAppCount() {
    return mAppCount;
  }

  public void setAppCount(int appCount) {
    this.mAppCount = appCount;
  }
}
