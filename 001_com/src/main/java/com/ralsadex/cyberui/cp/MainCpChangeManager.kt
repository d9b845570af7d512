/*
 * Decides whether main page data must be reloaded for the current cp, remembering the cp name seen
 * by the previous check.
 */
package com.ralsadex.cyberui.cp

import android.text.TextUtils

import com.ralsadex.cyberui.middleware.cp.VodCpManager
import com.ralsadex.cyberui.middleware.util.Logger

/**
 * 监听数据/模板,是否需要根据新的cp，进行重新请求
 */
object MainCpChangeManager {
    private const val TAG = "MainCpChangeManager"
    private var mainCpName: String? = null

    fun needLoadMainData(): Boolean {
        val sdkCpName = VodCpManager.getInstance().currentCpName
        Logger.i(TAG, "sdk cp name: $sdkCpName, main cp name:${mainCpName}")
        // After the first call, compares the remembered name with the SDK's current cp; for
        // example, remembered A and current B gives true.
        val needReplace = if (mainCpName != null) {
            /**如果cp没有切换，就不刷新*/
            !TextUtils.equals(mainCpName, VodCpManager.getInstance().currentCpName)
        } else {
            // On the first call, a stored start cp name of "-1" falls back to comparing the SDK's
            // previous cp name; otherwise the start name is compared with the current one.
            val spCpName = VodCpManager.getInstance().startCpName
            Logger.i(TAG, "launcher sp cp name:$spCpName")
            if (TextUtils.equals(spCpName, "-1")) {
                Logger.i(TAG, "sdk pre cp name: ${VodCpManager.getInstance().preCpName}")
                /** sdk上一次设置的cp name等于当前cp name时不刷新 */
                !TextUtils.equals(VodCpManager.getInstance().preCpName, sdkCpName)
            } else {
                /**读取之前设置的cpName,如果没有变化，就不刷新*/
                !TextUtils.equals(sdkCpName, spCpName)
            }
        }
        // Recorded on every call, so each check compares against the cp seen by the call before
        // it.
        mainCpName = sdkCpName
        Logger.i(TAG, "main ,need load after cp change data: $needReplace")
        return needReplace
    }
}
