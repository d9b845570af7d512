/*
 * A status-bar item that shows either an Ethernet icon or a Wi-Fi signal icon. Broadcasts from
 * EthWifiBroadcastImpl and the Wi-Fi data-activity callback write into the shared mTempState, then
 * pass it to updateStatus. updateStatus copies it into mCurState only when the two differ. It then
 * resizes the icon if the arrow flag flipped, adds or removes the item through the controller, and
 * redraws mDrawable. Because mTempState is one reused object, a field set by one path stays set
 * until another path overwrites it.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.eth

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.android.internal.util.AsyncChannel
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.R
import com.ralsadex.cyberui.status.statusbar.impl.wifi.WifiManagerWrapper
import com.ralsadex.cyberui.status.statusbar.state.SignalIconState
import com.ralsadex.cyberui.status.statusbar.util.SimStateUtils
import com.ralsadex.cyberui.status.statusbar.widget.drawable.SignalStateDrawable
import com.ralsadex.mlauncher.mlstatusbar.base.AbstractStatusItemViewF
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarController

/**
 * 功 能：eth、wifi 状态栏承载类
 */
class EthWifiStatusBar(context: Context, val controller : IStatusBarController) : AbstractStatusItemViewF(context),
    WifiManagerWrapper.OnWifiDataActivityListener {

    companion object {
        private const val TAG = "EthWifiStatusBar"
        /**
         * Width used for both the container and the drawable when no activity arrow is drawn.
         * SIGNAL_ACTIVE_WIDTH is used when one is.
         */
        private const val DEFAULT_WIDTH = 40
        private const val SIGNAL_ACTIVE_WIDTH = 54
    }

    private var mWifiManager: WifiManagerWrapper
    private var mCurState: SignalIconState //当前状态
    /**
     * Scratch state written by every update path. Its added flag is set to true once here and
     * never changed afterwards, so updateStatus only ever adds this item to the controller.
     */
    private var mTempState: SignalIconState    //暂存状态
    /**
     * One drawable built from mTempState and kept for the item's lifetime. updateStatus pushes
     * mCurState into it rather than creating a new drawable.
     */
    private var mDrawable : SignalStateDrawable

    init {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        mWifiManager = WifiManagerWrapper(wifiManager)
        mCurState = SignalIconState(0)
        mTempState = SignalIconState(R.drawable.ic_wifi_4).also {
            it.added = true //单纯的赋值控制信号图标的显隐
        }
        mDrawable = SignalStateDrawable(mTempState)
        setIcon(mDrawable)
    }

    /**
     * The receiver holds a reference back to this view and calls updateEthWifi on each matching
     * broadcast.
     */
    override val statusBarReceiver: IStatusBarBroadcast = EthWifiBroadcastImpl(this)

    override fun init() {
        updateEthWifi()
    }

    override fun onWifiDataActivity(activity: Int) {

        // DATA_ACTIVITY_INOUT sets both flags, IN sets only activityIn, OUT sets only activityOut,
        // and any other value clears both.
        mTempState.activityIn = activity == WifiManagerWrapper.DATA_ACTIVITY_IN || activity == WifiManagerWrapper.DATA_ACTIVITY_INOUT
        mTempState.activityOut = activity == WifiManagerWrapper.DATA_ACTIVITY_OUT || activity == WifiManagerWrapper.DATA_ACTIVITY_INOUT
        // The icon is only refreshed while Wi-Fi is the active connection. Otherwise the new flags
        // simply wait in mTempState.
        if (SimStateUtils.getConnectType() == ConnectivityManager.TYPE_WIFI) {
            updateWifi()
        }
    }

    /**
     * 更新网络连接状态
     */
    fun updateEthWifi(){
        // Any connection type other than Ethernet, including no connection at all, takes the Wi-Fi
        // path. That path falls back to the no-signal icon.
        if( SimStateUtils.getConnectType()  == ConnectivityManager.TYPE_ETHERNET) {
            updateEth()
        } else {
            updateWifi()
        }
    }

    /**
     * 更新有线网络图标
     */
    private fun updateEth() {
        mTempState.resId = R.drawable.ic_network
        mTempState.drawActivity = false
        mTempState.activityOut = false
        // Clears both activity flags, because the Ethernet icon draws no arrows.
        mTempState.activityIn = mTempState.activityOut
        updateStatus(mTempState)
        // TODO: eth 未获取到网络的不同状态显示
    }

    private fun updateWifi() {
        // A level of -1 reaches the else branch of getIconStateDrawable. So Wi-Fi that is disabled
        // or not connected shows wifi_0.
        var level = -1 // 默认无信号
        if (mWifiManager.isWifiEnabled) {
            val isConnected = isWifiConnected(context)
            if (isConnected) {
                // wifi已连接,获取信号强度等级
                level = getWifiSignalIntensity()
            }
        }

        mTempState.resId = getIconStateDrawable(level)
        mTempState.drawActivity = false
        updateStatus(mTempState)
    }

    private fun updateStatus(status: SignalIconState) {
        // Repeated broadcasts with no change return here and never touch the view, the width or
        // the controller.
        if (status == mCurState) {
            // 未发生状态切换
            Logger.i(TAG, "same status.")
            return
        }

        // Read before copyTo, because the copy overwrites mCurState.drawActivity. The width then
        // changes only when the arrow flag actually flips.
        val oldArrow = mCurState.drawActivity
        status.copyTo(mCurState)
        if (oldArrow != mCurState.drawActivity) {
            if (status.drawActivity) {
                this.setIconWidth(SIGNAL_ACTIVE_WIDTH) //设置容器宽度
                mDrawable.setWidth(SIGNAL_ACTIVE_WIDTH) //设置图标宽度
            } else {
                this.setIconWidth(DEFAULT_WIDTH)
                mDrawable.setWidth(DEFAULT_WIDTH)
            }
        }
        // Keeps the item's presence in the controller in line with the added flag, calling the
        // controller only when the two disagree.
        if (controller.isAdded(this) != mCurState.added){
            if (mCurState.added){
                controller.addState(this)
            } else {
                controller.removeState(this)
            }
        }
        mDrawable.updateState(mCurState)
    }

    /**
     * Connects an AsyncChannel from the Wi-Fi service messenger to a main-looper WifiHandler,
     * which reports back through onWifiDataActivity. Nothing is connected when the messenger is
     * null.
     */
    private fun registerActivityDataListener() {
        val asyncChannel = AsyncChannel()
        val hander = WifiManagerWrapper.WifiHandler(Looper.getMainLooper(), asyncChannel, this)
        var messenger = mWifiManager.getWifiServiceMessenger()
        // 点 WIFI打开关闭时，messenger可能为null。所以需要判空
        if (messenger != null) {
            asyncChannel.connect(context, hander, messenger)
        }
    }
    /**
     * 计算WIFI信号强度
     * @return 0~2
     */
    private fun getWifiSignalIntensity(): Int {
        val connectionInfo = mWifiManager.connectionInfo
        // With 3 levels, calculateSignalLevel returns 0, 1 or 2, which are exactly the values
        // getIconStateDrawable maps to Wi-Fi icons.
        return WifiManager.calculateSignalLevel(connectionInfo.rssi, 3)
    }

    /**
     * wifi是否已连接（以第一个 wifi 网络的状态为准）
     */
    private fun isWifiConnected(mContext: Context): Boolean {
        val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager is ConnectivityManager) {
            // A null network list, a missing ConnectivityManager, or no Wi-Fi entry all yield
            // false. Only the first TYPE_WIFI entry is checked, and it must be CONNECTED.
            val networkInfos = connectivityManager.allNetworkInfo ?: return false
            for (info in networkInfos) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    return info.state == NetworkInfo.State.CONNECTED
                }
            }
        }
        return false
    }

    private fun getIconStateDrawable(level :Int) : Int{
        // For example, level 2 shows ic_wifi and level 0 shows wifi_1. Anything outside 0 to 2,
        // including -1, falls to wifi_0.
        return when(level){
            0 -> R.drawable.wifi_1 // wifi_1
            1 -> R.drawable.wifi_3 // wifi_3
            2 -> R.drawable.ic_wifi
            else -> R.drawable.wifi_0 // wifi_0
        }
    }
}
