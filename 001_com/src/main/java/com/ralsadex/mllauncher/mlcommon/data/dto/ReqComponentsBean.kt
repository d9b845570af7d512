package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * 组件列表信息
 */
data class  ReqComponentsBean (
    @SerializedName("classifys")
    val classifys: ArrayList<Classify>?,
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?)
