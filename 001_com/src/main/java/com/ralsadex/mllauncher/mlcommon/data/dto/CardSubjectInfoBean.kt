package com.ralsadex.mllauncher.mlcommon.data.dto

/**
 * 推荐卡片 专题 专题海报
 * [CardSubjectInfoBean.subjectBeans]  专题信息
 */
data class CardSubjectInfoBean(
    val subjectBeans: List<CardSubjectBean>?
)
