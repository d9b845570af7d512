package com.ss.android.ott.uisdk.video.layer

/** The events OverlayLayer acts on. */
class OverlayLayerEvents : ArrayList<Int>(listOf(112, 300, 10057, 10058, 10060))
