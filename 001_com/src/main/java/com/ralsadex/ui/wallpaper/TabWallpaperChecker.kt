/*
 * Keeps a persistent list of URL MD5 hashes for tab wallpapers marked invalid, and answers whether
 * a given wallpaper may still be used. The list loads lazily from shared preferences on first use.
 * It grows only through markCurrentTabWallpaperInvalid and is rewritten as JSON after each
 * addition. That method acts on the bean last passed to recordCurrentTab, so the current tab must
 * be recorded before it is marked.
 */
package com.ralsadex.ui.wallpaper

import android.content.Context
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.Md5Utils
import com.ralsadex.ff.component.utils.common.GsonUtils
import com.ralsadex.ui.wallpaper.data.TabWallPaperBean

/**
 * 墙纸校验器
 */
object TabWallpaperChecker {

    private const val TAG = "TabWallpaperChecker"

    /**
     * 存储失效tabwallpaper的文件名和key
     */
    private const val TAB_WALLPAPER_INVALID_FILE = "tab_wall_paper_invalid_file"
    private const val INVALID_KEY = "invalid_key"

    private val mInvalidList: ArrayList<String> by lazy {
        val result = ContextUtil.getContext()
            .getSharedPreferences(TAB_WALLPAPER_INVALID_FILE, Context.MODE_PRIVATE)
            .getString(INVALID_KEY, "")
        Logger.d(TAG, "result:$result")
        // If the stored JSON yields no object or no data list, an empty list is used instead.
        GsonUtils.fromJson(result, InvalidTabList::class.java)?.data ?: ArrayList()
    }

    /**
     * Returns false only for a type-1 wallpaper whose URL hash is recorded. A null bean or any
     * other type passes; for example, type 2 with a listed URL still returns true.
     */
    fun check(tabWallPaperBean: TabWallPaperBean?): Boolean {
        return tabWallPaperBean == null || !mInvalidList.contains(Md5Utils.getUrlMd5(tabWallPaperBean.url))
                || tabWallPaperBean.wallpaperType != 1
    }

    var curTabWallPaperBean: TabWallPaperBean? = null

    fun getCurrentTabWallPaperBean(): TabWallPaperBean? {
        return curTabWallPaperBean
    }
    fun recordCurrentTab(tabWallPaperBean: TabWallPaperBean?) {
        curTabWallPaperBean = tabWallPaperBean
        Logger.d(TAG, "recordCurrentTab:$tabWallPaperBean")
    }

    fun markCurrentTabWallpaperInvalid() {
        curTabWallPaperBean?.let { tabWallPaperBean ->
            if (tabWallPaperBean.wallpaperType == 1 && !mInvalidList.contains(Md5Utils.getUrlMd5(tabWallPaperBean.url))) {
                mInvalidList.add(Md5Utils.getUrlMd5(tabWallPaperBean.url))
                Logger.d(TAG, "markCurrentTabWallpaperInvalid:${tabWallPaperBean.url}")
                save()
            }
        }
    }

    private fun save() {
        // Saves a copy of the list wrapped in InvalidTabList; apply() writes it asynchronously.
        val invalidList = InvalidTabList(data = ArrayList(mInvalidList))
        val result = GsonUtils.toJson(invalidList)
        Logger.d(TAG, "save:$result")
        return ContextUtil.getContext().getSharedPreferences(
            TAB_WALLPAPER_INVALID_FILE,
            Context.MODE_PRIVATE
        ).edit().putString(INVALID_KEY, result).apply()
    }
}
