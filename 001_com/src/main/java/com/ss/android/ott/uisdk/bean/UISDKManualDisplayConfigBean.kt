package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

/** How a manual block's cards and overlays are shown; times in ms. */
class UISDKManualDisplayConfigBean {
    @SerializedName("display_time")
    var displayTime: Long? = null

    @SerializedName("min_display_interval")
    var minDisplayInterval: Long? = null

    @SerializedName("day_max_display")
    var dayMaxDisplay: Long? = null

    @SerializedName("half_screen_redirect_config")
    var halfScreenRedirectConfig: HalfScreenRedirectConfig? = null

    @SerializedName("suffix_text_config")
    var suffixTextConfig: SuffixTextConfig? = null
}
