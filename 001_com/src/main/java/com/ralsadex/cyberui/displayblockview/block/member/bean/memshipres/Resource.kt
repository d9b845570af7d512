/*
 * Describes one resource: copy text, a focused and an unfocused URL, and an action; every field
 * may be null, and action_url holds a BlockActionBean rather than a string.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean

data class Resource(
    val copy_writing: String?,
    val focuse_url: String?,
    val unfocuse_url: String?,
    val action_url : BlockActionBean?
)
