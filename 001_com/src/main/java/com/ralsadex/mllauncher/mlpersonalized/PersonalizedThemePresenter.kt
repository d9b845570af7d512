/*
 * Presenter for a wallpaper-theme screen, linking a PersonalizedThemeModel to a
 * PersonalizedThemeView. At construction it reads the last applied item id from shared preferences
 * and falls back to the default id "-100" when that item has no image or its image for the current
 * time will not decode. onStart builds a single side tab and starts a wallpaper request on the IO
 * dispatcher. The success callback has the model build groups on the UI thread, which come back
 * through transformWallpaperSuccess into viewPagerGroupMap. D-pad keys, group focus events and the
 * isScroll/isClick flags then drive previewing, scrolling and applying wallpapers.
 */
package com.ralsadex.mllauncher.mlpersonalized

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.ff.component.utils.common.FileUtils
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlbase.ext.postSuspendDelayedOnLifecycle
import com.ralsadex.mllauncher.mlcommon.data.bean.WallpaperData
import com.ralsadex.mllauncher.mlpersonalized.cache.WallpaperImageFetcher
import com.ralsadex.mllauncher.mlpersonalized.data.MockData
import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImagePreView
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeGroup
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.BitmapCache
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.TimeUtils
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.WallPaperColorUtils
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BlurWallpaperUtil

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers

class PersonalizedThemePresenter(
    val context: AppCompatActivity,
    val view: PersonalizedThemeView
) : IPresenter, LifecycleListener {
    /**
     * get() can return null once the activity is collected; each request launch then does nothing.
     */
    private val lifecycleOwnerReference = WeakReference<LifecycleOwner>(context)
    private val model = PersonalizedThemeModel(context,this)

    /**
     * The outer key is the page index from transformWallpaperSuccess and the inner key is the
     * groupId; reads only use the entry for currentTabPosition.
     */
    private val viewPagerGroupMap = mutableMapOf<Int, MutableMap<String, PersonalizedThemeGroup>>()
    /**
     * Set true when a scroll starts or a tab gains focus, and cleared by the scroll completion
     * callback or an item focus change; scroll() uses getAndSet to reject a second scroll while
     * one is running.
     */
    private val isScroll = AtomicBoolean(false)
    /**
     * Reset on each failure so that only the first retry click after that failure launches a
     * request.
     */
    private val isClick = AtomicBoolean(false)
    /**
     * Holds the id of the group that scroll() starts from; it is replaced as soon as a scroll
     * begins.
     */
    private var currentGroupId = ""
    private var currentTabPosition = 0

    /**
     * 上次应用的item (填充后)
     */
    private var lastUsedItemId: String

    companion object {
        private const val TAG = "PerThemePresenter"
        private const val TAB_TITLE = "桌面壁纸"

        /**
         * Stores the default id back to preferences so the next construction also starts from it,
         * and returns that same value.
         */
        private fun useDefaultItemId(): String {
           SPUtils.getInstance("ml_wallpaper_sp").put("ml_wallpaper_used_item", "-100")
            return "-100"
        }
    }

    init {
        // Empty when nothing has been stored yet, which leads straight to the default.
        var itemId = SPUtils.getInstance("ml_wallpaper_sp").getString("ml_wallpaper_used_item")

        val wallpaperImageFetcher =
            WallpaperImageFetcher(context)
        val wallpaperImage = wallpaperImageFetcher.fetch(itemId)
        // Any of the three conditions (no id, no fetched image, or an empty display list) selects
        // the default.
        if (TextUtils.isEmpty(itemId) || wallpaperImage == null || wallpaperImage.imageDisplay.isEmpty()) {
            LogUtils.i(
                TAG,
                "lastUsedItemId itemId: "
                    + itemId + ", wallpaperImage:" + (wallpaperImage == null)
            )
            itemId = useDefaultItemId()
        } else {
            // getNowIndex picks one entry by its startTime, and only that entry's cached file is
            // checked.
            val defaultIndex = TimeUtils.getNowIndex(wallpaperImage.imageDisplay.map {
                it.startTime
            }.toList())
            val cachePath = wallpaperImage.imageDisplay[defaultIndex].cachePath
            val bitmap = BitmapFactory.decodeFile(cachePath)
            // A file that will not decode is deleted, so later fetches do not pick the broken
            // image again.
            if (bitmap == null) {
                LogUtils.i(
                    TAG,
                    "bitmap is null index:" + defaultIndex + ",  imagePath: " + cachePath
                )
                FileUtils.delete(cachePath)
                itemId = useDefaultItemId()
            } else {
                // The bitmap is decoded only to prove the file is readable and is released at
                // once.
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                LogUtils.i(
                    TAG,
                    "use last itemId: " + itemId + " index:" + defaultIndex + ",  imagePath: " + cachePath
                )
            }
        }
        lastUsedItemId = itemId
    }

    override fun onStart() {
        val tabDatas = mutableListOf<MockData>()
        tabDatas.add(MockData(TAB_TITLE))
        view.initSideTab(tabDatas)

        // When the focused tab is shown and the default id is in use, every group of that tab
        // previews its own item; otherwise the stored image is shown.
        view.binding.sidebarTab.setOnItemFocusedListener {
            isScroll.set(true)
            currentTabPosition = it
            if (lastUsedItemId == "-100") {
                viewPagerGroupMap[currentTabPosition]?.forEach {
                    it.value.notifyItemToPreView()
                }
            } else {
                preViewLocalImage()
            }
        }

        // A zero delay on the IO dispatcher, bound to the owner's lifecycle, keeps the request off
        // the main thread.
        lifecycleOwnerReference.get()?.postSuspendDelayedOnLifecycle(
            0L,
            Dispatchers.IO
        ) {
            model.requestWallpaperData()
        }

    }

    override fun onWallPaperSuccess(wallpaperData: WallpaperData) {
        // The model builds the groups on the UI thread and is given the group listener, so later
        // item events come back to this presenter.
        context.runOnUiThread {
            model.transformWallpaperData(wallpaperData,onGroupFocusChangeListener)
        }
    }

    /**
     * Uses the same time-slot selection as init, but reads BitmapCache before decoding the file.
     * It returns silently when the fetch is null or the list is empty, and it logs any exception
     * instead of throwing.
     */
    private fun preViewLocalImage() {
        try {
            LogUtils.i(TAG, "preViewLocalImage")
            val itemId = lastUsedItemId
            val wallpaperImageFetcher =
                WallpaperImageFetcher(context)
            val wallpaperImage = wallpaperImageFetcher.fetch(itemId)

            if (wallpaperImage != null) {
                if (wallpaperImage.imageDisplay.isEmpty()) return
                val title = wallpaperImage.title
                val defaultIndex = TimeUtils.getNowIndex(wallpaperImage.imageDisplay.map {
                    it.startTime
                }.toList())
                val cachePath = wallpaperImage.imageDisplay[defaultIndex].cachePath
                var bitmap = BitmapCache.get(cachePath)
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(
                        wallpaperImage.imageDisplay[defaultIndex].cachePath
                    )
                }
                BitmapCache.put(cachePath, bitmap)
                LogUtils.i(TAG, "transformWallpaperData: $cachePath")
                // The start and end colours taken from the bitmap become the mask gradient.
                val startEndColor = WallPaperColorUtils.getWallpaperColor(bitmap)
                view.setTitle(title)
                view.setWallpaper(bitmap)
                view.setSubTitleVisible(View.VISIBLE)
                view.setMaskColor(Pair(startEndColor.startColor, startEndColor.endColor))
                view.hideLoading()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(TAG, "getData() -> e: $e")
        }
    }

    private val onGroupFocusChangeListener =
        object : PersonalizedThemeGroup.OnGroupFocusChangeListener {

            override fun onItemFocusChange(groupId: String, position: Int, hasFocus: Boolean) {
                // The end of a focus change ends the scroll state, so the next D-pad press is
                // accepted.
                isScroll.set(false)
                LogUtils.i(TAG, "onItemFocusChange: groupId: "+groupId+", position: "+position+", hasFocus: "+hasFocus)
            }

            override fun onItemToPreview(wallpaperImagePreView: WallpaperImagePreView) {
                LogUtils.i(TAG, "onItemToPreview: $wallpaperImagePreView")
                view.setTitle(wallpaperImagePreView.title)
                view.setWallpaper(wallpaperImagePreView.bitmap)
                // The subtitle is shown only when the previewed item is the one currently applied.
                view.setSubTitleVisible(
                    if (lastUsedItemId == wallpaperImagePreView.itemId) View.VISIBLE
                    else View.GONE
                )
                view.setMaskColor(
                    Pair(wallpaperImagePreView.startColor, wallpaperImagePreView.endColor)
                )
                view.hideLoading()
            }

            override fun onItemToUsed(itemId: String) {
                LogUtils.i(
                    TAG,
                    "onSuccess lastUsedItemId: $lastUsedItemId, currentUsedItemId: $itemId"
                )
                // When the applied item changes, the groups of the current tab receive the
                // previous id before the new id is stored, then the wallpaper is set and a local
                // broadcast is sent.
                if (lastUsedItemId != itemId) {
                    viewPagerGroupMap[currentTabPosition]?.forEach {
                        it.value.notifyLastUsedItem(lastUsedItemId)
                    }
                }
                view.setSubTitleVisible(View.VISIBLE)
                lastUsedItemId = itemId

                BlurWallpaperUtil.setCurrentWallpaper(itemId)
                val intent = Intent("aciton_change_background")
                LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(intent)
            }
        }

    override fun transformWallpaperSuccess(group: List<List<PersonalizedThemeGroup>>) {

        // For example, [[A,B],[C]] becomes {0:{A,B},1:{C}}; currentGroupId is set to A and then to
        // C, so it ends on C.
        group.forEachIndexed { index, groups ->
            viewPagerGroupMap[index] = mutableMapOf()
            groups.forEachIndexed { pos, item ->
                if (pos == 0) {
                    currentGroupId = item.groupResource.groupId
                }
                viewPagerGroupMap[index]!![item.groupResource.groupId] = item
            }
        }
        view.setContentVisible(View.VISIBLE)
        view.initViewPager(group)
    }

    override fun onWallPaperFail(error: String) {
        // Clearing the flag re-arms the retry for this failure.
        isClick.set(false)
        context.runOnUiThread {
            LogUtils.i(TAG, "error: $error")
            view.setContentVisible(View.GONE)
            view.showExceptionPage()
            view.binding.exception.errorRunnable = Runnable {
                LogUtils.i(TAG, "onWallPaperFail Runnable onClick")
                if (!isClick.getAndSet(true)) {
                    lifecycleOwnerReference.get()?.postSuspendDelayedOnLifecycle(
                        0L,
                        Dispatchers.IO
                    ) {
                        model.requestWallpaperData()
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent) {
        // Key-up events and any key other than up or down are ignored.
        if (event.action != KeyEvent.ACTION_DOWN) return
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                scroll(PersonalizedThemeGroup.GroupScrollDirect.UP)
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                scroll(PersonalizedThemeGroup.GroupScrollDirect.DOWN)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun scroll(groupDirect: PersonalizedThemeGroup.GroupScrollDirect) {
        // Returns quietly when the pages are not loaded yet, when the current group is missing or
        // when there is no neighbour in that direction; the busy check comes after these tests, so
        // a failed lookup never sets isScroll.
        val viewPagerGroup = viewPagerGroupMap[currentTabPosition] ?: return
        val group = viewPagerGroup[currentGroupId] ?: return
        val targetGroup =
            if (groupDirect == PersonalizedThemeGroup.GroupScrollDirect.UP) {
                group.topGroup
            } else {
                group.bottomGroup
            } ?: return
        if (isScroll.getAndSet(true)) return

        group.scroll(groupDirect) {
            isScroll.set(false)
        }
        // The current group moves to the target as the scroll starts, without waiting for it to
        // finish.
        currentGroupId = targetGroup.groupResource.groupId
    }

    override fun onDestroy() {
        // The cache is cleared for everyone, but only the groups of the current tab are cancelled.
        BitmapCache.clear()
        viewPagerGroupMap[currentTabPosition]?.forEach {
            it.value.cancel()
        }
    }
}
