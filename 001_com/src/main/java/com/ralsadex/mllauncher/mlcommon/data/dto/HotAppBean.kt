/*
 * Describes one hot app from the server: package, activity, download type, icon and display name,
 * each mapped from a snake_case JSON key.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data class HotAppBean(
    @SerializedName("package_name")
    val packageName: String?,
    @SerializedName("activity_name")
    val activityName: String? = "",
    @SerializedName("download_type")
    val downloadType: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("app_name")
    val appName: String?
)
