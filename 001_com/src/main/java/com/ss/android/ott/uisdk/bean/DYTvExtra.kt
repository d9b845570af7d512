/*
 * Gson-mapped extra options; disableFollow starts as true unless set otherwise.
 */
package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

data class DYTvExtra(
    @SerializedName("disable_follow")
    var disableFollow: Boolean = true,
)
