package com.ralsadex.mlauncher.subject.bean

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean

/**
 * Banner专题：Banner、内容流卡片
 */
data class BannerSubjectInfo(
    val resourceBean: SubjectResourceBean,
)
