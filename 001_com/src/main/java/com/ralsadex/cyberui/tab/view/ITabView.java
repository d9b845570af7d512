/*
 * Common contract for tab views that restyle by real focus, second focus and whether focus lies on
 * the tab row. It also provides a default factory for their text color delegate.
 */
package com.ralsadex.cyberui.tab.view;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.ThemeUtils;

public interface ITabView {

    String TAG = ITabView.class.getSimpleName();

    /**
     * Returns the empty delegate under the pro theme, so text colors stay fixed, and the standard
     * delegate otherwise. Each call creates a new instance bound to this view.
     */
    default FocusColorUpdateDelegate getFocusColorUpdateDelegate(Context context) {
        if (ThemeUtils.isThemePro()) {
            return new EmptyFocusColorUpdateDelegate(context, ITabView.this);
        } else {
            return new FocusColorUpdateDelegate(context, ITabView.this);
        }
    }
    /**
     *   @Description: 根据是否落在 Tab 上切换样式
     *   @Param: [isFocusLaidOnTabView]
    */
    void changeStyle(boolean isFocusLaidOnTabView);
    /**
    *   @Description: 设置二级焦点状态
    *   @Param: [bChecked]
    */
    void setSecondFocus(boolean bChecked);

    void setIsLaidOnTab(boolean isFocusLaidOnTabView);

    boolean isLaidOnTab();

    boolean hasFocus();

    boolean isActivated();

}
