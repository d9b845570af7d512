/*
 * Turns Wi-Fi, connectivity and SIM-state broadcasts into a refresh of the owning
 * EthWifiStatusBar. registerReceiver builds the filter from initIntentFilter, registers this
 * receiver and sets isRegister. unregisterReceiver only unregisters while that flag is set, so a
 * second call, or a call before registration, does nothing. Every accepted action calls
 * updateEthWifi, which chooses between the Ethernet and Wi-Fi icons.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.eth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast

/**
 * 功 能：监听 wifi、eth 状态变更
 */
class EthWifiBroadcastImpl(private val ethWifiStatusBar: EthWifiStatusBar) : BroadcastReceiver(),
    IStatusBarBroadcast {

    /**
     * Guards unregisterReceiver, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private var isRegister = false

    companion object {
        private const val TAG = "EthWifiBroadcastImpl"
        /**
         * A SIM state change also triggers a refresh, even though the icon only shows Ethernet or
         * Wi-Fi.
         */
        private const val ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        handlerBroadcast(context, intent)
    }

    override fun handlerBroadcast(context: Context?, intent: Intent?) {
        Logger.d(TAG, "handlerBroadcast() -> action: ${intent?.action}")
        // A null intent, or an action outside these five, changes nothing. This list must match
        // initIntentFilter, so edit both together.
        when (intent?.action) {
            WifiManager.RSSI_CHANGED_ACTION,
            WifiManager.WIFI_STATE_CHANGED_ACTION,
            WifiManager.NETWORK_STATE_CHANGED_ACTION,
            ConnectivityManager.CONNECTIVITY_ACTION,
            ACTION_SIM_STATE_CHANGED -> {
                ethWifiStatusBar.updateEthWifi()
            }
        }
    }

    override fun initIntentFilter(): IntentFilter {
        val filter = IntentFilter().apply {
            addAction(WifiManager.RSSI_CHANGED_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(ACTION_SIM_STATE_CHANGED)
        }
        return filter
    }

    override fun registerReceiver(context: Context) {
        val filter = initIntentFilter()
        context.registerReceiver(this, filter)
        isRegister = true
    }

    override fun unregisterReceiver(context: Context) {
        if (isRegister) {
            context.unregisterReceiver(this)
            isRegister = false
        }
    }
}
