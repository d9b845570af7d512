/*
 * Runs a self-upgrade SDK inside an Android service. onCreate builds and configures one
 * UpgradeSelfApi and starts an update check right away. A client binds through UpdateCyberUIBinder
 * to reach the service, then calls setICustomUIListener so the SDK reports stages here, and
 * setCallback to receive forwarded events. Most SDK stage events are recorded through
 * UpdateStatusConfig.saveUpdateStatus. Request results, errors, install start and download
 * progress are passed on to the UpdateStatusCallback, and the client drives the download with
 * startDownload and ends SDK use with releaseSDK.
 */
package com.ralsadex.mlauncher.subject.update.download

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.ralsadex.commonupdate.update.listener.ICustomUIListener
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.update.UpdateStatusConfig
import com.ralsadex.upgrade.sdk.core.QueryResult
import com.ralsadex.upgrade.sdk.updateself.UpgradeSelfApi

class UpdateCyberUIService : Service(), ICustomUIListener {
    private var mUpgradeSelfApi: UpgradeSelfApi? = null

    /**
     * Holds the receiver for forwarded events; it is null until setCallback is called, and events
     * that arrive while it is null are dropped.
     */
    private var mCallback: UpdateStatusCallback? = null

    /**
     * Limits saving DOWNLOAD_PROGRESS to the first progress event after each onStartCommand, so
     * repeated progress ticks don't write the same status again.
     */
    private var isSaveDownProgress=false//标记 是否保存过下载进度状态

    /**
     * Each method is called directly from the matching listener method below, on the thread the
     * SDK uses for that event.
     */
    interface UpdateStatusCallback {
        fun onRequestSuccess(updateBean: QueryResult.UpdateInfo?)
        fun onError(errorCode: Int)
        fun onStartInstall()
        fun onDownloadProcess(process: Int)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.d(TAG, "onCreate")
        initApi()
        startUpdate()
    }


    private fun initApi() {
        // The null check keeps a single SDK instance for the life of the service, and every
        // configuration call below goes to that instance after init.
        if (null == mUpgradeSelfApi) {
            mUpgradeSelfApi = UpgradeSelfApi.Factory.create()
            mUpgradeSelfApi?.init(this, APP_ID)
            mUpgradeSelfApi?.setChannelCode("tv")
            mUpgradeSelfApi?.setDataReport(true)
            mUpgradeSelfApi?.setDeviceType("TV")
        }
    }


    private fun startUpdate() {
        mUpgradeSelfApi?.startUpdate()
    }

    /**
     * The listener overrides below are reached only once the SDK holds this service as its
     * listener. A client calls this after binding, so onCreate has already started the update by
     * then.
     */
    fun setICustomUIListener() {
        //设置 UI 回调的监听
        mUpgradeSelfApi?.setCustomUIListener(this)
    }

    fun releaseSDK() {
        //释放 SDK
        mUpgradeSelfApi?.release()
    }

    fun startDownload(mandatory: Boolean) {
        //开始下载
        mUpgradeSelfApi?.startDownload(mandatory)
    }

    fun setCallback(callback: UpdateStatusCallback?) {
        this.mCallback = callback
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.d(TAG, "onStartCommand")
        // Resetting the flag here lets the next download run save DOWNLOAD_PROGRESS again. For
        // example, progress events 5, 40 and 90 after a start command save the status once, at 5,
        // while the callback receives all three values.
        isSaveDownProgress=false
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Each bind returns a fresh binder whose only job is to hand back this service instance,
        // so the client can call its methods directly.
        return UpdateCyberUIBinder()
    }

    inner class UpdateCyberUIBinder : Binder() {
        fun getService(): UpdateCyberUIService {
            return this@UpdateCyberUIService
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "onDestroy")

    }

    override fun isRunning(status: Int) {
        Logger.d(TAG, "isRunning:$status threadName:${Thread.currentThread().name}")
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.IS_RUNNING)
    }

    override fun onStartRequest() {
        Logger.d(TAG, "onStartRequest threadName:${Thread.currentThread().name}")
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.START_REQUEST)
    }

    /**
     * This stage only forwards the result and saves no status; onError behaves the same way.
     */
    override fun onRequestSuccess(updateBean: QueryResult.UpdateInfo?) {
        Logger.d(TAG, "onRequestSuccess threadName:${Thread.currentThread().name}")
        mCallback?.onRequestSuccess(updateBean)
    }

    override fun onStartDownload(updateMode: Int, supportCancel: Boolean) {
        Logger.d(TAG, "onStartDownload:$updateMode supportCancel:$supportCancel threadName:${Thread.currentThread().name}")
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.START_DOWNLOAD)
    }

    override fun onStartInstall(updateMode: Int) {
        Logger.d(TAG, "onStartInstall:$updateMode threadName:${Thread.currentThread().name}")
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.START_INSTALL)
        mCallback?.onStartInstall()
    }

    override fun onInstallFinish(updateMode: Int) {
        Logger.d(TAG, "onInstallFinish$updateMode threadName:${Thread.currentThread().name}")
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.INSTALL_FINISH)
    }

    override fun onDownloadProgress(updateMode: Int, process: Int) {
        if (!isSaveDownProgress){
            Logger.d(TAG, "onDownloadProgress")
            UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.DOWNLOAD_PROGRESS)
            isSaveDownProgress=true
        }
        // The progress value is passed unchanged to the callback on every event, not just the
        // first.
        mCallback?.onDownloadProcess(process)
    }

    override fun onDownloadComplete(updateMode: Int, apkPath: String?) {
        Logger.d(TAG, "onDownloadComplete:$updateMode apkPath:$apkPath threadName:${Thread.currentThread().name}")
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.DOWNLOAD_COMPLETE)
    }

    override fun onError(errorCode: Int, updateMode: Int, apkPath: String?) {
        Logger.d(TAG, "onError:$errorCode apkPath:$apkPath updateMode:$updateMode threadName:${Thread.currentThread().name}")
        mCallback?.onError(errorCode)
    }

    /**
     * The mandatory flag and description are not passed on; only the stage is recorded.
     */
    override fun onShowUpdateDialog(mandatory: Boolean, description: String?) {
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.SHOW_UPDATE_DIALOG)
    }

    override fun onSilenceUpdateStart() {
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.SILENCE_UPDATE_START)
    }

    override fun onDownloadCancel(updateMode: Int, apkPath: String?) {
        UpdateStatusConfig.saveUpdateStatus(UpdateCyberUIStatus.DOWNLOAD_CANCEL)
    }

    companion object {
        private const val TAG = "UpdateCyberUIService"//日志
        private const val APP_ID= "YOUR_APP_ID"
    }

}
