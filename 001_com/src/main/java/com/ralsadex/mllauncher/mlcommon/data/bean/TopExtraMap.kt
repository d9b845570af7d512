/*
 * One Gson-parsed entry of TopActionUrl.extraMap, with every field nullable.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

import com.google.gson.annotations.SerializedName

/**
 * value is the only var and is held as a String next to its own type field.
 */
data class TopExtraMap(
    @SerializedName("key")
    val key: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    var value: String?,
    @SerializedName("tabId")
    val tabId: String?,
    @SerializedName("tabName")
    val tabName: String?

)
