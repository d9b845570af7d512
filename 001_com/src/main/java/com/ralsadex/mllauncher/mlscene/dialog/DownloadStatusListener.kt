/*
 * Declares the callback for when a download succeeds or fails.
 */
package com.ralsadex.mllauncher.mlscene.dialog

interface DownloadStatusListener {
    fun onDownloadSuccess()
    fun onDownloadFail()
}
