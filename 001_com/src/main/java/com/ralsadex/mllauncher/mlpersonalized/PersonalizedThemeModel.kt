/*
 * Fetches the wallpaper catalogue from a remote service, turns it into focusable group views for
 * the personalized theme screen, and reports each outcome to the presenter. requestWallpaperData
 * sends the form from createCommonBody through the data source chosen by getRemoteDataSource, then
 * passes the raw WallpaperData to the presenter's success or fail callback. transformWallpaperData
 * takes such data and drops incomplete groups and details. It builds one item factory per
 * remaining detail, makes sure the first group has a default wallpaper item, links neighbouring
 * groups and hands the result to transformWallpaperSuccess. Every failure path ends in
 * onWallPaperFail with an error code or an exception message.
 */
package com.ralsadex.mllauncher.mlpersonalized

import android.content.Context
import android.text.TextUtils

import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.MLHttpConfig
import com.ralsadex.mllauncher.mlcommon.data.bean.WallpaperData
import com.ralsadex.mllauncher.mlcommon.data.remote.MlAppRemoteDataSource
import com.ralsadex.mllauncher.mlpersonalized.data.GroupResource
import com.ralsadex.mllauncher.mlpersonalized.data.ItemData
import com.ralsadex.mllauncher.mlpersonalized.data.OriginResource
import com.ralsadex.mllauncher.mlpersonalized.viewItem.DrawableItemFactory
import com.ralsadex.mllauncher.mlpersonalized.viewItem.ImageItemFactory
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeGroup
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory
import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.ImageItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.TimeUtils

import okhttp3.FormBody

/**
 * Both callbacks go to the presenter given at construction, and context is used to build every
 * item factory and group.
 */
class PersonalizedThemeModel(val context: Context, val presenter: PersonalizedThemePresenter):
    MlBaseViewModel(), IModel {

    companion object{
        /**
         * These are the error codes for onWallPaperFail: ERROR_NET when the request threw or
         * returned null, ERROR_DATA_NULL when the response held no data entries.
         */
        const val ERROR_NET = "-100"
        const val ERROR_DATA_NULL = "-200"
        /**
         * These are the values of a detail's type field; any type other than WALLPAPER_STATIC,
         * including null, is built as a dynamic item.
         */
        const val WALLPAPER_STATIC = 1
        const val WALLPAPER_DYNAMIC = 2

        const val KEY_CLIENT_TYPE = "clientType"
        const val KEY_APP_VERSION = "appVersion"
        const val KEY_SYS_VERSION = "sysVersion"

        const val ML_RELEASE_BASE_WALLPAPER_URL = "https://launcher.wallpaper.example"

        /**
         * A dynamic detail is kept only with exactly this many URLs, one for each of the four time
         * switch points.
         */
        const val WALLPAPER_DYNAMIC_IMAGE_NUMBER = 4

        const val TAG = "PersonalizedThemeModel"
    }

    override fun getRemoteDataSource(): MlAppRemoteDataSource {
        // When the system property persist.ml.mode equals DEBUG, the base class data source is
        // kept; any other value, including unset, builds one on the wallpaper base URL.
        return if ("DEBUG" == MSystemProperties.getInstance().get("persist.ml.mode", "")) {
            // 调试模式：使用默认数据源
            super.getRemoteDataSource()
        } else {
            LogUtils.i(TAG, "override MlAppRemoteDataSource")
            // The base URL is read from the MLHttpConfig.WALLPAPER_URL_KEY system property and
            // falls back to the release constant when that property is empty or unset.
            MlAppRemoteDataSource(this, MSystemProperties.getInstance().get(MLHttpConfig.WALLPAPER_URL_KEY, "").ifEmpty { ML_RELEASE_BASE_WALLPAPER_URL })
        }
    }

    /**
     * All five fields come from PlatformInfo; the builder is returned unbuilt, so callers can add
     * fields before calling build().
     */
    override fun createCommonBody(): FormBody.Builder {
        val platformInfo = PlatformInfo.getInstance()
        return FormBody.Builder()
            .add(
                KEY_CLIENT_TYPE,
                platformInfo.client_type
            )
            .add(
                KEY_APP_VERSION,
                platformInfo.app_version
            )
            .add(
                KEY_SYS_VERSION,
                platformInfo.sys_version
            )
            .add(
                "dnum",
                platformInfo.dnum
            )
            .add(
                "mac",
                platformInfo.mac
            )
    }

    override suspend fun requestWallpaperData() {
        LogUtils.i(TAG,
            "requestWallpaperData clientType: " + PlatformInfo.getInstance().client_type + ", dnum: " + PlatformInfo.getInstance().dnum
        )
        val requestBody = createCommonBody().build()
        // Any exception from the request is caught and turned into null, so a thrown error and a
        // null response both report ERROR_NET.
        try {
            getRemoteDataSource().executeOrigin {
                it.getWallPaper(requestBody)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(TAG, "getData() -> e: $e")
            null
        }.let { wallpaperData ->
            if (wallpaperData == null) {
                LogUtils.i(TAG, "requestWallpaperData wallpaperData")
                presenter.onWallPaperFail(ERROR_NET)
            } else {
                // Success needs data to be non-null with at least one entry; an empty list reports
                // ERROR_DATA_NULL, the same as a missing one.
                if (wallpaperData.data?.isNotEmpty() == true) {
                    LogUtils.i(TAG, "requestWallpaperData: componentUpdateBean: $wallpaperData")
                    presenter.onWallPaperSuccess(wallpaperData)
                } else {
                    LogUtils.i(TAG, "requestWallpaperData wallpaperData.data == null")
                    presenter.onWallPaperFail(ERROR_DATA_NULL)
                }
            }
        }
    }

    override fun transformWallpaperData(wallpaperData: WallpaperData, onGroupFocusChangeListener: PersonalizedThemeGroup.OnGroupFocusChangeListener) {
        // The whole transform runs inside this try, so an exception while building factories or
        // groups reports its message instead of calling the success callback.
        try {
            // 去除无效数据
            val wallpaperDataList = wallpaperData.data.filter { data ->
                // 1、groupId 存在
                data.groupId?.let {
                    // 2、groupName 存在
                    !TextUtils.isEmpty(data.groupName)
                } == true && data.detailList.isNotEmpty()
            }
            // 不存在defaultItem标识初始值
            var hasDefaultItemId = false
            // 分类信息
            val originResources = wallpaperDataList.map { data ->
                OriginResource(
                    data.groupId ?: 0,
                    data.groupName ?: "",
                    data.detailList.filter { detail ->
                        // 滤除脏数据
                        if (detail.type == WALLPAPER_DYNAMIC){
                            // An empty list gives false in this branch, and any other size must be
                            // exactly four; a dynamic detail with three URLs is dropped.
                            if (detail.urlList.isEmpty()){
                                detail.urlList.isNotEmpty()
                            } else {
                                detail.urlList.size == WALLPAPER_DYNAMIC_IMAGE_NUMBER
                            }
                        }else {
                            // Static details and details of any other or null type only need at
                            // least one URL.
                            detail.urlList.isNotEmpty()
                        }
                    }.map { detail ->
                        // 默认壁纸识別字符串(defaultItemId: -100)
                        if (detail.itemId.toString() == "-100"){
                            hasDefaultItemId = true
                            LogUtils.i(TAG, "hasDefaultItemId")
                            DrawableItemFactory.getDrawableItemFactory(context)
                        } else {
                            // The size passed on is the sum of picSize over all of the detail's
                            // URLs; for example, four frames of 200 give 800.
                            ImageItemFactory(
                                context,
                                detail.itemId.toString(),
                                detail.urlList.sumOf { url -> url.picSize }.toLong(),
                                // 静态壁纸只有一个时间点，动态壁纸按四个时间点切换
                                when(detail.type) {
                                    WALLPAPER_STATIC -> {
                                        mutableListOf<Long>().apply {
                                            add(0L)
                                        }.toList()
                                    }
                                    else -> {
                                        // Any non-static type, including null, gets four switch
                                        // points at 06:00, 10:00, 17:00 and 20:00, converted by
                                        // TimeUtils.toDateLong; these line up with the four URLs
                                        // kept for dynamic details.
                                        mutableListOf<Long>().apply {
                                            add(TimeUtils.toDateLong("06:00:00"))
                                            add(TimeUtils.toDateLong("10:00:00"))
                                            add(TimeUtils.toDateLong("17:00:00"))
                                            add(TimeUtils.toDateLong("20:00:00"))
                                        }
                                    }
                                },
                                detail.urlList.map { url -> url.urlId.toString() },
                                detail.urlList.map { url -> url.url },
                                detail.name ?: "", detail.thumbnail ?: "",
                                if (detail.type?.let { type ->
                                        // 非静态壁纸一律按DYNAMIC处理
                                        type == WALLPAPER_STATIC
                                    } == true){
                                    // STATIC is chosen only when type equals WALLPAPER_STATIC; a
                                    // null type falls through to DYNAMIC.
                                    ImageItem.ImageType.STATIC
                                } else {
                                    ImageItem.ImageType.DYNAMIC
                                }
                            )
                        }
                    }
                )
            }
            // originResources is built eagerly by map, so hasDefaultItemId already reflects the
            // details of every group here. The placeholder goes only into the first group, and
            // only when no detail in any group had itemId -100.
            val viewPagerItem = originResources.mapIndexed { index, originResource ->
                PersonalizedThemeGroup(
                    context,
                    GroupResource(
                        originResource.groupId.toString(),
                        originResource.groupName,
                            if (index == 0 && !hasDefaultItemId) {
                                LogUtils.i(TAG, "service do not give me defaultItemId")
                                // The factories are copied into a new mutable list, so inserting
                                // at index 0 leaves originResource.factories unchanged.
                                mutableListOf<PersonalizedThemeItemFactory>().apply { this.addAll(originResource.factories) }
                            .also { factories ->
                                // 加入默认壁纸占位
                                    factories.add(
                                        0,
                                        DrawableItemFactory.getDrawableItemFactory(context)
                                    )
                                }
                        } else {
                            // ItemData positions count from 0 within each group after any
                            // insertion, so a prepended default takes position 0 and each server
                            // item moves up by one.
                            originResource.factories
                        }.mapIndexed { i, factory ->
                            ItemData(
                                i,
                                factory
                            )
                        }
                    ),
                    // 是否为第一组
                    if (index == 0) PersonalizedThemeGroup.ItemsVisible.VISIBLE else PersonalizedThemeGroup.ItemsVisible.INVISIBLE,
                    onGroupFocusChangeListener
                )
            }
            // 遍历新集合，赋值PersonalizedThemeGroup的上一个、下一个分组
            // 壁纸分类多于1个时才需要关联上下分组
            if (viewPagerItem.size > 1) {
                LogUtils.i(TAG,"viewPagerItem.size: ${viewPagerItem.size}")
                // With groups A, B and C this sets A.bottomGroup to B, B.topGroup to A and
                // B.bottomGroup to C, and C.topGroup to B. The first group gets no topGroup and
                // the last gets no bottomGroup.
                viewPagerItem.forEachIndexed { index, imGroup ->
                    if (index == 0 && viewPagerItem.size > index + 1) {
                        imGroup.bottomGroup = viewPagerItem[index + 1]
                    } else if (index == viewPagerItem.size - 1) {
                        imGroup.topGroup = viewPagerItem[index - 1]
                    } else {
                        imGroup.topGroup = viewPagerItem[index - 1]
                        imGroup.bottomGroup = viewPagerItem[index + 1]
                    }
                }
            }

            // Every group goes into a single inner list, so the presenter receives an outer list
            // with exactly one element.
            val list: List<List<PersonalizedThemeGroup>> = arrayListOf(viewPagerItem)
            presenter.transformWallpaperSuccess(list)
            // 打印服务器数据中是否包含默认壁纸
            LogUtils.i(TAG, "hasDefaultItemId: $hasDefaultItemId")
        } catch (e:Exception){
            e.printStackTrace()
            LogUtils.d(TAG, "getData() -> e: $e")
            // If the exception has no message, the string null is passed as the failure reason.
            presenter.onWallPaperFail(e.message.toString())
        }
    }
}
