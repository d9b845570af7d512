package com.ralsadex.cyberui.application.arch;

import android.view.KeyEvent;

import com.ralsadex.voicehelper.ITSceneListener;

public interface IApplicationPage extends ITSceneListener {

  /**
   * Menu type returned by getMenuType. MENU_NONE means the page shows no menu.
   */
  int MENU_NONE = -1;
  int MENU_ALL_APP_MANAGE = 1;

  /**
   * 获取菜单类型
   *
   * @return 当前页面菜单类型
   */
  int getMenuType();

  /**
   * 设置界面的显示模式
   *
   * @param displayMode 显示模式
   */
  void setDisplayMode(int displayMode);


  /**
   * 界面事件分发
   *
   * @param event 按键事件
   * @return 事件是否在页面内分发
   */
  boolean dispatchKeyEvent(KeyEvent event);

  /**
   * 选中最顶层的节点
   */
  void selectTop();

  /**
   * 菜单是否显示
   *
   * @param menuType 菜单类型
   * @param visible 菜单可见状态
   */
  void onMenuVisibilityChanged(int menuType, int visible);

}
