/*
 * Routes a click on a launcher component to its target. skipComponentPage picks a path by skip
 * type: it launches an activity or service from a Resource's ActionUrl, opens a history or
 * favorite entry, or starts an app from a CardAppBean. Each path reports the target through
 * BIReporter before launching and passes the caller's source tag, kept in the shared from field.
 * When ActivityOptions are given, the intent gets the user_scnes_anim extra, and the options are
 * forwarded only if a filter method allows scene animation for that target. Launch exceptions are
 * caught and turned into a false result.
 */
package com.ralsadex.mllauncher.mlcommon.base

import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ralsadex.apputils.AppHelper
import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction
import com.ralsadex.cyberui.apputil.core.data.entity.CopyHistoryFavoriteBean
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl
import com.ralsadex.mllauncher.mlcommon.data.dto.CardAppBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ExtraMap
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource

private const val TAG = "ComponentRouteManager"

object ComponentRouteManager {

    /**
     * Source tag set at the start of each skipComponentPage call and read by the reports made
     * during that call.
     */
    var from: String = ""

    /**
     * Returns whether a launch was started. For SKIP_DEFAULT the resource's actionUrl is tried
     * first, and defaultActionUrl only if that returns false; for example, an actionUrl whose
     * behavior is neither "activity" nor "service" gives false, so defaultActionUrl is tried next.
     * SKIP_HIS_FAV returns true whatever obj is. An unknown skip type, or the wrong obj type for
     * the other two types, returns false.
     */
    @JvmStatic
    fun skipComponentPage(
        from: String,
        context: Context,
        @ComponentSkipType skipType: Int,
        obj: Any?,
        activityOptions: ActivityOptions?
    ): Boolean {
        this.from = from
        if (ComponentSkipType.SKIP_DEFAULT == skipType) {
            if (obj is Resource) {
                val resource = obj
                if (resource == null) {
                    LogUtils.d(TAG, "skipComponentPage() -> resource is null!")
                    return false
                }

                val actionUrl = resource.actionUrl ?: run {
                    LogUtils.d(TAG, "skipComponentPage() -> actionUrl is null!")
                    return false
                }

                if (skipActionUrl(context, actionUrl, activityOptions)) {
                    LogUtils.d(TAG, "skipComponentPage() -> skip actionUrl success")
                    return true
                }

                LogUtils.d(TAG, "skipComponentPage() -> skip default actionUrl start")
                val defaultActionUrl = resource.defaultActionUrl
                // A null defaultActionUrl gives false. A non-null one returns skipActionUrl's
                // Boolean directly, so the run branch is reached only when defaultActionUrl is
                // null.
                return defaultActionUrl?.let {
                    skipActionUrl(context, defaultActionUrl, activityOptions)
                } ?: run {
                    LogUtils.d(TAG, "skipComponentPage() -> skip error")
                    false
                }
            }
            return false
        } else if (ComponentSkipType.SKIP_HIS_FAV == skipType) {
            LogUtils.d(TAG, "skipComponentPage() -> SKIP_HIS_FAV")
            if (obj is HistoryFavoriteBean) {
                try {
                    // Reporting exceptions are caught here, so they do not stop the entry from
                    // opening.
                    BIReporter.report_30F9953E58("com.ralsadex.cyberui.recents.PluginMainActivity", getNameByClass(".recents.MainActivity"), "", from)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The entry is copied field by field into a CopyHistoryFavoriteBean before
                // HisFavClickAction receives it.
                HisFavClickAction(context).hisClick(convertToCopyHistoryFavoriteBean(obj), 101, activityOptions)
            }
            return true
        } else if (ComponentSkipType.SKIP_APP == skipType) {
            LogUtils.d(TAG, "skipComponentPage() -> SKIP_APP")
            if (obj is CardAppBean) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 组件信息
                if (obj.pkgName != null && obj.activityName != null) {
                    intent.component = ComponentName(obj.pkgName!!, obj.activityName!!)
                }
                // 判断过滤
                var isSupScenes = false
                // Without options isSupScenes stays false, and takeIf below passes null.
                activityOptions?.let {
                    intent.putExtra("user_scnes_anim", true)
                    isSupScenes = filterScenesAnimFromCardAppBean(obj)
                }

                try {
                    BIReporter.report_30F9953E58(intent.component!!.shortClassName, getNameByClass(intent.component!!.shortClassName), "", from)
                    // 启动app
                    val error = AppHelper.startApp(
                        context, null, null, intent,
                        "com.ralsadex.cyberui", null, false, false,
                        activityOptions.takeIf { isSupScenes }
                    )
                    // Success means startApp returned 0.
                    return error == 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.d(TAG, "skipComponentPage() -> SKIP_APP error, error: $e")
                    return false
                }
            }
        }
        LogUtils.d(TAG, "skipComponentPage() -> skip error")
        return false
    }

    /**
     * Builds an intent from the ActionUrl. The "activity" behavior launches through
     * AppHelper.startApp and the "service" behavior through context.startService; any other
     * behavior logs and returns false.
     */
    private fun skipActionUrl(
        context: Context,
        actionUrl: ActionUrl,
        activityOptions: ActivityOptions?
    ): Boolean {
        if ("activity" == actionUrl.behavior) {
            val intent = Intent()

            // 判断过滤
            var isSupScenes = false
            // The filter can rewrite actionUrl.action and set activityName to null. Both are read
            // after this.
            activityOptions?.let {
                intent.putExtra("user_scnes_anim", true)
                isSupScenes = filterScenesAnimFromActionUrl(actionUrl)
            }

            val action = actionUrl.action

            // The package narrows resolution, and a component is added only when activityName is
            // also present; for example, a packageName with a null activityName yields a
            // package-scoped implicit intent.
            actionUrl.packageName?.let {
                intent.setPackage(it)

                actionUrl.activityName?.let { cName ->
                    intent.component = ComponentName(it, cName)
                }
            }

            if (!TextUtils.isEmpty(action)) {
                // This action is always resolved inside the current app's package, dropping any
                // component taken from the ActionUrl.
                if ("com.ralsadex.action.subject.label" == action) {
                    intent.component = null
                    intent.setPackage(ContextUtil.getContext().packageName)
                }
                // Only the action is trimmed; packageName and activityName are used as given.
                intent.action = action?.trim()
            }

            // Targets outside the launcher's own package and actions start in a new, cleared task.
            // For example, packageName "com.ralsadex.cyberui" skips these flags, and so does the
            // RECENTS action with any package.
            if (!isLauncherProcessFromPkg(actionUrl.packageName) &&
                !isLauncherProcessFromAction(action)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

            // Extras are copied in list order, so a later duplicate key overwrites an earlier one.
            actionUrl.extraMap?.forEach {
                intent.putExtra(it?.key, it?.value)
            }

            if (!TextUtils.isEmpty(actionUrl.uri)) {
                intent.data = Uri.parse(actionUrl.uri)
            }

            return try {
                LogUtils.d(TAG, "EXTRA_ACTION_ACTIVITY_VALUE $intent ${actionUrl.extraMap?.firstOrNull()?.value} ${intent.component?.shortClassName}")
                val pkgName = intent.component?.shortClassName
                val featureTag: String? = actionUrl.extraMap?.firstOrNull()?.value
                // The report maps any component containing recents.MainActivity to the plugin
                // activity name. It sends the first extra's value as a feature tag unless that
                // value is all digits, in which case it sends an empty string; for example, "123"
                // reports "" and "home" reports "home".
                BIReporter.report_30F9953E58(if(pkgName?.contains("recents.MainActivity") == true) "com.ralsadex.cyberui.recents.PluginMainActivity" else pkgName, getNameByClass(pkgName), if(featureTag != null && TextUtils.isDigitsOnly(featureTag)) "" else featureTag, from)
                // Scene options are forwarded only when the filter allowed them, and success means
                // startApp returned 0.
                val error = AppHelper.startApp(
                    context, null, null, intent,
                    "com.ralsadex.cyberui", null, false, false,
                    activityOptions.takeIf { isSupScenes }
                )
                error == 0
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d(TAG, "skipActionUrl() -> activity skip error, error: $e")
                false
            }
        } else if ("service" == actionUrl.behavior) {
            val intent = Intent()
            intent.action = actionUrl.action
            actionUrl.packageName?.let {
                intent.setPackage(it)
                // For this action, the package set just above is replaced by
                // Const.getSourcePackageName(), while a component built from activityName still
                // uses the ActionUrl's package.
                if(intent.action == "com.ralsadex.insrc.SHOW_WINDOW"){
                    intent.setPackage(Const.getSourcePackageName())
                }
                actionUrl.activityName?.let { cName ->
                    intent.component = ComponentName(it, cName)
                }
            }

            actionUrl.extraMap?.forEach {
                intent.putExtra(it?.key, it?.value)
            }

            // Unlike the activity path, a non-null uri is parsed even when it is empty.
            actionUrl.uri?.let {
                intent.data = Uri.parse(it)
            }

            return try {
                BIReporter.report_30F9953E58(intent.component?.shortClassName, getNameByClass(intent.component?.shortClassName), actionUrl.extraMap?.firstOrNull()?.value, from)
                // Returns true once startService returns without throwing; its return value is not
                // checked.
                context.startService(intent)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d(TAG, "skipActionUrl() -> service skip error, error: $e")
                false
            }
        }
        LogUtils.d(TAG, "skipActionUrl() -> skip error")
        return false
    }

    /**
     * Maps a fully qualified activity class name, or the short ".recents.MainActivity" form, to a
     * report label; any other name, including null, gives an empty string.
     */
    fun getNameByClass(className: String?) : String {
        return when(className) {
            "com.ralsadex.mlauncher.subject.update.CheckUpdateActivity" -> "检查桌面更新"
            "com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.WidgetListActivity" -> "资源库卡片中心"
            "com.ralsadex.mlauncher.apps.AppsActivity" -> "我的应用"
            "com.ralsadex.mllauncher.mlpersonalized.PersonalizedThemeActivity" -> "个性化主题"
            "com.ralsadex.mlauncher.subject.collection.SubjectCollectionActivity" -> "专题推荐"
            "com.ralsadex.mlauncher.subject.recommend.DailyRecommendActivity" -> "每日推荐"
            "com.ralsadex.mlauncher.subject.detail.SubjectDetailActivity" -> "专题详情"
            "com.ralsadex.mlauncher.mlchannel.MlChannelActivity" -> "频道"
            ".recents.MainActivity" -> "历史收藏"
            "com.ralsadex.mlauncher.subject.toplist.TopListActivity" -> "热门榜单"
            else -> ""
        }
    }


    private fun isLauncherProcessFromPkg(packageName: String?): Boolean {
        return "com.ralsadex.cyberui" == packageName
    }

    /**
     * Actions handled inside the launcher itself; together with isLauncherProcessFromPkg they
     * decide whether the new-task flags are added.
     */
    private fun isLauncherProcessFromAction(action: String?): Boolean {
        return "com.ralsadex.cyberui.RECENTS" == action ||
               "com.ralsadex.cyberui.application" == action ||
               "com.ralsadex.cyberui.action.WEB" == action ||
               "com.ralsadex.action.subject.label" == action
    }


    /**
     * Copies fields one by one, so a field of HistoryFavoriteBean is carried over only if it is
     * listed here.
     */
    private fun convertToCopyHistoryFavoriteBean(historyFavoriteBean: HistoryFavoriteBean): CopyHistoryFavoriteBean {
        val bean = CopyHistoryFavoriteBean()
        bean.id = historyFavoriteBean.id
        bean.receivedtime = historyFavoriteBean.receivedtime
        bean.receivedDatetime = historyFavoriteBean.receivedDatetime
        bean.packageName = historyFavoriteBean.packageName
        bean.startMode = historyFavoriteBean.startMode
        bean.srcApp = historyFavoriteBean.srcApp
        bean.videoId = historyFavoriteBean.videoId
        bean.videoName = historyFavoriteBean.videoName
        bean.videoImgUrl = historyFavoriteBean.videoImgUrl
        bean.episodeId = historyFavoriteBean.episodeId
        bean.episodeName = historyFavoriteBean.episodeName
        bean.episodeCount = historyFavoriteBean.episodeCount
        bean.currentPosition = historyFavoriteBean.currentPosition
        bean.duration = historyFavoriteBean.duration
        bean.cmdstring = historyFavoriteBean.cmdstring
        bean.identifierType = historyFavoriteBean.identifierType
        bean.vrsChnId = historyFavoriteBean.vrsChnId
        bean.albumId = historyFavoriteBean.albumId
        bean.definition = historyFavoriteBean.definition
        bean.userKey = historyFavoriteBean.userKey
        bean.cmdInfo = historyFavoriteBean.cmdInfo
        bean.updateInfo = historyFavoriteBean.updateInfo
        bean.viewTime = historyFavoriteBean.viewTime
        bean.recTag = historyFavoriteBean.recTag
        bean.categoryId = historyFavoriteBean.categoryId
        bean.categoryName = historyFavoriteBean.categoryName
        bean.appId = historyFavoriteBean.appId
        bean.isKeyEncrypt = historyFavoriteBean.isKeyEncrypt
        bean.isEncryptTencent = historyFavoriteBean.isEncryptTencent
        bean.idChanged = historyFavoriteBean.idChanged
        bean.replacedNowSrcApp = historyFavoriteBean.replacedNowSrcApp
        bean.replacedNowVideoId = historyFavoriteBean.replacedNowVideoId
        bean.replacedNowEpisodeId = historyFavoriteBean.replacedNowEpisodeId
        bean.replacedNowPackageName = historyFavoriteBean.replacedNowPackageName
        bean.isReplacedNowRunning = historyFavoriteBean.isReplacedNowRunning
        return bean
    }

    /**
     * 判断该 ActionUrl 是否使用场景动画
     */
    private fun filterScenesAnimFromActionUrl(actionUrl: ActionUrl): Boolean {
        // Returns false for recents targets and for the mode-change system activity in the
        // launcher package, so those launch without scene options. The modechange action is
        // rewritten on the caller's ActionUrl and its activityName is cleared; the change stays on
        // that object, the later intent becomes implicit with the new action, and true is
        // returned.
        if ("com.ralsadex.cyberui.RECENTS" == actionUrl.action ||
            "com.ralsadex.cyberui.recents.MainActivity" == actionUrl.activityName
        ) {
            return false
        } else if ("com.ralsadex.mllauncher.mlchange.MlChangeSysActivity" == actionUrl.activityName &&
            "com.ralsadex.cyberui" == actionUrl.packageName
        ) {
            return false
        } else if ("com.ralsadex.cyberui.modechange" == actionUrl.action) {
            actionUrl.action = "com.ralsadex.intent.action.multimodemanager.MODE_SWITCH_HOME"
            actionUrl.activityName = null
        }
        return true
    }

    /**
     * Any activity except the recents MainActivity, including a null activityName, uses scene
     * animation.
     */
    private fun filterScenesAnimFromCardAppBean(cardAppBean: CardAppBean): Boolean {
        return "com.ralsadex.cyberui.recents.MainActivity" != cardAppBean.activityName
    }
}
