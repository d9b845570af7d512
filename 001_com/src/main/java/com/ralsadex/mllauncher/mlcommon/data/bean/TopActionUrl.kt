/*
 * Holds one action target parsed by Gson, where each @SerializedName maps a snake_case JSON key
 * onto a camelCase property, and every field is nullable, so a missing key becomes null.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

import com.google.gson.annotations.SerializedName

/**
 * extraMap is the only var, so its list can be swapped after parsing while the other fields stay
 * fixed.
 */
data class TopActionUrl(
    @SerializedName("activity_name")
    val activityName: String?,
    @SerializedName("behavior")
    val behavior: String?,
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("action")
    val action: String?,
    @SerializedName("extra_map")
    var extraMap: List<TopExtraMap>?,
    @SerializedName("package_name")
    val packageName: String?

)
