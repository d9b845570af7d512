/*
 * Looks up the localized display name for a mode tag in the application's string resources.
 */
package com.ralsadex.cyberui.setting.mode

import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.setting.R

fun getModeNameByTag(modeTag: String): String {
    // Tags match exactly and case-sensitively, so an unknown tag such as "Mini" or "standard"
    // falls through to the mode_close string.
    return when (modeTag) {
        "mini" -> ContextUtil.getApplication().resources.getString(R.string.mini_mode)
        "child" -> ContextUtil.getApplication().resources.getString(R.string.child_mode)
        "music_mode" -> ContextUtil.getApplication().resources.getString(R.string.music_mode)
        // 空字符串表示标准模式
        "" -> ContextUtil.getApplication().resources.getString(R.string.standard_mode)
        else -> ContextUtil.getApplication().resources.getString(R.string.mode_close)
    }
}
