/*
 * Reloads CP data for the all-records screen through AllRecordViewModel, passing modeName and
 * recentType; recentType picks which HisFavCpManager check decides the load at creation.
 */
package com.ralsadex.cyberui.recents.ui.all

import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.recents.ui.BaseCpChangeHelper
import com.ralsadex.cyberui.recents.util.HisFavCpManager

class AllCpChangeHelper(private val viewModel: AllRecordViewModel, var modeName : String?)
    : BaseCpChangeHelper() {

    companion object {
        private const val TAG = "All_CpChangeHelper"
    }

    override val tag: String
        get() = TAG

    /**
     * Starts at -1. While it is any value other than 101 or 103, the creation-time check returns
     * false and nothing loads on ON_CREATE.
     */
    var recentType = -1

    private fun requestCpChange() {
        Logger.i(tag, "start load cp info")
        viewModel.requestUpdateCp(modeName, recentType)
    }

    override fun onCpChange() {
        requestCpChange()
    }

    /**
     * all history，all favorite
     */
    override fun needLoadCpReplaceNow(): Boolean {
        return when(recentType) {
            101 ->
                HisFavCpManager.needLoadAllHistory()
            103 ->
                HisFavCpManager.needLoadAllFavorite()
            else -> false
        }
    }


}
