/*
 * Supplies control panel blocks to the UI through two read-only LiveData streams and filters them
 * for the current mode. loadData posts the local file list to the init stream, or the mode's
 * default list if the file list is empty. It then calls loadServerData, which posts the server
 * list to the server stream unless a system property says the server list was already loaded.
 * dealPanelItemShow is separate from the loading: it takes any block list and returns a new list
 * with mode-hidden blocks removed and the mode change card moved first.
 */
package com.ralsadex.cyberui.status.controlpanel.mvvm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean
import com.ralsadex.cyberui.status.controlpanel.mvvm.source.PanelRepository
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean
import kotlinx.coroutines.launch

/**
 * The repository provides the file, default and server block lists.
 */
class PanelNormalPartViewModel(private val mPanelRepository: PanelRepository) : ViewModel() {
    private val mPanelListServerLiveData = MutableLiveData<List<PanelBlockBean>>()
    val panelListServerLiveData: LiveData<List<PanelBlockBean>>
        get() = mPanelListServerLiveData

    private val mPanelListInitLiveData = MutableLiveData<List<PanelBlockBean>>()
    val panelListInitLiveData: LiveData<List<PanelBlockBean>>
        get() = mPanelListInitLiveData

    /**
     * 从服务器加载控制面板数据, 如果已经加载过, 就不进行二次加载
     */
    fun loadServerData() {
        viewModelScope.launch {
            // The flag is read again on every call, so the check depends on the property's current
            // value rather than on state held in this ViewModel.
            val loadPanel = MSystemProperties.getInstance().get("sys.cyberui.panel_update", "")
            Logger.i(TAG, "need load panel from server:$loadPanel")
            if ("true".equals(loadPanel, ignoreCase = true)) { // 加载过, 不再进行加载
                return@launch
            }
            val serverBlocks = mPanelRepository.getServerPanelList()
            // Only a non-empty result sets the flag. An empty server reply is still posted, but a
            // later call will query the server again.
            if(serverBlocks.isNotEmpty()){
                MSystemProperties.getInstance().set("sys.cyberui.panel_update", "true")
            }
            mPanelListServerLiveData.postValue(serverBlocks)
        }
    }

    /**
     * 1. 加载本地面板文件数据 2. 若没有本地文件, 则按照当前模式加载相应的默认控制面板配置项目
     * @param modeName 当前模式
     */
    fun loadData(modeName: String) {
        viewModelScope.launch {
            var initBlocks = mPanelRepository.getFilePanelList()
            // The fallback triggers only on an empty file list. The server load is started after
            // this post, so the init value is posted before the server value.
            mPanelListInitLiveData.postValue(if(initBlocks.isEmpty()) mPanelRepository.getDefaultPanelList(modeName) else initBlocks)
            // 加载本地文件后, 尝试记载服务器控制面板配置数据
            loadServerData()
        }
    }

    /**
     * Builds a new list and leaves the input untouched. Null entries are skipped, and blocks keep
     * their input order apart from the mode change card.
     */
    fun dealPanelItemShow(modeName: String?, list: List<PanelBlockBean>): List<PanelBlockBean> {
        val mutableList: MutableList<PanelBlockBean> = ArrayList<PanelBlockBean>()
        var modelChangePresetBean: PanelBlockBean? = null // 用于记录制式切换的卡片
        for (bean: PanelBlockBean? in list) {
            if (bean == null) {
                continue
            }
            val actionUrl: BlockActionBean? = bean.action_url
            if (actionUrl != null) {
                if (TextUtils.equals(
                        actionUrl.action,
                        "com.ralsadex.cyberui.modechange"
                    ) && TextUtils.equals(
                        actionUrl.packagename,
                        "com.ralsadex.cyberui"
                    )
                ) { // 记录制式切换卡片
                    // If several blocks carry this action and package, the last one found is the
                    // one moved forward.
                    modelChangePresetBean = bean
                }
            }

            if (TextUtils.isEmpty(bean.invalidMode)) { // 空字符串意味总是显示
                mutableList.add(bean)
                continue
            }

            // A null or empty mode name counts as standard mode, so blocks whose invalidMode
            // contains "standard" are dropped.
            if (TextUtils.isEmpty(modeName) || TextUtils.equals(modeName, "")) { // 没有当前模式, 使用普通模式
                if (!bean.invalidMode.contains("standard")) {
                    mutableList.add(bean)
                }
            } else if (!bean.invalidMode.contains(modeName!!)) { // 过滤掉需要在该模式隐藏的item
                mutableList.add(bean)
            }

        }
        // For list [A, M, B], where M is the mode change card, and mode "mini" keeping all three,
        // the result is [M, A, B]. In standard mode the order is unchanged.
        if (!TextUtils.isEmpty(modeName) && modelChangePresetBean != null) { // 当前处于非标准制式, 且制式切换卡片有值
            Logger.i(TAG, "current is not standard model and has modelChangePresetBean:")
            if(mutableList.contains(modelChangePresetBean)){ // 只有存在的制式切换卡片, 才需要处理优先级, 因为有可能该卡片在当前制式需要被隐藏
                Logger.i(TAG, "change position")
                mutableList.remove(modelChangePresetBean)
                mutableList.add(0, modelChangePresetBean)
            }
        }
        return mutableList
    }

    companion object {
        private val TAG: String = "PanelNormalPartViewModel"
    }
}
