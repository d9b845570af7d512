/*
 * Counts mounted storage volumes by matching their mount paths against fixed prefixes, reading the
 * volume paths and states from TStorageManager. getSdCardCount only reports whether any sd card is
 * present, as 0 or 1. getUsbSdCount returns a two-element array: index 0 counts sd cards and index
 * 1 counts USB volumes.
 */
package com.ralsadex.mlauncher.mlstatusbar.impl.usb

import android.content.Context
import android.os.Environment
import android.text.TextUtils

import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.mlauncher.mlstatusbar.base.IStorage
import com.ralsadex.os.storage.TStorageManager

object UsbSdcardStorageImpl : IStorage {
    override fun getUsbCount(context: Context): Int {
        return getSdCardCount(context)
    }

    override fun getSdCardCount(context: Context): Int {
        val app = context.applicationContext
        val sm = TStorageManager.getInstance(app)
        // A null path list counts as no storage.
        val paths = sm.volumePaths ?: return 0

        var sdcardNum = 0

        for (path in paths) {
            val state = sm.getVolumeState(path)
            if (Environment.MEDIA_MOUNTED == state) {
                if (path.startsWith("/mnt/sdcard")) {
                    sdcardNum++
                    continue
                }
            }
        }

        // The result is clamped to 1, so two mounted /mnt/sdcard paths still return 1.
        return if (sdcardNum > 0) {
            1
        } else {
            0
        }
    }

    override fun getUsbSdCount(context: Context, flag: Boolean): IntArray {
        val app = context.applicationContext
        val sm = TStorageManager.getInstance(app)
        // With no path list, both counts are zero.
        val paths = sm.volumePaths ?: return intArrayOf(0, 0)
        val count = IntArray(2)
        for (path in paths) {
            val state = TStorageManager.getInstance(ContextUtil.getApplication()).getVolumeState(path)
            // Read-only mounts count here, unlike in getSdCardCount.
            if (TextUtils.equals(state, Environment.MEDIA_MOUNTED) || TextUtils.equals(state, Environment.MEDIA_MOUNTED_READ_ONLY)) {
                if (path.startsWith("/mnt/sdcard") || path.startsWith("/storage/sdcard1")) {
                    count[0]++
                } else if (path.startsWith("/storage/sdcard0")) {
                    // sdcard0 only counts as an sd card when requested
                    if (flag) {
                        count[0]++
                    }
                } else {
                    // Any mounted path not matched above counts as USB unless it is under
                    // /storage/emulated. For example, /storage/1234-ABCD adds 1 to count[1], and
                    // /storage/emulated/0 adds nothing.
                    if (path.startsWith("/mnt/usb/") || !path.startsWith("/storage/emulated")) {
                        count[1]++
                    }
                }
            }
        }
        return count
    }
}
