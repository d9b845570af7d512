/*
 * Base class for the app's startup logic, driven through a BaseApplication it does not extend.
 * onCreate registers this object for the application's activity lifecycle callbacks and then sets
 * up plugins. Plugin setup runs PluginHelper, loads Const.LocalRes with ContextUtil's context, and
 * defers the plugin update check until the current thread's message queue goes idle. The other
 * hooks and lifecycle callbacks do nothing here, so subclasses override only what they need.
 */
package com.ralsadex.cyberui

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper

import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper

abstract class THomeApp(protected val application: BaseApplication) :
    Application.ActivityLifecycleCallbacks {

    companion object {
        private const val TAG = "THomeApp"
    }

    open fun onCreate() {
        application.registerActivityLifecycleCallbacks(this)

        initPlugin()
    }

    open fun onTerminate() {
    }

    open fun onLowMemory() {
    }

    open fun onTrimMemory(level: Int) {
    }

    open fun onConfigurationChanged(configuration: Configuration?) {
    }

    abstract fun getResources(): Resources

    /// 插件初始化
    private fun initPlugin() {
        PluginHelper.initPlugin()
        Const.LocalRes.init(ContextUtil.getContext())
        checkPluginUpdate()
    }

    /// 检查插件更新，在消息队列空闲时执行
    private fun checkPluginUpdate() {
        // The calling thread must have a Looper for myQueue to return a queue.
        Looper.myQueue().addIdleHandler {
            PluginHelper.checkPluginUpdate()
            // Returning false removes this idle handler after its first run, so the update check
            // runs once per onCreate.
            false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
