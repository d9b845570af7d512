package com.ss.android.ott.uisdk

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.bytedance.common.utility.Logger

/**
 * Opens the partner video app (鲜时光). When it can't be opened, the host is asked to download it
 * (through the ActionCallback the host set) and the link is opened once the download succeeds.
 */
object ActionFallbackLauncher {
    const val PARTNER_PACKAGE = "com.ixigua.android.tv.wasu"
    private const val TAG = "ActionFallbackLauncher"

    private var callback: ActionCallback? = null

    @JvmStatic
    fun setActionCallback(callback: ActionCallback?) {
        this.callback = callback
    }

    /** The host's callback, null while the feed is not on screen. */
    @JvmStatic
    fun getLauncher(): ActionCallback? = callback

    @JvmStatic
    fun isApkInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PARTNER_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isAppDownloaded(context: Context): Boolean = isApkInstalled(context)

    /** Opens intent; when that fails, falls back to the download. */
    @JvmStatic
    fun launch(context: Context, intent: Intent, enterFrom: String?, target: ActionTarget?) {
        if (!start(context, intent)) {
            fallbackToDownload(context, intent, enterFrom, target)
        }
    }

    @JvmStatic
    fun launchOrDownload(context: Context, intent: Intent, enterFrom: String?) {
        launch(context, intent, enterFrom, null)
    }

    /** Asks the host to download the app; opens intent when the download succeeds. */
    @JvmStatic
    fun fallbackToDownload(context: Context, intent: Intent, enterFrom: String?, target: ActionTarget?) {
        val host = callback
        if (host == null) {
            Logger.i(TAG, "no host to download the app ($enterFrom)")
            return
        }
        host.downloadXsg(context, { start(context, intent) }, { Logger.i(TAG, "download failed ($enterFrom)") }, target)
    }

    private fun start(context: Context, intent: Intent): Boolean = try {
        if (intent.data == null) {
            false
        } else {
            context.startActivity(intent)
            true
        }
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
