/*
 * Adds one level of nesting: the MemberInfo sits under vipData and may be null.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo

data class VipData(
    val vipData: MemberInfo?
)
