/*
 * Gson-mapped preset scene response with error fields, an editable scene list and a signature
 * string.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data  class PresetSceneBean(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    @SerializedName("scenes")
    val scenes: MutableList<Scene>?,
    @SerializedName("signature")
    val signature: String?
)
