/*
 * Turns camera plug-in and plug-out broadcasts into a state code for the CameraStatusBar
 * singleton's preDealEvent. registerReceiver builds its filter from initIntentFilter and records
 * the registration, so unregisterReceiver acts only while registered.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.camera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast

class CameraBroadcastImpl : BroadcastReceiver(), IStatusBarBroadcast {
    private var isRegister = false

    override fun onReceive(context: Context?, intent: Intent?) {
        handlerBroadcast(context, intent)
    }

    override fun handlerBroadcast(context: Context?, intent: Intent?) {
        // A broadcast with no action, or with a null context, is ignored. Any other action falls
        // through the when.
        val action = intent?.action?:return
        when(action){
            "android.intent.action.CAMERA_PLUG_IN" -> context?.let { CameraStatusBar.getInstance(it).preDealEvent(
                STATE_IN
            ) }
            "android.intent.action.CAMERA_PLUG_OUT" -> context?.let { CameraStatusBar.getInstance(it).preDealEvent(
                STATE_OUT
            ) }
        }
    }

    override fun initIntentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction("android.intent.action.CAMERA_PLUG_IN")
            addAction("android.intent.action.CAMERA_PLUG_OUT")
        }
    }

    override fun registerReceiver(context: Context) {
        context.registerReceiver(this, initIntentFilter()).also { isRegister = true }
    }

    override fun unregisterReceiver(context: Context) {
        // Skips the IllegalArgumentException Android throws when unregistering a receiver that is
        // not registered.
        if (isRegister){
            context.unregisterReceiver(this)
            isRegister = false
        }
    }
}

/**
 * These must equal the codes CameraStatusBar compares against, since the state crosses files as a
 * plain Int.
 */
private const val STATE_IN = 0
private const val STATE_OUT = 1
