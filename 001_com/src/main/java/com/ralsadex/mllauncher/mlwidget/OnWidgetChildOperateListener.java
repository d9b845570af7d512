/*
 * Callbacks that a WidgetContainer's children report to. They cover short clicks with position and
 * data, the four direction keys by child index, a long center press, back, menu, any other key,
 * and focus changes. Only the four direction callbacks return a boolean to the caller.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.view.View;

public interface OnWidgetChildOperateListener {

    void onChildClick(WidgetContainer widgetContainer, View v, int pos, Object data); //正常short按键

    boolean onChildLeft(WidgetContainer widgetContainer, int index);  //左键

    boolean onChildRight(WidgetContainer widgetContainer, int index);  //右键

    boolean onChildUp(WidgetContainer widgetContainer, int index);  //上键

    boolean onChildDown(WidgetContainer widgetContainer, int index);  //下键

    void onChildLongCenterClick(WidgetContainer widgetContainer); //长按确认键

    void onChildBack(WidgetContainer widgetContainer); //退出键

    void onChildMenu(WidgetContainer widgetContainer, View v); //菜单键

    void onChildOther(WidgetContainer widgetContainer); //用户按了其他的按键。

    void onChildFocusChange(WidgetContainer widgetContainer, View v, boolean hasFocus); //焦点变化
}
