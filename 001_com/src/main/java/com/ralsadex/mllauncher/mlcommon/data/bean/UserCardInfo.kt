/*
 * Plain holder for a user card's login and VIP state, where only id is non-null.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

data class UserCardInfo(
    val id: Int,
    val isLogin: Boolean?,
    val isVip: Boolean?,
    val vipTips: String?,
    val loginType: String?,
    val headUrl: String?,
    val name: String?
)
