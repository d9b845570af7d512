/*
 * Fetches per-package icon configuration from the backend and hands it to an AppIconInfoCallback
 * as a map keyed by package name. getAppIcon maps each package to its icon string and saves the
 * whole successful response in SharedPreferences. getAppInfo maps each package to the JSON of its
 * icon bean and reads that same saved response but never writes it. When the error code is not
 * 1000, the request fails, or the result is empty, both fall back to the saved copy through
 * fetchCacheData or fetchCacheDataAsJson. Once a shared map has entries, later calls answer from
 * memory without any request.
 */
package com.ralsadex.mllauncher.mlscene.myapp

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlbase.mvvm.vm.BaseAndroidViewModel
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.dto.CardAppIconBean
import com.ralsadex.mllauncher.mlcommon.data.remote.MlAppRemoteDataSource
import com.ralsadex.mllauncher.mlmain.AppIconInfoCallback
import okhttp3.FormBody

object MyAppManager {
    private const val TAG = "MyAppManager"
    private const val APP_ICON_REQUEST_KEY = "packageName"
    private const val SP_NAME_APP_ICON = "ml_appIcon"
    private const val SP_KEY_APP_ICON = "appIcon"
    private const val APP_ICON_ERROR = "request data success but empty！"
    /**
     * Built once, when the object is first used, from the application context.
     */
    private val remoteDataSource =
        MlAppRemoteDataSource(BaseAndroidViewModel(ContextUtil.getApplication()), MlBaseViewModel.baseUrl)
    /**
     * Filled only from successful network responses and never cleared here, so it lasts as long as
     * the process.
     */
    internal val APP_ICON_MAP = mutableMapOf<String?, String?>()
    /**
     * Keeps its own entries apart from APP_ICON_MAP, so filling one does not stop the other from
     * requesting.
     */
    internal val APP_INFO_MAP = mutableMapOf<String?, String?>()

    /**
     *获取后台相关图的配置
     * */
    fun getAppInfo(packageName: String?, appInfoCallback: AppIconInfoCallback) {
        // The cache check ignores packageName: after any fill, a call for another package gets
        // back the whole existing map unchanged.
        if (APP_INFO_MAP.isNotEmpty()) {
            LogUtils.d(TAG, "getAppIcon() cache -> APP_INFO_MAP: $APP_INFO_MAP")
            appInfoCallback.onSuccess(APP_INFO_MAP)
            return
        }

        // A null or empty packageName sends only the common platform fields, with no package
        // filter.
        val apiBuilder =
            if (TextUtils.isEmpty(packageName)) createCommonBody().build() else createCommonBody().add(
                APP_ICON_REQUEST_KEY, packageName
            ).build()

        remoteDataSource.enqueueOrigin({ it.getAppIcon(apiBuilder) }, false) {
            onSuccess {
                // Only errorCode 1000 counts as success; a missing code is treated like any other
                // error.
                if (it.errorCode == null || it.errorCode != 1000) {
                    fetchCacheDataAsJson(appInfoCallback)

                } else {
                    it.icons?.forEach { iconBean ->
                        iconBean?.let {
                            // Null beans are skipped, and a repeated packageName keeps the value
                            // written last.
                            APP_INFO_MAP[it.packageName] = Gson().toJson(it)
                        }
                    }
                    LogUtils.d(TAG, "getAppInfo() net -> APP_INFO_MAP: $APP_INFO_MAP")

                    // If icons is null or every bean is null, nothing is added and the saved copy
                    // is used instead.
                    if (APP_INFO_MAP.isNotEmpty()) {
                        appInfoCallback.onSuccess(APP_INFO_MAP)
                    } else {
                        fetchCacheDataAsJson(appInfoCallback)
                    }
                }
            }
            onFailed {
                fetchCacheDataAsJson(appInfoCallback)
            }
        }
    }

    /**
     *获取后台应用相关图的配置
     * */
    fun getAppIcon(packageName: String?, appIconInfoCallback: AppIconInfoCallback) {
        if (APP_ICON_MAP.isNotEmpty()) {
            LogUtils.d(TAG, "getAppIcon() cache -> APP_ICON_MAP: $APP_ICON_MAP")
            appIconInfoCallback.onSuccess(APP_ICON_MAP)
            return
        }

        val apiBuilder =
            if (TextUtils.isEmpty(packageName)) createCommonBody().build() else createCommonBody().add(
                APP_ICON_REQUEST_KEY, packageName
            ).build()

        remoteDataSource.enqueueOrigin({ it.getAppIcon(apiBuilder) }, false) {
            onSuccess {
                if (it.errorCode == null || it.errorCode != 1000) {
                    fetchCacheData(appIconInfoCallback)

                } else {
                    it.icons?.forEach { iconBean ->
                        iconBean?.let {
                            // Stores the icon field as is, so a bean without an icon still adds
                            // its package with a null value.
                            APP_ICON_MAP[it.packageName] = it.icon
                        }
                    }
                    LogUtils.d(TAG, "getAppIcon() net -> APP_ICON_MAP: $APP_ICON_MAP")

                    if (APP_ICON_MAP.isNotEmpty()) {
                        // The callback runs before saving, so a failure to save never affects the
                        // reported result.
                        appIconInfoCallback.onSuccess(APP_ICON_MAP)

                        // 缓存
                        try {
                            // Here it is the whole response, errorCode 1000 included, so a later
                            // read from the cache passes the same success check.
                            val json = Gson().toJson(it)
                            ContextUtil.getContext().getSharedPreferences(SP_NAME_APP_ICON, Context.MODE_PRIVATE).edit()
                                .putString(SP_KEY_APP_ICON, json).apply()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.d(TAG, "getAppIcon() -> cache save fail!")
                        }
                    } else {
                        // The response was successful but gave no entries, so the previously saved
                        // response is used and the current one is not saved.
                        fetchCacheData(appIconInfoCallback)
                    }
                }
            }
            onFailed {
                fetchCacheData(appIconInfoCallback)
            }
        }
    }

    /**
     * Reads the response saved by getAppIcon and builds a fresh map of package name to bean JSON.
     * The map is never stored in APP_INFO_MAP, so the next getAppInfo call sends a request again.
     */
    internal fun fetchCacheDataAsJson(appIconInfoCallback: AppIconInfoCallback) {
        try {
            val cacheStr = ContextUtil.getContext()
                .getSharedPreferences(SP_NAME_APP_ICON, Context.MODE_PRIVATE)
                .getString(SP_KEY_APP_ICON, "")

            // An empty or missing saved string leads straight to the null branch, which reports
            // onError.
            val mCardAppIconBean: CardAppIconBean? = if (!TextUtils.isEmpty(cacheStr)) {
                LogUtils.d(TAG, "getAppIcon() onFailed -> 使用缓存: $cacheStr")
                Gson().fromJson(cacheStr, CardAppIconBean::class.java)
            } else {
                null
            }
            mCardAppIconBean?.let {
                if (it.errorCode == null || it.errorCode != 1000) {
                    // cached response was not successful; nothing is reported
                } else {
                    val map = mutableMapOf<String?, String?>()
                    it.icons?.forEach {
                        it?.let {
                            map[it.packageName] = Gson().toJson(it)
                        }
                    }
                    LogUtils.d(TAG, "getAppIcon() onFailed -> 获取到缓存: $map")

                    if (map.isNotEmpty()) {
                        appIconInfoCallback.onSuccess(map)
                    } else {
                        appIconInfoCallback.onError(APP_ICON_ERROR)
                    }
                }
            }
            // Also covers Gson returning null for a blank or literal-null JSON string.
            if (mCardAppIconBean == null) {
                appIconInfoCallback.onError(APP_ICON_ERROR)
            }

        } catch (e: Exception) {
            // Errors from SharedPreferences access or malformed JSON end here as the same onError
            // message.
            appIconInfoCallback.onError(APP_ICON_ERROR)
        }
    }

    /**
     * Same steps as fetchCacheDataAsJson, except that each value is the bean's icon field, which
     * matches what getAppIcon puts in APP_ICON_MAP.
     */
    internal fun fetchCacheData(appIconInfoCallback: AppIconInfoCallback) {
        try {
            val cacheStr = ContextUtil.getContext()
                .getSharedPreferences(SP_NAME_APP_ICON, Context.MODE_PRIVATE)
                .getString(SP_KEY_APP_ICON, "")

            val mCardAppIconBean: CardAppIconBean? = if (!TextUtils.isEmpty(cacheStr)) {
                LogUtils.d(TAG, "getAppIcon() onFailed -> 使用缓存: $cacheStr")
                Gson().fromJson(cacheStr, CardAppIconBean::class.java)
            } else {
                null
            }
            mCardAppIconBean?.let {
                if (it.errorCode == null || it.errorCode != 1000) {
                    // cached response was not successful; nothing is reported
                } else {
                    val map = mutableMapOf<String?, String?>()
                    it.icons?.forEach {
                        it?.let {
                            map[it.packageName] = it.icon
                        }
                    }
                    LogUtils.d(TAG, "getAppIcon() onFailed -> 获取到缓存: $map")

                    if (map.isNotEmpty()) {
                        appIconInfoCallback.onSuccess(map)
                    } else {
                        appIconInfoCallback.onError(APP_ICON_ERROR)
                    }
                }
            }
            if (mCardAppIconBean == null) {
                appIconInfoCallback.onError(APP_ICON_ERROR)
            }

        } catch (e: Exception) {
            appIconInfoCallback.onError(APP_ICON_ERROR)
        }
    }

    /**
     * 构建请求体
     * @return FormBody.Builder
     */
    private fun createCommonBody(): FormBody.Builder {
        // Returns the builder unbuilt, so callers can still add packageName before calling
        // build(); is_recommend is always sent as 1.
        val platformInfo = PlatformInfo.getInstance()
        return FormBody.Builder().add("client_type", platformInfo.client_type).add("dnum", platformInfo.dnum)
            .add("resolution", platformInfo.resolution).add("app_version", platformInfo.app_version)
            .add("sys_version", platformInfo.sys_version).add("mac", platformInfo.mac).add("is_recommend", "1")
    }
}
