package com.ralsadex.mllauncher.mlcommon.data.dto

/**
 *  推荐卡片 会员信息
 * [CardUserInfoBean.headPortrait] 头像链接地址
 * [CardUserInfoBean.userName] 用户名
 * [CardUserInfoBean.userState] 登录状态
 * [CardUserInfoBean.vipTypeName] viptag列表
 * [CardUserInfoBean.vipTimeExpire] 会员到期时间
 */
data class CardUserInfoBean(
    val headPortrait: String?,
    val userName: String?,
    val userState: Int?,
    val vipTypeName: List<String>?,
    val vipTimeExpire: String?
)
