package com.ralsadex.mlauncher.subject.bean

import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectResourceBean

/**
 * 今日推荐
 */
data class RecommendSubjectInfo(
    val resourceBean: SubjectResourceBean,
)
