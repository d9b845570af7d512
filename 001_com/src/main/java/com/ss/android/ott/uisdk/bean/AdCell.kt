/*
 * Gson-mapped ad cell whose raw JSON is later parsed into a non-serialized stream bean.
 */
package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

data class AdCell(
    @SerializedName("raw_data") val content: String?
) {
    @Transient
    var streamBean: StreamBean? = null
}
