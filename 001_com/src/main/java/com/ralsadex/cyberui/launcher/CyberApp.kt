/*
 * Sets up the launcher application and forwards app-wide lifecycle events to feature components
 * obtained through CA.of. onCreate first settles the launcher type, then registers components, and
 * two of them are attached only when a global setting is set to one value. Later callbacks pass
 * memory, termination and configuration events to MainApi. When a BaseActivity resumes or stops,
 * they trigger a voice-assistant dialog dismissal or a background notice. getResources also hands
 * the host's resources to the plugin framework on every call.
 */
package com.ralsadex.cyberui.launcher

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.provider.Settings
import android.util.Log

import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.BaseApplication
import com.ralsadex.cyberui.THomeApp
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi
import com.ralsadex.cyberui.main.MainApi
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.PackageUtil
import com.ralsadex.cyberui.middleware.util.TracesUtil
import com.ralsadex.cyberui.middleware.util.WrapperProcessUtil
import com.ralsadex.cyberui.modechange.ModeChangeApi
import com.ralsadex.cyberui.sceneguide.SceneGuideApi
import com.ralsadex.cyberui.setting.SettingApi
import com.ralsadex.cyberui.utils.CurrentLauncherUtils
import com.ralsadex.mlauncher.apps.MlAppsApi
import com.ralsadex.mlauncher.subject.MlSubjectApi
import com.ralsadex.plugin.TPlugin

/**
 * 启动程序
 *
 */
class CyberApp(application: BaseApplication) : THomeApp(application) {

    companion object {

        private const val TAG = "CyberApp"

    }

    override fun onCreate() {
        super.onCreate()
        // 首次启动按区域配置选定桌面类型，再读出本次启动的桌面类型
        CurrentLauncherUtils.checkIsFirstInLauncher(application.contentResolver)
        CurrentLauncherUtils.initLauncherType(application.contentResolver)
        initComponent()
    }

    /**
     * 组件注册
     */
    private fun initComponent() {
        // This trace section is closed by endSection at the end of the method, so every
        // registration between them is timed as one block.
        TracesUtil.beginSection("LauncherApplication init")

        //设备模式变换组件
        CA.of(ModeChangeApi::class.java).attach(application as Application, null)
        //主页组件
        CA.of(MainApi::class.java).initModule(application as Application)
        // MainApi is the only component that gets initModule, and it runs before its attach, so
        // the module is set up before it is attached.
        CA.of(MainApi::class.java).attach(application as Application, null)
        CA.of(SceneGuideApi::class.java).attach(application as Application, null)
        //设置组件
        CA.of(SettingApi::class.java).attach(application as Application, null)

        // The value is read through ContextUtil's application and defaults to 0 when the setting
        // is absent. Only the exact value 2 attaches the two Ml components; 0, 1 or any other
        // value skips them.
        if (2 == Settings.Global.getInt(ContextUtil.getApplication().contentResolver,
                "launcher_mode_change", 0)) {
            //iLauncher 组件
            CA.of(MlAppsApi::class.java).attach(application as Application,null)
            CA.of(MlSubjectApi::class.java).attach(application as Application,null)
        }

        TracesUtil.endSection()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Only activities derived from BaseActivity are handled here; other activities just get
        // the base behaviour.
        if (activity is BaseActivity) {
            // 智能语音-退出助手
            val processName = WrapperProcessUtil.getCurrentProcessName()
            // The dialog is dismissed only in the process whose name is "com.ralsadex.cyberui" (case
            // ignored). Other processes running this application skip it.
            if ("com.ralsadex.cyberui".equals(processName, true)) {
                CA.of(IntellectPlayApi::class.java).backLauncherDismissDialog()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        // The check is wrapped so that a failing top-package lookup or notification only prints a
        // stack trace instead of throwing out of the stop callback.
        if (activity is BaseActivity) {
            try {
                // The notice goes out only when this app's package is no longer on top, meaning
                // another app covered the launcher rather than a switch between its own
                // activities.
                if (application.packageName != PackageUtil.getTopPackage(ContextUtil.getContext())) {
                    Log.v(TAG, "============== TvTencentSdk.getmInstance().notifyAppToBack(); ======= when onStop: $this")
                    CA.of(MainApi::class.java).tencentNotifyAppToBack()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        // MainApi receives the trim level before the base class handles it.
        CA.of(MainApi::class.java).onTrimMemory(level)
        super.onTrimMemory(level)
    }

    override fun onTerminate() {
        super.onTerminate()
        CA.of(MainApi::class.java).onTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        CA.of(MainApi::class.java).onConfigurationChanged(newConfig)
    }

    /**
     * 将宿主应用的资源提供给插件框架
     */
    override fun getResources(): Resources {
        // The resources are pushed to TPlugin each time they are requested, and the same
        // superGetResources result is returned to the caller.
        TPlugin.getInstance().setAppResources(application.superGetResources())
        return application.superGetResources()
    }
}
