/*
 * Holds one classification read by Gson from snake_case JSON keys: name, title location and
 * component types.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

data class Classify(
    @SerializedName("classify_name")
    val classifyName: String?,
    @SerializedName("title_location")
    val titleLocation: Int = 0,
    @SerializedName("component_types")
    val componentTypes: List<ComponentType>?
)
