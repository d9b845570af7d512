package com.ralsadex.cyberui.setting;

import android.content.Context;

/**
 * 开机默认模式
 */
public interface BootDefModeApi {
    /**
     * 设置开机默认模式
     *
     * @param modeName 模式变量
     */
    void setBootDefaultMode(Context context, String modeName);

    /**
     * 获取开机默认模式
     *
     * @return 模式变量
     */
    String getBootDefaultMode();

    /**
     * 切换模式被打断
     *
     * @param interruptedModeName 被打断的模式
     */
    void interruptModeChanging(String interruptedModeName);
}
