/*
 * Pairs a package and activity name with their stage list, all defaulting empty.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

data class AppStageInfo (
    var packageName : String = "",
    var activityName : String = "",
    var stageInfoList : ArrayList<StageInfo> = ArrayList()
)
