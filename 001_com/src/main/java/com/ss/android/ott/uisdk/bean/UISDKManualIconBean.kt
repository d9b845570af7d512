package com.ss.android.ott.uisdk.bean

/** The icon (logo) of a manual block or item. */
class UISDKManualIconBean {
    var url: String? = null
}
