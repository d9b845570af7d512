package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * The assistant's own audio ("aiAudio"): starts and ends.
 */
interface IAudioListener : IPermission {
    fun startAudio()

    fun endAudio()
}
