package com.ralsadex.mllauncher.mlcommon.data.bean

import com.google.gson.annotations.SerializedName

/**
 * description: 专题榜
 */
data class SubjectBillboardBean(
    @SerializedName("top_id")
    val topId: Long?,
    @SerializedName("top_name")
    val topName: String?,
    @SerializedName("bg_img")
    val bgImg: String?,
    @SerializedName("media_num")
    val mediaNum: String?,
    @SerializedName("top_resources")
    val topResources: List<SubjectMediaInfoBean>?,
)
