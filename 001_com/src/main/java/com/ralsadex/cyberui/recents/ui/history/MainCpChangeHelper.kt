/*
 * On a CP change, asks HistoryFavoriteViewModel to replace both history and favorite data for
 * modeName, then calls reloadColumnsListener; the creation-time decision comes from
 * HisFavCpManager's main check.
 */
package com.ralsadex.cyberui.recents.ui.history

import com.ralsadex.cyberui.recents.ui.BaseCpChangeHelper
import com.ralsadex.cyberui.recents.util.HisFavCpManager

class MainCpChangeHelper(private val viewModel: HistoryFavoriteViewModel, var modeName : String?,
                         private val reloadColumnsListener: () -> Unit)
    : BaseCpChangeHelper() {

    companion object {
        private const val TAG = "MainCpChangeHelper"
    }

    override val tag: String
        get() = TAG

    override fun onCpChange() {
        viewModel.replaceCpHistory(modeName)
        viewModel.replaceCpFavorite(modeName)
        // Invoked only after both replace requests have been issued.
        reloadColumnsListener.invoke()
    }

    override fun needLoadCpReplaceNow(): Boolean {
        return HisFavCpManager.needLoadMainData()
    }

}
