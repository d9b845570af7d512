/*
 * Gson-mapped icon response holding an error_code and an icons list, both nullable.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data class CardAppIconBean(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("icons")
    val icons: List<IconBean>?,
)
