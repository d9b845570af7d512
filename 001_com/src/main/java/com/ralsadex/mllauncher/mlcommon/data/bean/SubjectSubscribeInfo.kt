package com.ralsadex.mllauncher.mlcommon.data.bean

/**
 * 获取继续订阅的订阅专题信息
 */
data class SubjectSubscribeInfo(
    var topic_id: String = "",
    var data: String = "",
    var stageInfoList: ArrayList<StageInfo> = arrayListOf(),
    var time: Long = 0L
)
