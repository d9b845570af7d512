/*
 * Pairs a non-null list of Resource items with optional marketing copy text.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres

data class MembershipBlockInfo(
    val resources: List<Resource>,
    val marketing_copy_writing : String?,
)
