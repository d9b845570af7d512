package com.ralsadex.mllauncher.mlcommon.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 排行榜——二级页实体类
 */
data class SubjectTopListBean(
    @SerializedName("tops")
    val tops: ArrayList<SubjectBillboardBean>?,
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?
)
