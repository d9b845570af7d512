/*
 * Sends smart-audio enter and exit commands to an external service by starting it with an intent
 * aimed at one package, and reports whether that service can be resolved. The sleep methods send
 * the enter command and the wake methods send the exit command, each through triggerSoundBox.
 * triggerSoundBox first resolves the service package through getServiceResolveInfo and falls back
 * to SOUND_BOX_PKG_NAME when nothing resolves. No mode state is held here; isInSmartAudioMode
 * reads it from ComUtils.
 */
package com.ralsadex.soundboxlibrary.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.SystemClock

import com.ralsadex.soundboxlibrary.utils.ComUtils
import com.ralsadex.soundboxlibrary.utils.LogUtils

/**
 * <p>
 * 新方案调用sb action
 * </p>
 */
class SoundBoxFacade : IBoxAction {

    companion object {
        const val SOUND_BOX_PKG_NAME = "com.ralsadex.soundbox"

        const val ACTION_SMART_AUDIO_ENTER = "enter"
        const val ACTION_SMART_AUDIO_EXIT = "exit"

        private const val SERVICE_ACTION = "com.ralsadex.soundbox.action.POWER_OPERATE"
        private const val SERVICE_CATEGORY = "android.intent.category.DEFAULT"

        private const val KEY_COMMAND = "command"
        private const val KEY_FROM = "from"
        private const val KEY_REASON_CODE = "reasonCode"
    }

    /**
     * Returns the first service that matches the action and category. It returns null when nothing
     * matches, when the package manager is null, or when the query throws; isSoundBoxServiceExist
     * treats that null as absent.
     */
    private fun getServiceResolveInfo(context: Context): ResolveInfo? {
        return try {
            // 1. 构造隐式 Intent
            val implicitIntent = Intent().apply {
                action = SERVICE_ACTION
                addCategory(SERVICE_CATEGORY)
            }

            // 2. 查询满足隐式 Intent 的候选 Service
            val packageManager: PackageManager? = context.packageManager
            val candidates = packageManager?.queryIntentServices(implicitIntent, 0) ?: emptyList()

            // 3. 过滤出系统中优先级最高的 Service
            candidates.firstOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Puts the command and the caller tag into the intent as extras. reasonCode is added only when
     * it is non-null, so the plain sleep and wake calls send no reasonCode key at all.
     */
    fun triggerSoundBox(context: Context, action: String, from: String? ,reasonCode: Int? = null) {
        //先解析
        val resolveInfo = getServiceResolveInfo(context)
        LogUtils.d("新方案 triggerSoundBox action:$action,from:$from，reasonCode:$reasonCode,resolveInfo:$resolveInfo")
        //默认包名com.tcl.soundbox
        val pkgName = resolveInfo?.serviceInfo?.packageName ?: SOUND_BOX_PKG_NAME
        val intent = Intent().apply {
            setPackage(pkgName)
            this.action = SERVICE_ACTION
            putExtra(KEY_COMMAND, action)
            putExtra(KEY_FROM, from)
            reasonCode?.let { putExtra(KEY_REASON_CODE, reasonCode) }
        }

        // From API 26 the service is started as a foreground service; older versions use a plain
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    override fun goToSleep(context: Context, from: String?) {
        LogUtils.d("新方案 goToSleep")
        triggerSoundBox(context, ACTION_SMART_AUDIO_ENTER, from)
    }

    override fun goToSleepWithReasonCode(context: Context, from: String?, reasonCode: Int) {
        LogUtils.d("新方案 goToSleepWithReasonCode")
        triggerSoundBox(context, ACTION_SMART_AUDIO_ENTER, from, reasonCode)
    }

    override fun isInSmartAudioMode(context: Context): Boolean {
        return ComUtils.isInSmartAudioMode(context)
    }

    fun isSoundBoxServiceExist(context: Context): Boolean {
        // Times the package manager query with uptime and logs how long it took.
        val startTime = SystemClock.uptimeMillis()
        val is_exist = getServiceResolveInfo(context) != null

        LogUtils.d("isSoundBoxServiceExist cost time:${SystemClock.uptimeMillis() - startTime} ms")
        return is_exist
    }

    override fun wakeUp(context: Context, from: String?) {
        LogUtils.d("新方案 wakeUp")
        triggerSoundBox(context, ACTION_SMART_AUDIO_EXIT, from)
    }

    override fun wakeUpWithReasonCode(context: Context, from: String?, reasonCode: Int) {
        LogUtils.d("新方案 wakeUpWithReasonCode")
        triggerSoundBox(context, ACTION_SMART_AUDIO_EXIT, from, reasonCode)
    }

}
