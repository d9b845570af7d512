/*
 * Describes a membership period and tier, with start and expiry times as Longs; every field may be
 * null.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo

data class VipInfo(
    val startTime: Long?,
    val expireTime: Long?,
    val memberCode: String?,
    val memberName: String?
)
