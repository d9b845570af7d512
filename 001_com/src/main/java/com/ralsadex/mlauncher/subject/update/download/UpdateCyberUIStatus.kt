/*
 * Defines the integer stage codes 0 to 11 that UpdateCyberUIService writes through
 * UpdateStatusConfig. The IntDef lets lint restrict annotated Int values to this set.
 */
package com.ralsadex.mlauncher.subject.update.download

import androidx.annotation.IntDef

/**更新的进度状态返回
 */
@IntDef(
    value = [
        UpdateCyberUIStatus.IS_RUNNING,
        UpdateCyberUIStatus.START_REQUEST,
        UpdateCyberUIStatus.REQUEST_SUCCESS,
        UpdateCyberUIStatus.START_DOWNLOAD,
        UpdateCyberUIStatus.START_INSTALL,
        UpdateCyberUIStatus.INSTALL_FINISH,
        UpdateCyberUIStatus.DOWNLOAD_PROGRESS,
        UpdateCyberUIStatus.DOWNLOAD_COMPLETE,
        UpdateCyberUIStatus.ERROR,
        UpdateCyberUIStatus.DOWNLOAD_CANCEL,
        UpdateCyberUIStatus.SHOW_UPDATE_DIALOG,
        UpdateCyberUIStatus.SILENCE_UPDATE_START
    ]
)
/**
 * RUNTIME retention keeps the annotation readable through reflection as well as by lint.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class UpdateCyberUIStatus {
    companion object {
        /** 升级过程中*/
        const val IS_RUNNING = 0

        const val START_REQUEST = 1//请求更新过程中
        /**
         * UpdateCyberUIService never writes this code or ERROR; it forwards request success and
         * errors to its callback instead.
         */
        const val REQUEST_SUCCESS = 2//请求更新成功

        const val START_DOWNLOAD = 3//开始下载

        const val START_INSTALL = 4//开始安装

        const val INSTALL_FINISH = 5//安装完成

        const val DOWNLOAD_PROGRESS = 6//下载过程
        const val DOWNLOAD_COMPLETE = 7//下载完成
        const val ERROR = 8//出错

        const val DOWNLOAD_CANCEL = 9//下载取消

        const val SHOW_UPDATE_DIALOG = 10//显示更新弹框

        const val SILENCE_UPDATE_START = 11//静默更新开始
    }
}
