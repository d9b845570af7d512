/*
 * Runs the screen that checks for, shows and downloads an update for the package in
 * APP_PACKAGE_NAME, by starting and binding UpdateCyberUIService and reacting to its
 * UpdateStatusCallback calls. initView restores cached update info from the view model, then
 * either binds the service or shows a network error. Once connected, the service reports results
 * through onRequestSuccess, onError, onDownloadProcess and onStartInstall, which switch between
 * the loading/error view and four content pages. The view model's updateStatus (2 info received, 6
 * downloading, 8 error) is the shared state that decides retries, toasts and teardown. A network
 * callback and a home-key receiver only show hints, and onDestroy keeps the service alive while a
 * download is running.
 */
package com.ralsadex.mlauncher.subject.update

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.IBinder
import android.view.KeyEvent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.ralsadex.cyberui.apputil.core.AppUtils
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.NetworkUtil
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.base.BaseActivity
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivityCheckUpdateBinding
import com.ralsadex.mlauncher.subject.update.download.UpdateCyberUIService
import com.ralsadex.mlauncher.subject.utils.MemoryUtils
import com.ralsadex.mlauncher.subject.utils.VersionUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.base.ComponentRouteManager
import com.ralsadex.mllauncher.mlscene.dialog.OnDialogListener
import com.ralsadex.mllauncher.mlscene.toast.ToastView
import com.ralsadex.mllauncher.mlwidget.MainScenesToastUtils
import com.ralsadex.upgrade.sdk.core.QueryResult

class CheckUpdateActivity : BaseActivity<MlSubjectActivityCheckUpdateBinding>(),
    UpdateCyberUIService.UpdateStatusCallback {
    /**
     * Created first in initView, because the observer, the service callbacks and the network
     * callback all read updateStatus from it.
     */
    private lateinit var mViewModel: CheckUpdateViewModel
    /**
     * Stays null while unregistered, so registerReceiver never registers a second receiver and
     * unRegisterHomeReceiver skips the unregister call.
     */
    private var mReceiver: HomeBroadcastReceiver? = null
    /**
     * Last known connectivity: seeded from NetworkUtil in initView and then updated by mCallback,
     * so toasts appear only when the state actually changes during a download.
     */
    private var isNetworkAvailable = false
    /**
     * Holds the result of bindService, so unbindService is called only after a bind that returned
     * true.
     */
    private var isConnected = false
    private var mToastView: ToastView? = null
    /**
     * Update info rebuilt from the view model's cached data; a retry with status 2 shows it again,
     * and status 6 opens the progress page with it.
     */
    private var mCacheInfo: QueryResult.UpdateInfo? = null
    /**
     * Set in onServiceConnected and cleared when a retry stops the service; a null value makes a
     * retry bind again.
     */
    internal var mService: UpdateCyberUIService? = null

    override fun initView() {
        // Must run before the observer, retry and callbacks, all of which read the view model.
        mViewModel = createViewModel(CheckUpdateViewModel::class.java)
        mViewModel.loadUpdateInfoData()
        mToastView = ToastView(this)
        // Seeds the flag before registerNetworkCallback, so the first onAvailable or onLost is
        // compared with the connectivity seen at start-up.
        isNetworkAvailable = NetworkUtil.isNetworkAvailable()
        if (NetworkUtil.isNetworkAvailable()) {
            bindServiceNetworkAvailable()
        } else {
            showLoadViewPageForError(NETWORK_NOT_AVAILABLE)
        }
        registerReceiver()
        registerNetworkCallback()
        initErrorOnClickEvent()
        // LiveData hands its latest value to an observer added later, so registering after
        // loadUpdateInfoData still delivers the cached info.
        initObserver()
        initReport()
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS so that a home-key press can show the
     * background-download hint.
     */
    private fun registerReceiver() {
        Logger.v(TAG, "registerReceiver")
        if (mReceiver == null) {
            mReceiver = HomeBroadcastReceiver()
            val homeFilter = IntentFilter()
            homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            registerReceiver(mReceiver, homeFilter)
        }
    }

    private fun initReport() {
        try {
            // A reporting failure is only logged, so it never stops the screen from opening.
            BIReporter.report_30F9953E58(
                CLASS_NAME,
                ComponentRouteManager.getNameByClass(CLASS_NAME),
                "", APP_PACKAGE_NAME
            )
        } catch (e: Exception) {
            Logger.e(TAG, "BIReporter occur exception:${e.message}")
        }
    }

    /**
     * Reopening the screen while a download continues in the background (status 6) goes straight
     * to the progress page, using the cached info.
     */
    private fun initObserver() {
        mViewModel.updateInfoLiveData.observe(this) { updateBean ->
            mCacheInfo = mViewModel.changeSubjectUpdateInfoToQueryResult(updateBean)
            // 6: download in progress
            if (mViewModel.updateStatus == 6) {
                Logger.d(TAG, "mCacheInfo:$mCacheInfo")
                showDownloadApkProcessPage(mCacheInfo)
            }
        }
    }

    private fun initErrorOnClickEvent() {
        // Retry action of the error view; with no network it only shows a 2000 ms toast and leaves
        // the error page in place.
        mViewDataBinding.loadingViewPage.errorRunnable = Runnable {
            if (!NetworkUtil.isNetworkAvailable()) {
                val errorText: String = getString(R.string.ml_subject_net_error)
                mToastView?.setContent(2, errorText)
                mToastView?.show(this, 2000)
            } else {
                // Once the service is bound, a retry shows the cached package info again when
                // status is 2; otherwise it stops the service, and binding again starts a new query.
                // Without a binding it binds again.
                mService?.let {
                    // 2: update info received
                    if (mViewModel.updateStatus == 2) {
                        mCacheInfo?.let { updateBean ->
                            showDownloadPackageInformationPage(updateBean)
                        }
                    } else {
                        // Releasing the SDK and stopping the service before binding again means
                        // the next bind creates a fresh service, which runs a new query.
                        it.releaseSDK()
                        it.stopSelf()
                        if (isConnected) {
                            unbindService(mServiceConnection)
                            // Reset so that onDestroy does not unbind a connection that is already
                            // gone.
                            isConnected = false
                        }
                        mService = null
                        bindServiceNetworkAvailable()
                    }
                } ?: kotlin.run {
                    bindServiceNetworkAvailable()
                }
            }
        }
    }

    /**
     * Shows the loading state first, so the page stays on loading until a service callback
     * replaces it.
     */
    private fun bindServiceNetworkAvailable() {
        showLoadViewPage()
        bindUpdateCyberUIService()
    }

    override fun getContentView(): Int {
        return R.layout.ml_subject_activity_check_update
    }

    private fun bindUpdateCyberUIService() {
        val intent = Intent(this, UpdateCyberUIService::class.java)
        // Starting the service before binding keeps it running after unbind until stopSelf, which
        // lets onDestroy leave a download going.
        startService(intent)
        isConnected = bindService(intent, mServiceConnection, BIND_AUTO_CREATE)
    }

    /**
     * Each show method hides the other pages, so only one page is visible at any time.
     */
    private fun showLoadViewPage() {
        mViewDataBinding.loadingViewPage.loading()
        mViewDataBinding.clDownloadPackageInformationPage.visibility = View.GONE
        mViewDataBinding.clDownloadApkProcessPage.visibility = View.GONE
        mViewDataBinding.clNoUpdateRequiredPage.visibility = View.GONE
        mViewDataBinding.clInsufficientMemoryPage.visibility = View.GONE
    }

    private fun showDownloadPackageInformationPage(updateBean: QueryResult.UpdateInfo) {
        mViewDataBinding.loadingViewPage.success()
        mViewDataBinding.clDownloadPackageInformationPage.visibility = View.VISIBLE
        mViewDataBinding.clDownloadApkProcessPage.visibility = View.GONE
        mViewDataBinding.clNoUpdateRequiredPage.visibility = View.GONE
        mViewDataBinding.clInsufficientMemoryPage.visibility = View.GONE
        // Focus goes to the download button, so key navigation can start the update at once.
        mViewDataBinding.btnDownloadApk.requestFocus()
        mViewDataBinding.btnDownloadApk.setOnClickListener {
            createDialog(updateBean)
        }
        val updateName = getString(R.string.ml_subject_launcher_update)
        // Joins the label and versionCode, e.g. versionCode 125 gives "<label> 125".
        mViewDataBinding.downloadPackageName.text =
            String.format("%s %d", updateName, updateBean.versionCode)
        mViewDataBinding.updateContent.text = updateBean.updateInfo
    }

    private fun showNoUpdateRequiredPage() {
        mViewDataBinding.loadingViewPage.success()
        mViewDataBinding.clDownloadPackageInformationPage.visibility = View.GONE
        mViewDataBinding.clDownloadApkProcessPage.visibility = View.GONE
        mViewDataBinding.clNoUpdateRequiredPage.visibility = View.VISIBLE
        mViewDataBinding.clInsufficientMemoryPage.visibility = View.GONE
        // The version name comes from the installed APP_PACKAGE_NAME, not from the offered update.
        val versionName =
            VersionUtils.getVersionName(this@CheckUpdateActivity, APP_PACKAGE_NAME)
        val newestVersionCodeStr = getString(R.string.ml_subject_newest_version_code, versionName)
        mViewDataBinding.tvNewestVersionCode.text = newestVersionCodeStr
    }

    private fun createDialog(updateBean: QueryResult.UpdateInfo) {
        val dialog = CheckUpdateDialog(this)
            .run {
                setDialogTitle(getString(R.string.ml_subject_update_dialog_title))
                setDialogContent(getString(R.string.ml_subject_update_explain))
                setLeftText(getString(R.string.ml_subject_update_dialog_confirm))
                setRightText(getString(R.string.ml_subject_update_dialog_cancel))
                setOnDialogListener(object : OnDialogListener {
                    override fun onLeftClick() {
                        // updateMode 1 passes false and updateMode 2 passes true to startDownload;
                        // the progress page is then shown and the dialog dismissed.
                        if (updateBean.updateMode == 1) {
                            mService?.startDownload(false)
                        } else if (updateBean.updateMode == 2) {
                            mService?.startDownload(true)
                        }
                        showDownloadApkProcessPage(updateBean)
                        this@run.dismiss()
                    }

                    override fun onRightClick() {
                        this@run.dismiss()
                    }

                    override fun onBackDismiss() {
                    }
                })
                // Returning the dialog from run makes dialog the configured CheckUpdateDialog.
                this
            }
        dialog.show(this)
    }

    @SuppressLint("SetTextI18n")
    internal fun showDownloadApkProcessPage(updateBean: QueryResult.UpdateInfo?) {
        // A null bean returns early and leaves the current page unchanged.
        if (updateBean == null) {
            Logger.d(TAG, "updateBean is null")
            return
        }
        mViewDataBinding.loadingViewPage.success()
        mViewDataBinding.clDownloadApkProcessPage.visibility = View.VISIBLE
        mViewDataBinding.clDownloadPackageInformationPage.visibility = View.GONE
        mViewDataBinding.clNoUpdateRequiredPage.visibility = View.GONE
        mViewDataBinding.clInsufficientMemoryPage.visibility = View.GONE
        // Consuming every touch keeps the user from dragging the progress bar; only
        // onDownloadProcess moves it.
        mViewDataBinding.downloadApkRateOfProgress.setOnTouchListener { _, _ ->
            true
        }
        //加载缓存在本地icon图片
        Glide.with(this)
            .load(updateBean.icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
            .into(object : ImageViewTarget<Drawable>(mViewDataBinding.ivUpdateAppIcon) {
                // If the icon fails to load, a bundled drawable is used as the background instead.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    mViewDataBinding.ivUpdateAppIcon.setBackgroundResource(R.drawable.ml_subject_update_app_icon)
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    super.onResourceReady(resource, transition)
                    // The icon is drawn as the view's background with 12 px rounded corners.
                    mViewDataBinding.ivUpdateAppIcon.background = resource
                }

                // Left empty so that ImageViewTarget never sets the image as the view's source;
                // the icon appears only as the background.
                override fun setResource(resource: Drawable?) {
                }
            })
        val updateName = getString(R.string.ml_subject_launcher_update)
        mViewDataBinding.downloadApkInProcessOfName.text =
            String.format("%s %d", updateName, updateBean.versionCode)
    }


    private fun showInsufficientMemoryPage() {
        mViewDataBinding.loadingViewPage.success()
        mViewDataBinding.clDownloadApkProcessPage.visibility = View.GONE
        mViewDataBinding.clDownloadPackageInformationPage.visibility = View.GONE
        mViewDataBinding.clNoUpdateRequiredPage.visibility = View.GONE
        mViewDataBinding.clInsufficientMemoryPage.visibility = View.VISIBLE
        // Formats the minimum memory value for the tip string, so the user sees how much free
        // space is needed.
        val minMemoryValue = MemoryUtils.getMinimumMemoryValue(this)
        val memoryDesc = MemoryUtils.getMemSizeFormat(minMemoryValue)
        val result = String.format(getString(R.string.ml_subject_insufficient_memory_tip), memoryDesc)
        mViewDataBinding.tvInsufficientMemory.text = result
    }

    private fun showLoadViewPageForError(errorCode: Int) {
        mViewDataBinding.loadingViewPage.error()
        mViewDataBinding.clDownloadApkProcessPage.visibility = View.GONE
        mViewDataBinding.clDownloadPackageInformationPage.visibility = View.GONE
        mViewDataBinding.clNoUpdateRequiredPage.visibility = View.GONE
        mViewDataBinding.clInsufficientMemoryPage.visibility = View.GONE
        // For codes not listed here, errorTextString keeps whatever text it held before.
        when (errorCode) {
            NETWORK_NOT_AVAILABLE -> {
                mViewDataBinding.loadingViewPage.errorTextString =
                    getString(R.string.ml_subject_net_error)
            }
            // download failed
            1010 -> {
                mViewDataBinding.loadingViewPage.errorTextString =
                    getString(R.string.ml_subject_download_failed)
            }
            // download timed out
            1011 -> {
                mViewDataBinding.loadingViewPage.errorTextString =
                    getString(R.string.ml_subject_download_timeout)
            }
            // update info incomplete
            1014 -> {
                mViewDataBinding.loadingViewPage.errorTextString =
                    getString(R.string.ml_subject_get_update_info_not_complete)
            }
            // signature md5 check failed
            1015 -> {
                mViewDataBinding.loadingViewPage.errorTextString =
                    getString(R.string.ml_subject_certify_sign_md5_failed)
            }
            else -> {}
        }
    }

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The binder is cast directly, so this connection works only with the binder that
            // UpdateCyberUIService returns.
            mService = (service as UpdateCyberUIService.UpdateCyberUIBinder).getService()
            // Registers this activity as the receiver of the service's status callbacks; onDestroy
            // clears it again.
            mService?.setCallback(this@CheckUpdateActivity)
            mService?.setICustomUIListener()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.run {
            val action = this.action
            val keyCode = this.keyCode
            // Repeated events from a held key are consumed here and never reach super.
            if (event.repeatCount != 0) {
                return true
            }
            // The back key still passes on to super after the hint, so back navigation goes ahead.
            if (KeyEvent.ACTION_DOWN == action && KeyEvent.KEYCODE_BACK == keyCode) {
                showTipForBackOrHome()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // While a download is in progress (status 6), the service and the SDK stay alive so the
        // download continues in the background. In every other state they are released and the
        // service stops. The callback to this screen is always cleared.
        mService?.setCallback(null)
        if (mViewModel.updateStatus != 6) {
            mService?.releaseSDK()
            mService?.stopSelf()
            Logger.d(TAG, "销毁服务并且释放sdk资源")
        } else {
            Logger.d(TAG, "销毁检测更新页面并且处于下载中状态")
        }
        // Guarded by isConnected, so no unbind happens after a failed bind or after a retry has
        // already unbound.
        if (isConnected) {
            unbindService(mServiceConnection)
        }
        // Removing the network callback and the receiver stops them from touching views after
        // destruction.
        unregisterNetworkCallback()
        unRegisterHomeReceiver()
    }

    private fun unRegisterHomeReceiver() {
        if (mReceiver != null) {
            // mReceiver is cleared only when unregistering succeeds; a failure is logged and the
            // reference is kept.
            try {
                unregisterReceiver(mReceiver)
                mReceiver = null
            } catch (e: Exception) {
                Logger.d(TAG, "unregisterReceiver exception message:${e.message}")
            }
        }
    }

    /**
     * Called by the service, possibly off the main thread: the info and status 2 are stored and
     * cached first, and only the UI work is posted to the main thread.
     */
    override fun onRequestSuccess(updateBean: QueryResult.UpdateInfo?) {
        Logger.d(TAG, "updateBean:$updateBean")
        mViewModel.updateInfo = updateBean
        mViewModel.saveUpdateStatus(2)
        mViewModel.cacheSubjectUpdateInfoData()
        runOnUiThread {
            when {
                updateBean == null -> {
                    Logger.d(TAG, "updateBean is null")
                    showNoUpdateRequiredPage()
                }
                // Example: installed 120 and offered 125 shows the info page; offered 120 matches
                // no branch and leaves the loading view in place.
                AppUtils.getVersionCode(this, APP_PACKAGE_NAME) < updateBean.versionCode -> {
                    showDownloadPackageInformationPage(updateBean)
                }
                else -> {}
            }
        }
    }

    override fun onStartInstall() {
        runOnUiThread {
            // Installation starting forces the bar and the text to 100%, even if the last progress
            // report was lower.
            mViewDataBinding.downloadApkRateOfProgress.progress = 100
            mViewDataBinding.downloadApkPercentage.text = String.format("%d%%", 100)
        }
    }

    override fun onDownloadProcess(process: Int) {
        runOnUiThread {
            // The value is used as given, e.g. 42 sets the bar to 42 and the text to "42%".
            mViewDataBinding.downloadApkRateOfProgress.progress = process
            mViewDataBinding.downloadApkPercentage.text =
                String.format("%d%%", process)
        }
    }

    override fun onError(errorCode: Int) {
        runOnUiThread {
            // status 8: error
            when (errorCode) {
                // While downloading (status 6), a 1010 changes neither the status nor the page.
                1010 -> {
                    if (mViewModel.updateStatus != 6) {
                        mViewModel.saveUpdateStatus(8)
                        showLoadViewPageForError(errorCode)
                    }
                }
                // no update required
                1013 -> {
                    mViewModel.saveUpdateStatus(8)
                    showNoUpdateRequiredPage()
                }
                // insufficient memory
                1016 -> {
                    mViewModel.saveUpdateStatus(8)
                    showInsufficientMemoryPage()
                }
                else -> {
                    mViewModel.saveUpdateStatus(8)
                    showLoadViewPageForError(errorCode)
                }
            }
        }
    }

    /**
     * Fires for each network that matches the request; the callbacks post to the main thread
     * because they arrive on a system thread.
     */
    private var mCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            runOnUiThread {
                // The recovery toast appears only during a download, after a loss was seen, e.g.
                // lost then regained while at status 6.
                if (mViewModel.updateStatus == 6 && !isNetworkAvailable) {
                    val errorText: String = getString(R.string.ml_subject_network_recovery)
                    mToastView?.setContent(2, errorText)
                    mToastView?.show(this@CheckUpdateActivity, 2000)
                }
                isNetworkAvailable = true
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            runOnUiThread {
                // During a download the first loss only shows a toast; a loss outside status 6, or
                // a second loss with the flag already false, switches to the network error page.
                if (mViewModel.updateStatus == 6 && isNetworkAvailable) {
                    val errorText: String = getString(R.string.ml_subject_network_error)
                    mToastView?.setContent(2, errorText)
                    mToastView?.show(this@CheckUpdateActivity, 2000)
                } else {
                    showLoadViewPageForError(NETWORK_NOT_AVAILABLE)
                }
                isNetworkAvailable = false
            }
        }

    }

    private fun registerNetworkCallback() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The request is built with no customised capabilities before it is registered.
        val builder = NetworkRequest.Builder()
        connectivityManager.registerNetworkCallback(
            builder.build(), mCallback
        )
    }

    private fun unregisterNetworkCallback() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Must use the same mCallback instance that was registered, otherwise the system would not
        // find it.
        connectivityManager.unregisterNetworkCallback(mCallback)
    }

    private fun showTipForBackOrHome() {
        runOnUiThread {
            // The background-download hint appears only at status 6; in any other state back and
            // home show nothing.
            if (mViewModel.updateStatus == 6) {
                val downloadSuccess =
                    getString(R.string.ml_subject_continue_downloading_in_the_background)
                MainScenesToastUtils.showToast(this, 2, downloadSuccess)
            }
        }
    }

    private inner class HomeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only a close-dialogs broadcast whose reason extra matches "homekey" (ignoring case)
            // triggers the hint; other reasons are only logged.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent?.action) {
                val reason = intent?.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                Logger.v(TAG, "reason: $reason")
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason, ignoreCase = true)) {
                    showTipForBackOrHome()
                }
            }
        }
    }

    companion object {
        private const val APP_PACKAGE_NAME = "com.ralsadex.cyberui"
        private const val CLASS_NAME = "com.ralsadex.mlauncher.subject.update.CheckUpdateActivity"
        private const val TAG = "CheckUpdateActivity"
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        /**
         * -1 stays apart from the service error codes (1010 and above) handled in
         * showLoadViewPageForError.
         */
        private const val NETWORK_NOT_AVAILABLE = -1
    }
}
