package com.ralsadex.walleve.wallevehelperhot.listener.castscreen

/**
 * Casting: whether the service's protocol offers it, and the result of a projection.
 */
interface ICastScreenStatusListener {
    fun supportCastScreen(support: Boolean)

    fun notifyResultStatus(result: String)
}
