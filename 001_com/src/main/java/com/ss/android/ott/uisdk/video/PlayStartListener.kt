package com.ss.android.ott.uisdk.video

/** Told right before a video starts playing. */
interface PlayStartListener {
    fun onVideoPreStartPlay()
}
