/*
 * Builds the rows for the TV window list and publishes them through the items LiveData. loadItems
 * sorts the supported source names with ItemComparator, then prepends business entries and then a
 * video entry, so the final order is video, business, sources.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import java.util.Collections

class TvViewModel : ViewModel() {
    val items: MutableLiveData<List<TvItem>> = MutableLiveData()

    companion object {
        const val TAG = "TvViewModel"

        // Returns the TvViewModel stored under key in the owner's store, creating it with the
        // no-arg factory the first time, so callers passing the same key and owner share one
        // instance.
        fun obtainTvViewModel(
            key: String,
            viewModelStoreOwner: ViewModelStoreOwner
        ): TvViewModel {
            return ViewModelProvider(
                viewModelStoreOwner,
                ViewModelProvider.NewInstanceFactory()
            )[key, TvViewModel::class.java]
        }
    }

    private val tvRepository: TvRepository = TvRepository()

    fun loadItems(bean: BlockBean) {
        val sourceStr = tvRepository.fetchSupportSource()
        // Copied because fetchSupportSource returns the repository's own list, which the next
        // fetch clears.
        val cursor = ArrayList(sourceStr)
        Collections.sort(cursor, ItemComparator())
        Logger.d(TAG, "sourceStr:$cursor")
        val list: ArrayList<TvItem> = ArrayList()
        cursor.forEach {
            list.add(TvItem(it, ItemType.SOURCE))
        }

        // 业务插入在Source之前
        checkAddBusinessItem(list, bean)
        // 视频插入在业务之前
        checkAddVideoItem(list, bean)

        Logger.d(TAG, "list:$list")
        // setValue must run on the main thread, so loadItems may only be called from there.
        items.value = list
    }

    private fun checkAddBusinessItem(sourceList: ArrayList<TvItem>, bean: BlockBean) {
        bean.resourceBean?.forEach {
            Logger.d(TAG, "checkAddBusinessItem resource: ${it.mainTitle} displayType:${it.display_type}")

            when (it.display_type) {
                96 -> {
                    // Each match is inserted at index 0, so several business resources end up in
                    // reverse of their resourceBean order.
                    sourceList.add(0, TvItem(it.mainTitle, ItemType.BUSINESS))
                }
                else -> {
                    // nothing
                }
            }
        }
    }

    private fun checkAddVideoItem(sourceList: ArrayList<TvItem>, bean: BlockBean) {
        // 新加一个 VOD / TLIVE 的项目
        val isVideoState: Boolean = PIPVideoControllerWrapper.checkVideoData(bean)
        if (isVideoState) {
            // Block displayType 52 labels the entry with tvwindow_tlive; any other type uses
            // tvwindow_vod.
            val videoName: String = if (52 == bean.displayType) {
                ContextUtil.getContext().getString(R.string.tvwindow_tlive)
            } else {
                ContextUtil.getContext().getString(R.string.tvwindow_vod)
            }
            sourceList.add(0, TvItem(videoName, ItemType.ROTATE))
        }
    }
}
