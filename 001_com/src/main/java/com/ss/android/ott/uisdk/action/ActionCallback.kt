package com.ss.android.ott.uisdk.action

/** Told when a follow succeeds. */
interface ActionCallback {
    fun onSuccess()
}
