/*
 * Declares queries for SD card and USB storage counts, given a Context.
 */
package com.ralsadex.mlauncher.mlstatusbar.base

import android.content.Context

interface IStorage{
    fun getSdCardCount(context: Context): Int
    fun getUsbCount(context: Context): Int
    fun getUsbSdCount(context: Context, flag: Boolean): IntArray
}
