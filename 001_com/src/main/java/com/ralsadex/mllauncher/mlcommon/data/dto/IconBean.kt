/*
 * Holds one icon entry whose icon, name, package name and size are all Gson-mapped nullable
 * strings.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data class IconBean(
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("packageName")
    val packageName: String?,
    @SerializedName("size")
    val size: String?
)
