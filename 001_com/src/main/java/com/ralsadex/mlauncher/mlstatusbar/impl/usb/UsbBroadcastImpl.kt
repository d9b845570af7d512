/*
 * Listens for external media mount, unmount, removal and eject broadcasts and, on each one, asks
 * the UsbStatusBar singleton to recompute whether the USB item is shown. registerReceiver builds
 * the filter and records that registration happened, and unregisterReceiver checks that record
 * first.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast

class UsbBroadcastImpl : BroadcastReceiver(), IStatusBarBroadcast {

    companion object {
        private const val TAG = "UsbBroadcastImpl"
        private const val DATA_SCHEME = "file"
    }

    private var isRegister: Boolean = false

    override fun onReceive(context: Context?, intent: Intent?) {
        handlerBroadcast(context, intent)
    }

    override fun initIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        //MEDIA_MOUNTED 在外接设备可用时广播
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        //MEDIA_UNMOUNTED , MEDIA_BAD_REMOVAL, MEDIA_REMOVED 外接设备不可用时广播
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED)
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT)
        // Media broadcasts carry a file URI, so without this scheme the filter would match none of
        // the actions above.
        intentFilter.addDataScheme(DATA_SCHEME)
        return intentFilter
    }


    override fun handlerBroadcast(context: Context?, intent: Intent?) {
        // A null context is ignored and no UI update happens.
        context?.let {
            UsbStatusBar.getInstance(it).updateUi()
        }
    }

    override fun registerReceiver(context: Context) {
        context.registerReceiver(this, initIntentFilter())
        isRegister = true
    }

    override fun unregisterReceiver(context: Context) {
        // This guard keeps an unregister call before any register, or a repeated one, from
        // reaching Context.unregisterReceiver for a receiver it does not hold.
        if (isRegister)
            context.unregisterReceiver(this)
        isRegister = false
    }
}
