/*
 * Relays each broadcast intent to every registered OnReceiveListener in registration order; the
 * Context is not passed on.
 */
package com.ralsadex.mlauncher.mlstatusbar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class StatusBarReceiver : BroadcastReceiver() {
    private val mReceiverList: ArrayList<OnReceiveListener> by lazy {
        arrayListOf<OnReceiveListener>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        mReceiverList.forEach {
            it.onReceive(intent)
        }
    }

    fun addReceiverListener(listener: OnReceiveListener) {
        // The contains check keeps the same listener from being registered, and so called, twice.
        if (!mReceiverList.contains(listener)) {
            mReceiverList.add(listener)
        }
    }
}
