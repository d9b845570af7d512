package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

/** The overlay shown after an operation-list video ends, and for how long (seconds). */
class SuffixTextConfig {
    @SerializedName("allow_show_suffix_text")
    var allowShowSuffixText = false

    @SerializedName("suffix_show_time")
    var suffixShowTime: Long? = null

    @SerializedName("suffix_text")
    var suffixText: String? = null

    @SerializedName("suffix_text_downloaded")
    var suffixTextDownloaded: String? = null

    @SerializedName("suffix_button_text")
    var suffixButtonText: String? = null

    @SerializedName("suffix_button_text_downloaded")
    var suffixButtonTextDownloaded: String? = null
}
