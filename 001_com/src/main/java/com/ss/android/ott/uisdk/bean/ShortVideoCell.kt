/*
 * Gson-mapped short-video cell holding display fields and raw JSON content, which BlockCellBuilder
 * parses into streamBean.
 */
package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

data class ShortVideoCell(
    val title: String?,
    val openUrl: String?,
    @SerializedName("sub_title") val subtitle: String?,
    @SerializedName("raw_data")
    val content: String?,
    @SerializedName("imageUrl") val coverList: List<CoverListBean?>?,
    @SerializedName("log_pb") val logPb: String?,
    @SerializedName("immersion_info") val immersionInfo: ImmersionInfo?
) {
    /**
     * Java-transient, so Gson skips it; it is filled only after content parses successfully.
     */
    @Transient
    var streamBean: StreamBean? = null
}
