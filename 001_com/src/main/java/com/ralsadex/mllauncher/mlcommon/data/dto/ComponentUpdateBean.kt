/*
 * Holds the parsed component-update response: a Gson-mapped error code, error message and list of
 * components, each of which may be null.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data class ComponentUpdateBean(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    @SerializedName("components")
    val components: List<Component>?
)
