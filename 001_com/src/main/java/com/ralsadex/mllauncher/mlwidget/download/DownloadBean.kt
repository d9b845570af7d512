/*
 * Holds status, progress, size and path as LiveData, with setters that use postValue so that they
 * can be called from any thread.
 */
package com.ralsadex.mllauncher.mlwidget.download

import androidx.lifecycle.MutableLiveData

class DownloadBean {

    val status = MutableLiveData(0)

    val progress = MutableLiveData(0)

    val size = MutableLiveData("")

    val path = MutableLiveData("")

    fun setStatus(status: Int) {
        this.status.postValue(status)
    }

    fun setProgress(progress: Int) {
        this.progress.postValue(progress)
    }

    fun setSize(size: String) {
        this.size.postValue(size)
    }

    fun setPath(path: String) {
        this.path.postValue(path)
    }
}
