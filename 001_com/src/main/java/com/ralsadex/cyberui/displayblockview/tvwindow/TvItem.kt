/*
 * One row of the TV window list: its display name and ItemType tag.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

data class TvItem(
    val name: String,
    @ItemType val type: Int
)
