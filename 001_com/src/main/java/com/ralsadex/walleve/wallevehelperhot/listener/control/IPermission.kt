package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * A control listener that the voice service grants or refuses: registerControl tells it which.
 */
interface IPermission {
    fun enableSuccess()

    fun enableFailed(reason: String)
}
