package com.ss.android.ott.uisdk.video.event

/** A move between a list's videos: -1 back to the previous one, 1 on to the next. */
class VideoEvent(val direction: Int)
