/*
 * Wraps a status code and message around a VipData payload; every field may be null.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo

data class MemberInfoResponse(
    val status : Int?,
    val msg : String?,
    val data: VipData?
)
