/*
 * Loads video history for the current tab mode and wraps it in a CardHisAndFavInfoBean; context
 * must be non-null or the !! throws, and params is ignored.
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl
import com.ralsadex.cyberui.modechange.ModeChangeApi
import com.ralsadex.mllauncher.mlcommon.data.dto.CardHisAndFavInfoBean

class HistoryFavCardDataImp : ICardData<CardHisAndFavInfoBean> {

    override suspend fun getData(context: Context?, params: Any?): CardHisAndFavInfoBean? {
        val historyList: List<HistoryFavoriteBean> = VideoHistoryOperateImpl().queryOnlyVideoHistoryWithMode(
            context!!, null,
            CA.of(ModeChangeApi::class.java).getModeStateManagerApi().tabMode
        )
        return CardHisAndFavInfoBean(historyList)
    }

}
