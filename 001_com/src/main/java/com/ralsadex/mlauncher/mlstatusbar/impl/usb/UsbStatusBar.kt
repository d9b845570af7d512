/*
 * Shows a single USB icon and label in the status bar while at least one USB volume is mounted.
 * UsbBroadcastImpl calls updateUi on media events, and updateUi adds or removes this view in the
 * StatusBarParentView group.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.usb

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.ralsadex.mlauncher.mlstatusbar.R
import com.ralsadex.mlauncher.mlstatusbar.StatusBarParentView
import com.ralsadex.mlauncher.mlstatusbar.base.AbstractStatusItemViewF
import com.ralsadex.mlauncher.mlstatusbar.base.IStatusBarBroadcast
import com.ralsadex.mlbase.ext.util.SingletonHolder

class UsbStatusBar private constructor(context: Context) :
    AbstractStatusItemViewF(context) {

    companion object : SingletonHolder<UsbStatusBar, Context>(::UsbStatusBar)

    init {
        val usbImage = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_usb, null)
        usbImage?.let {
            setIcon(it)
        }
        val text = context.getString(R.string.statusbar_usb)
        setText(text)
    }

    /**
     * This receiver's handler calls back into updateUi on this singleton.
     */
    override val statusBarReceiver: IStatusBarBroadcast = UsbBroadcastImpl()

    override fun init() {
        updateUi()
    }

    fun updateUi() {
        // Only index 1, the USB count, matters here, and passing false keeps /storage/sdcard0 out
        // of the sd count.
        if (UsbSdcardStorageImpl.getUsbSdCount(context, false)[1] > 0) {
            // Checking for the view in the group first keeps repeated events from adding the same
            // item twice.
            if (StatusBarParentView.getInstance(context).statusGroup.indexOfChild(this) == -1) {
                StatusBarParentView.getInstance(context).addState(this)
                isShowFlag = true
            }
        } else {
            // The item is removed on every call without USB, whether or not it was shown.
            StatusBarParentView.getInstance(context).removeState(this)
            isShowFlag = false
        }
    }
}
