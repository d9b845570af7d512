/*
 * Wraps the nullable list of HistoryFavoriteBean entries for a card.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean

data class CardHisAndFavInfoBean(
    val hisAndFavBean: List<HistoryFavoriteBean>?
)
