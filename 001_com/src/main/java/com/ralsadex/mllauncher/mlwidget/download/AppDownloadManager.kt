/*
 * Queues app downloads so only one package downloads at a time, with one AppDownloadManager per
 * package name. The companion keeps a map of managers and a FIFO queue of package names.
 * startDownloadApp creates or reuses a manager and starts it only when it is alone in the queue.
 * realDownload drives the shared DownloadPlatformApi, whose callbacks update the manager's status
 * and progress LiveData and send local broadcasts. The queue advances on notifyAppInstalled or on
 * a download failure.
 */
package com.ralsadex.mllauncher.mlwidget.download

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi
import com.ralsadex.cyberui.downloadplatform.DownloadProgressCallBack
import com.ralsadex.cyberui.downloadplatform.MiniLauncherDownloadCallback
import com.ralsadex.ff.component.utils.common.LogUtils

import java.util.HashMap
import java.util.LinkedList

private const val TAG = "dcs"
/**
 * Status values posted to AppDownloadManager.status; the code also posts the literals 1 (QUEUEING)
 * and 3 (INSTALL_FINISH) directly.
 */
const val NOT_DOWNLOAD = 0
const val QUEUEING = 1
const val INSTALLING = 2
const val INSTALL_FINISH = 3
const val FAIL = 4
const val APP_DOWNLOADING = 5

/**
 * The constructor is private, so instances come only from startDownloadApp, which stores them in
 * map; the platform arguments go unchanged to initDownloadCommonParams.
 */
class AppDownloadManager private constructor(val context: Context, val packageName: String, val supportUpgradePlatform: Int, val supportSecondPlatform: Int, val supportLastPlatform: Boolean) {

    companion object {
        /**
         * Managers keyed by package name; an entry stays after a failure or network loss and is
         * removed only by notifyAppInstalled, so a retry reuses the same manager and its LiveData.
         */
        private val map = HashMap<String, AppDownloadManager>()

        //维护一个队列，保证同时只下载一个app
        private val downloadQueue = LinkedList<String>()

        //app下载状态变化的广播action
        const val DOWNLOAD_STATUS_CHANGE_BROADCAST = "com.ralsadex.mllauncher.mlwidget.download.action.downloadstatuschange"

        //app下载成功发送广播后，广播的携带数据key
        const val KEY_SUCCESS_PACKAGE_NAME = "download_package_name"

        /**
         * Extra key in failure broadcasts; its value is one of the three constants below.
         */
        const val KEY_FAIL_REASON = "download_fail_reason"

        const val SPACE_ERROR = "fail_due_to_space_error"

        const val NET_ERROR = "fail_due_to_net_error"

        const val OTHER_ERROR = "fail_due_to_unknown_error"

        /**
         * Example: with an empty queue, A is added, the size becomes 1 and A starts; B is then
         * added, the size becomes 2 and B waits until A is installed or fails. A manager left in
         * map after a failure is re-queued here.
         */
        fun startDownloadApp(context: Context, packageName: String, supportUpgradePlatform: Int, supportSecondPlatform: Int, supportLastPlatform: Boolean): AppDownloadManager {
            LogUtils.d(TAG, "downloadManager startDownloadApp: ")
            //判断该pkg是否已经去进行下载了
            val downloader = map[packageName]
            if (downloader == null) {
                //没有，就新建一个manager
                val downloader2 = AppDownloadManager(context, packageName, supportUpgradePlatform, supportSecondPlatform, supportLastPlatform)
                //保存起来
                map[packageName] = downloader2
                //加入到队列
                if (downloadQueue.add(packageName)) {
                    // Status 1 is QUEUEING; progress resets to 0.
                    map[packageName]?.status?.postValue(1)
                    map[packageName]?.progress?.postValue(0)
                    LogUtils.d(TAG, "startDownloadApp: add to queue: " + downloadQueue)
                }
                //真正的下载
                if (downloadQueue.size == 1) {
                    downloader2.realDownload()
                }
                return downloader2
            } else {
                LogUtils.d(TAG, "startDownloadApp: 已经存在包名 $packageName")
                //该manager是否在队列里
                if (downloadQueue.contains(packageName)) {
                    LogUtils.d(TAG, "startDownloadApp: 当前任务正在队列中，queue: " + downloadQueue)
                    LogUtils.d(TAG, "startDownloadApp: 当前任务存在于map中，map: " + map)
                } else {
                    //只存在于map，但不在队列里
                    LogUtils.d(TAG, "startDownloadApp: 当前任务存在于map和队列中，但没有开始下载")
                    //加入到队列
                    if (downloadQueue.add(packageName)) {
                        downloader.status.postValue(1)
                        downloader.progress.postValue(0)
                        LogUtils.d(TAG, "startDownloadApp: add to queue: " + downloadQueue)
                    }
                }
                //队列中只有当前任务时，调用下载
                if (downloadQueue.size == 1) {
                    // If the package was already queued and is the only entry, realDownload runs
                    // again for it.
                    downloader.realDownload()
                }
                return downloader
            }
        }

        fun checkIsInDownloadMap(pkgName: String): Boolean {
            return map[pkgName] != null
        }

        /**
         * Asks the download platform, not the local queue, whether it is downloading or installing
         * the package.
         */
        fun checkIsRealDownloadingOrInstalling(pkgName: String): Boolean {
            return (CA.of(DownloadPlatformApi::class.java)).queryAppIsInstalling(pkgName)
        }

        /**
         * True for both the active head and waiting packages; a failed package stays in map but is
         * no longer in the queue.
         */
        fun checkIsDownloadingOrWaiting(pkgName: String): Boolean {
            return downloadQueue.contains(pkgName)
        }

        fun getManager(packageName: String): AppDownloadManager? {
            return map[packageName]
        }

        /**
         * Posts INSTALL_FINISH (3), drops the manager and its queue entry, then starts the new
         * head of the queue, if there is one.
         */
        fun notifyAppInstalled(packageName: String) {
            LogUtils.d(TAG, "notifyAppInstalled: $packageName, manager: ${map[packageName]}")
            map[packageName]?.status?.postValue(3)
            map.remove(packageName)
            downloadQueue.remove(packageName)
            //开始下载队列中的下一个
            if (downloadQueue.isNotEmpty()) {
                val nextInQueue = downloadQueue.first
                if (nextInQueue != null) {
                    map[nextInQueue]?.realDownload()
                }
            }
            LogUtils.d(TAG, "notifyAppInstalled: queue: ${downloadQueue}")
        }

        /**
         * Packages that the platform reports as in progress are skipped; the rest are marked FAIL
         * unless their status is INSTALLING. The queue is then emptied, but managers stay in map
         * so startDownloadApp can re-queue them.
         */
        fun notifyNetDisconnect() {
            LogUtils.d(TAG, "notifyNetDisconnect: ")
            val iterator = map.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                LogUtils.d(TAG, "notifyNetDisconnect: $entry")
                val pkgName = entry.key
                //正在下载或安装中的任务跳过
                if (checkIsRealDownloadingOrInstalling(pkgName)) {
                    continue
                }

                //非安装中的任务标记为失败
                if (entry.value.status.value != INSTALLING) {
                    entry.value.status.postValue(FAIL)
                    checkIsRealDownloadingOrInstalling(entry.value.packageName)
                }
                LogUtils.d(TAG, "notifyNetDisconnect: map: $map")
            }
            //内存中的队列清空
            downloadQueue.clear()
        }

        fun isDownloading(): Boolean {
            return downloadQueue.isNotEmpty()
        }
    }

    //需要暴露一个status和progress
    val status = MutableLiveData(NOT_DOWNLOAD)
    val progress = MutableLiveData(0)

    //真正实现下载
    fun realDownload() {
        // Sets up the shared platform for this package and registers the result and progress
        // callbacks, keyed by packageName, before startDownLoadAndShowDialog is called; the
        // callbacks write to this manager's LiveData.
        LogUtils.d(TAG, "realDownload: ")
        (CA.of(DownloadPlatformApi::class.java)).initContext(context, packageName)

        CA.of(DownloadPlatformApi::class.java)
                .initDownloadCommonParams(
                        packageName,
                        "",
                        "minimal launcher",
                        0,
                        supportUpgradePlatform, supportSecondPlatform, supportLastPlatform
                )


        CA.of(DownloadPlatformApi::class.java)
                .setMiniLauncherDownloadCallbackListener(object : MiniLauncherDownloadCallback {
                    // Success only sends the broadcast with the package name; status and the queue
                    // are left for notifyAppInstalled to update.
                    override fun downloadSuccess(platformName: Int, appPackageName: String?) {
                        LogUtils.d(TAG, "从sdk回调得知downloadSuccess: ")
                        //发送广播
                        val lbIntent = Intent(DOWNLOAD_STATUS_CHANGE_BROADCAST)
                        lbIntent.putExtra(KEY_SUCCESS_PACKAGE_NAME, appPackageName)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(lbIntent)

                    }

                    override fun downloadFailed(
                        platformName: Int,
                        appPackageName: String?,
                        errorCode: String?,
                        reason: String?
                    ) {
                        //下载失败后，修改内存中的值
                        status.postValue(FAIL)
                        progress.postValue(0)
                        LogUtils.d(TAG, "downloadFailed: 往上post")
                        LogUtils.d(TAG, "errorcode: $errorCode , reason: $reason")
                        //下载失败后，去除出队列
                        downloadQueue.remove(packageName)
                        //开始下载队列中的下一个
                        if (downloadQueue.isNotEmpty()) {
                            // The failed manager's own packageName was removed, not
                            // appPackageName; its map entry is kept, so a later startDownloadApp
                            // re-queues it.
                            val nextInQueue = downloadQueue.first
                            if (nextInQueue != null) {
                                map[nextInQueue]?.realDownload()
                            }
                        }
                        //失败后的广播
                        val lbIntent = Intent(DOWNLOAD_STATUS_CHANGE_BROADCAST)
                        // "net_error" maps to NET_ERROR, "space_error" to SPACE_ERROR, and
                        // anything else, including null, to OTHER_ERROR. This broadcast carries no
                        // package name.
                        when (reason) {
                            "net_error" -> {
                                lbIntent.putExtra(KEY_FAIL_REASON, NET_ERROR)
                            }
                            "space_error" -> {
                                lbIntent.putExtra(KEY_FAIL_REASON, SPACE_ERROR)
                            }
                            else -> {
                                lbIntent.putExtra(KEY_FAIL_REASON, OTHER_ERROR)
                            }
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(lbIntent)
                    }
                }, packageName)


        CA.of(DownloadPlatformApi::class.java)
                .setProgressCallBackListener(object : DownloadProgressCallBack {
                    // Example: 42 posts progress 42; 100 or more posts INSTALLING and leaves
                    // progress at its previous value.
                    override fun updateProgress(pro: Int) {
                        when {
                            //进度达到100视为安装中
                            pro >= 100 -> {
                                status.postValue(INSTALLING)
                            }
                            //正常下载过程
                            else -> {
                                progress.postValue(pro)
                            }
                        }
                    }

                    override fun onStart() {
                        //表示下载开始，post一个app正在下载
                        status.postValue(APP_DOWNLOADING)
                    }
                }, packageName)
        (CA.of(DownloadPlatformApi::class.java))
                .startDownLoadAndShowDialog(packageName)
    }

}
