/*
 * Component contract for the slide menu and the boot default mode: it loads menu config from the
 * server, shows and refreshes the menu, and reports whether the config contains a mini mode entry.
 */
package com.ralsadex.cyberui.setting;

import android.content.Context;
import android.view.View;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(
        initiatorName   = "com.ralsadex.cyberui:setting",
        impl            = "com.ralsadex.cyberui.setting.SettingApiImpl"
)
public interface SettingApi extends IComponent, BootDefModeApi {
    /**
     * 从云端加载侧滑菜单配置
     *
     * @param context
     */
    void loadShortCurtFromServer(Context context);

    /**
     * 显示侧滑菜单
     *
     * @param context
     */
    void showMenu(Context context, View view);

    //更新侧滑菜单
    void updateMenu();

    //是否存在迷你专业模式
    boolean isHaveMiniModeInConfig();

    //通知临时支持的模式列表已载入
    void notifyTempSupportModeLoaded();


}
