/*
 * Stores and resolves the smart-play switch in persistent system properties. Setting the switch
 * also records a user-operated flag. Reading uses the stored value only once that flag is set, and
 * until then the current mode's support decides.
 */
package com.ralsadex.cyberui.middleware.settings

import android.text.TextUtils
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.cyberui.modechange.ModeChangeApi

object IntellectPlaySettingManager {
    private const val TAG = "IPlaySettingManager"


    // 用户是否主动操作
    private const val USER_OPERATE_FLAG = "persist.sys.intel_uop"
    const val USER_OPERATE = "true"

    //设置智能播放开关
    fun setIntellectPlay(@SettingsManager.IntellectPlay intellectPlay: String) {
        MSystemProperties.getInstance().set("persist.sys.cyberui.intellplay", intellectPlay)
        // Marks the choice as made by the user, so getIntellectPlay reads the stored value from
        // then on.
        MSystemProperties.getInstance().set(USER_OPERATE_FLAG, USER_OPERATE)
    }

    //获取智能播放开关
    fun getIntellectPlay(): String {
        val userOperate = MSystemProperties.getInstance().get(USER_OPERATE_FLAG, "")
        // Example: with the flag unset the read gives "", the first branch fails, and a mode that
        // supports the feature yields "true".
        var result: String = when {
            TextUtils.equals(userOperate, USER_OPERATE) -> {
                // 主动操作过
                MSystemProperties.getInstance().get("persist.sys.cyberui.intellplay", "true")
            }
            CA.of(ModeChangeApi::class.java).isCurrentModeSupportIntellectPlay() -> {
                // 默认开
                "true"
            }
            else -> {
                // 不支持，默认关
                "false"
            }
        }

        Logger.d(TAG, "getIntellectPlay result:$result userOperate:$userOperate")
        return result
    }
}
