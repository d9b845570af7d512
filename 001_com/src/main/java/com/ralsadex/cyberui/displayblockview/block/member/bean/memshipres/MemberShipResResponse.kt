/*
 * Groups two MembershipBlockInfo sets, one under membership and one under non_membership, with an
 * error code and expire_tips_day; every field may be null.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres

data class MemberShipResResponse(
    val error_code: Int?,
    val membership: MembershipBlockInfo?,
    val non_membership : MembershipBlockInfo?,
    val expire_tips_day : Int?
)
