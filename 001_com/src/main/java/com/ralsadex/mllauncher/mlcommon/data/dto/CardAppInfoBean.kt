/*
 * Wraps the nullable list of CardAppBean entries for a card.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

data class CardAppInfoBean(
    val cardAppBeans: List<CardAppBean>?,
)
