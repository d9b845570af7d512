package com.ss.android.ott.uisdk.longvideo

import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.bean.UISDKManualBlockBean
import com.ss.android.ott.uisdk.bean.UISDKManualDisplayConfigBean
import com.ss.android.ott.uisdk.bean.UISDKManualItemBean

/**
 * The manual (operation) block of the feed: a list of videos that the operators placed, with the
 * overlays and links shown around them. The feed's first page sets it.
 */
object LongVideoManager {
    @JvmField
    val instance: LongVideoManager = this

    /** The manual block of the current feed, null when it has none. */
    @JvmStatic
    var currentBlock: UISDKManualBlockBean? = null
        private set

    /** Keeps the first manual block that has items; the feed rows themselves stay as they are. */
    fun mergeManualBlocks(blocks: List<UISDKManualBlockBean>?, items: List<CellRef>?) {
        currentBlock = blocks?.firstOrNull { !it.itemList.isNullOrEmpty() }
    }

    @JvmStatic
    fun getManualBlock(): UISDKManualBlockBean? = currentBlock

    @JvmStatic
    fun manualBlock(): UISDKManualBlockBean? = currentBlock

    fun getManualDisplayConfig(): UISDKManualDisplayConfigBean? = currentBlock?.configBean

    fun currentItem(): UISDKManualItemBean? = currentBlock?.getItem(0)

    fun getManualItem(): UISDKManualItemBean? = currentItem()

    fun getJumpUrl(): String? = currentItem()?.openUrl

    /** The operation id that events carry: the manual block's id. */
    fun getScene(): Long = currentBlock?.blockId ?: 0L

    /** Whether the video of groupId is one of the operation list's. */
    @JvmStatic
    fun isListOperate(groupId: Long): Boolean =
        currentBlock?.itemList?.any { it.groupId == groupId } == true

    fun isInterceptGroup(groupId: Long): Boolean = isListOperate(groupId)

    fun matchesGroup(groupId: Long): Boolean = isListOperate(groupId)

    @JvmStatic
    fun isGroupEnabled(groupId: Long): Boolean = isListOperate(groupId)

    @JvmStatic
    fun isGroupBlocked(groupId: Long): Boolean = isListOperate(groupId)

    @JvmStatic
    fun isExcluded(groupId: Long): Boolean = isListOperate(groupId)
}
