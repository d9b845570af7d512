/*
 * Wraps the hot-apps response: an error code, an error message and a nullable list of HotAppBean
 * entries.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data class HotAppList(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    @SerializedName("hotapps")
    val hotApps: List<HotAppBean>?
)
