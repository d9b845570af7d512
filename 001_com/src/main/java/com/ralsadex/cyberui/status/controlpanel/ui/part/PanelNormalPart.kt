package com.ralsadex.cyberui.status.controlpanel.ui.part

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean
import com.ralsadex.cyberui.status.controlpanel.mvvm.PanelNormalPartViewModel
import com.ralsadex.cyberui.status.controlpanel.mvvm.source.PanelRepository
import com.ralsadex.cyberui.status.controlpanel.util.ReportUtils
import com.ralsadex.cyberui.statusbar.StatusConst

/**
 * The panel's shortcut blocks: loaded through the view model (the saved panel file or the mode's
 * presets, then the panel server), filtered for the current mode, opened on click by their action
 * or else their default action.
 */
class PanelNormalPart(
    viewModelStore: ViewModelStore,
    private var modeName: String,
    private val loadComplete: () -> Unit
) : PanelBasePart() {

    private val mViewModel: PanelNormalPartViewModel = ViewModelProvider(viewModelStore,
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PanelNormalPartViewModel(PanelRepository()) as T
        }).get(PanelNormalPartViewModel::class.java)

    /** The blocks last loaded, before the mode's filter. */
    private var mBlocks: List<PanelBlockBean> = emptyList()
    private var mShowList: List<PanelBlockBean> = emptyList()
    private var mNeedShowAgain = false

    fun requestData() = mViewModel.loadData(modeName)

    fun requestServerData() = mViewModel.loadServerData()

    fun observerData(owner: LifecycleOwner) {
        mViewModel.panelListInitLiveData.observe(owner) { onBlocksLoaded(it) }
        // An empty answer of the server keeps the blocks already shown.
        mViewModel.panelListServerLiveData.observe(owner) { if (it.isNotEmpty()) onBlocksLoaded(it) }
    }

    private fun onBlocksLoaded(blocks: List<PanelBlockBean>) {
        Logger.i(TAG, "onBlocksLoaded: ${blocks.size}")
        mBlocks = blocks
        mShowList = mViewModel.dealPanelItemShow(modeName, blocks)
        mNeedShowAgain = false
        loadComplete()
    }

    /** The blocks to show; with refresh, filtered again for the current mode. */
    fun getShowDataList(refresh: Boolean): List<PanelBlockBean> {
        if (refresh) {
            mShowList = mViewModel.dealPanelItemShow(modeName, mBlocks)
            mNeedShowAgain = false
        }
        return mShowList
    }

    /** True after a mode change, until the blocks are filtered again. */
    fun needShowDataAgain() = mNeedShowAgain

    override fun modeChange(newModeName: String) {
        modeName = newModeName
        mNeedShowAgain = true
    }

    override fun clickItem(item: Any?): Boolean {
        if (item !is PanelBlockBean) {
            return false
        }
        val context = ContextUtil.getContext()
        val action = item.getAction(context)
        val defaultAction = item.getDefaultAction(context)
        val handled = (action != null && action.onClick(PLACE))
                || (defaultAction != null && defaultAction.onClick(PLACE))
        if (handled) {
            ReportUtils.reportClick(StatusConst.templateid.toString(), item.resId.toString(), item.title,
                item.action_url?.toString() ?: "", modeName)
        }
        return handled
    }

    override fun getFocusLong(item: Any?): Boolean {
        if (item !is PanelBlockBean) {
            return false
        }
        ReportUtils.reportFocusLong(StatusConst.templateid.toString(), item.resId.toString(), item.title,
            item.action_url?.toString() ?: "", modeName)
        return true
    }

    companion object {
        private const val TAG = "PanelNormalPart"
        private const val PLACE = "launcher_panel"
    }
}
