package com.ss.android.ott.uisdk.video.layer

/** The events KzpLayer acts on. */
class KzpLayerEvents : ArrayList<Int>(listOf(101, 200, 300))
