/*
 * Gson maps a weather animation response, with error fields and an optional list of entries, onto
 * this holder.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName
import com.ralsadex.mllauncher.mlmain.CardWeatherAnimationInfo

/**
 * Every field is nullable, so a missing JSON key leaves it null.
 */
data class  MlWeatherAnimationInfo(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    @SerializedName("weathers")
    val weathers: List<CardWeatherAnimationInfo>?
)
