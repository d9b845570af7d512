/*
 * Declares callbacks for a download's start, progress, success and failure, with failure carrying
 * an error code and reason.
 */
package com.ralsadex.mllauncher.mlwidget.download

interface DownloadListener {
    fun onDownloadStart()
    fun onDownloadProgress(progress: Int)
    fun onDownloadSuccess(platformName: Int, appPackageName: String?)
    fun onDownloadFailed(platformName: Int, appPackageName: String?, errorCode: String?, reason: String?)
}
