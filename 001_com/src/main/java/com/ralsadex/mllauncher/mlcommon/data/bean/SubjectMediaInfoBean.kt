package com.ralsadex.mllauncher.mlcommon.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 单片详情
 */
data class SubjectMediaInfoBean(
    @SerializedName("vid")
    val vid: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("bg_img")
    val bgImg: String?,
    @SerializedName("big_bg_img")
    val bigBgImg: String?,
    @SerializedName("vip_type")
    val vipType: Int?,
    @SerializedName("score")
    val score: String?,
    @SerializedName("year")
    val year: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("label")
    val label: String?,
    @SerializedName("actors")
    val actors: String?,
    @SerializedName("intro")
    val intro: String?,
    @SerializedName("action_url")
    val actionUrl: TopActionUrl?,
    @SerializedName("default_action_url")
    val defaultActionUrl: TopActionUrl?
)
