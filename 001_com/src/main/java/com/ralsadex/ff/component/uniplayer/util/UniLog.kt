package com.ralsadex.ff.component.uniplayer.util

import android.util.Log

/** The player's log, under the tag of the player that set it last. */
object UniLog {

    @Volatile
    private var tag = "UniPlayer"

    fun setLogTag(logTag: String) {
        tag = logTag
    }

    fun d(msg: String) {
        Log.d(tag, msg)
    }

    fun w(msg: String) {
        Log.w(tag, msg)
    }

    fun e(msg: String) {
        Log.e(tag, msg)
    }
}
