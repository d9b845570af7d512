package com.ralsadex.mllauncher.mlcommon.data.bean

/**
 * Apk升级实体类
 */
data class SubjectUpdateInfoBean(
    var packageName: String?,
    var versionName: String?,
    var versionCode: Long?,
    var updateInfo: String?,
    var updateMode: Int?,
    var taskId: Long?,
    var icon: String?,
    var apkSize: Long?
)
