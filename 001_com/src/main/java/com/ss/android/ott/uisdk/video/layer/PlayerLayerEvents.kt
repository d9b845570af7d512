package com.ss.android.ott.uisdk.video.layer

/** The events PlayerLayer reports on. */
class PlayerLayerEvents : ArrayList<Int>(listOf(100, 101, 102, 105, 106, 115, 300, 601, 604, 10055))
