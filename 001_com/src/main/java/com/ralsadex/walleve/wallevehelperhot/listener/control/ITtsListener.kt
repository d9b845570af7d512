package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * The voice service's speech output: told as "onStart", "onFinish", "onCancel" or "onError".
 */
interface ITtsListener : IPermission {
    fun onStart()

    fun onFinish()

    fun onCancel()

    fun onError()
}
