/*
 * Tries to open a deep link built from openUrl and, if any step throws, hands the same intent to a
 * download fallback. The path taken is then logged as a launch or a download.
 */
package com.ss.android.ott.uisdk.video

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bytedance.common.utility.Logger
import com.ss.android.ott.uisdk.ActionTarget
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.longvideo.utils.CellJumpUtils

object XsgApkInstallJumper {
    @JvmField val instance = this

    fun jumpToXsgOrInstall(context: Context, openUrl: String,
                           enterFrom: String, target: ActionTarget?) {
        // Created before the try so the fallback receives it, with its data already set if parsing
        // got that far.
        val intent = Intent()
        try {
            val url = CellJumpUtils.buildOpenUrl(openUrl, enterFrom, "snssdk1840")
            val parse = Uri.parse(url)
            intent.data = parse
            Logger.d("XSGApkInstallJumpUtils", "goXsgOrInstallXsg:" + url)
            context.startActivity(intent)
            //打开
            VideoEventLogger.logApkEvoke(enterFrom, "launch")
        } catch (e: Exception) {
            // Reached on any exception from building the URL, parsing it or starting the activity,
            // such as no app handling the link.
            ActionFallbackLauncher.fallbackToDownload(context, intent, enterFrom, target)
            //下载
            VideoEventLogger.logApkEvoke(enterFrom, "download")
        }
    }
}
