/*
 * Callback for a broadcast intent, which StatusBarReceiver hands to each registered listener.
 */
package com.ralsadex.mlauncher.mlstatusbar

import android.content.Intent

interface OnReceiveListener {
    fun onReceive(intent: Intent?)
}
