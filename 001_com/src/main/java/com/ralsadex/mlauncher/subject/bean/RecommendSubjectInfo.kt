package com.ralsadex.mlauncher.subject.bean

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean

/**
 * 今日推荐
 */
data class RecommendSubjectInfo(
    val resourceBean: SubjectResourceBean,
)
