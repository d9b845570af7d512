package com.ss.android.ott.uisdk

import android.content.Context

/**
 * What the host launcher does for the feed: take focus back when the user leaves the feed, and
 * download the partner app when it is missing.
 */
interface ActionCallback {
    fun onClickBack()

    fun downloadXsg(context: Context, onSuccess: () -> Unit, onFail: () -> Unit, target: ActionTarget?)
}
