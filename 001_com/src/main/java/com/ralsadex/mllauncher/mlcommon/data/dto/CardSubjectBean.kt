package com.ralsadex.mllauncher.mlcommon.data.dto

/**
 * 推荐卡片 专题 专题海报
 * [CardSubjectBean.posterUrls] 海报链接
 * [CardSubjectBean.title] 标题
 * [CardSubjectBean.desc] 描述
 */
data class CardSubjectBean(
    val posterUrls: String?,
    val title: String?,
    val desc: String?,
    val actionUrl: ActionUrl?)
