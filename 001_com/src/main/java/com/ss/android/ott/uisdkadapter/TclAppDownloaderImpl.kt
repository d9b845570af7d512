/*
 * Asks a download platform service, looked up through CAProvider, to download an app while showing
 * its dialog, and forwards the outcome to caller lambdas. requestDownload configures the service
 * in a fixed order: view, common parameters, result listener, dialog listener, and only then
 * starts the download, so both listeners are registered before it begins. When the provider
 * returns null the call only logs, and neither onSuccess nor onFail runs.
 */
package com.ss.android.ott.uisdkadapter

import android.content.Context

import com.bytedance.common.utility.Logger
import com.ss.android.ott.uisdk.ActionTarget
import com.ralsadex.cyberui.downloadplatform.CAProvider
import com.ralsadex.cyberui.downloadplatform.DownloadDialogStateListener
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi
import com.ralsadex.cyberui.downloadplatform.IDownloadPlatformResultListener

object TclAppDownloaderImpl {
    const val TAG = "TclAppDownloaderImpl"
    fun requestDownload(
        context: Context,
        onSuccess: () -> Unit,
        onFail: () -> Unit,
        dialogStatusListener: ActionTarget? = null,
        pkgName: String = "com.ixigua.android.tv.wasu",
        appName: String = "鲜时光",
    ) {
        // with makes the looked-up instance the receiver, so the unqualified calls below go to it.
        with(CAProvider.getInstance(DownloadPlatformApi::class.java)) {
            if (this == null) {
                Logger.i(TAG, "DownloadPlatformApi 获取为 null")
            } else {
                //1.设置参数
                initSimpleDownloadView(context, pkgName)
                //2.初始化所需参数
                initDownloadCommonParams(pkgName, appName, context.packageName, 0, 0, 2, true)
                //3.设置下载结果监听
                setDownloadCallBackListener(object : IDownloadPlatformResultListener {
                    // Error code and reason are only received here; callers learn success or
                    // failure through argument-free lambdas.
                    override fun downloadSuccess(errCode: Int, reason: String?) {
                        Logger.d(TAG, "IDownloadPlatformResultListener:downloadSuccess")
                        onSuccess()
                    }

                    override fun downloadFailed(errCode: Int, failedAppName: String?, reason: String?) {
                        Logger.d(TAG, "IDownloadPlatformResultListener:downloadFailed")
                        onFail()
                    }
                }, pkgName)
                //4.dialog及状态监听
                setDownloadDialogStateListener(object : DownloadDialogStateListener {
                    override fun show(packageName: String?, status: Int) {
                        Logger.d(TAG, "DownloadDialogStateListener:show:status:" + status)
                        // dialogStatusListener is optional; when null, show and dismiss events are
                        // only logged.
                        dialogStatusListener?.onShow()
                    }

                    override fun dismiss(packageName: String?, status: Int) {
                        Logger.d(TAG, "DownloadDialogStateListener:dismiss:status:" + status)
                        // Only dismiss status DOWNLOAD_STATE_INSTALLED reports true to
                        // onDialogDismiss; every other status reports false.
                        dialogStatusListener?.onDismiss(status == DownloadDialogStateListener.DOWNLOAD_STATE_INSTALLED)
                    }
                }, pkgName)
                //5.开始下载
                Logger.d(TAG, "startDownLoadAndShowDialog:pkgName:$pkgName")
                // The result and dialog listeners were registered under this same pkgName.
                startDownLoadAndShowDialog(pkgName)
            }
        }
    }
}
