/*
 * Card item with poster URLs, title, position, duration and ActionUrl.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

data class CardHisAndFavBean(
    val posterUrls: String?,
    val title: String?,
    val currentPosition:Int?,
    val duration: Int?,
    val actionUrl: ActionUrl?,
)
