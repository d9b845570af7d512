package com.ralsadex.mlauncher.subject.bean

import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectResourceBean

/**
 * Banner专题：Banner、内容流卡片
 */
data class BannerSubjectInfo(
    val resourceBean: SubjectResourceBean,
)
