/*
 * Holds a member's name and optional VIP details; either field may be null.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo

data class MemberInfo(
    val name : String?,
    val vipInfo: VipInfo?
)
