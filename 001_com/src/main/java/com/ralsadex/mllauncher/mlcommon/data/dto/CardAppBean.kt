/*
 * One card app entry: icon, name, package and activity, all nullable.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

data class CardAppBean(
    val icon:String?,
    val name:String?,
    val pkgName:String?,
    val activityName:String?,
)
