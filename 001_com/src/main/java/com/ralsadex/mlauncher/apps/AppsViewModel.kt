/*
 * Builds and maintains a launcher app list that is split into a user group and a system group,
 * each headed by an AppHeaderItem, and publishes changes through LiveData. The constructor
 * registers a callback with the app observer and loads per-app stage records into a cache. A
 * callback with several apps, or any mode other than 4, triggers loadApp to rebuild the whole
 * list. A single-app mode-4 callback removes just that row through appRemoved, clears its stage
 * data and counts the removal. onCleared unregisters the callback, and a shared class-level lock
 * serialises list rebuilds, removals and resets of the removal count.
 */
package com.ralsadex.mlauncher.apps

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.apputil.core.IAppUtilApi
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.apps.bean.AppHeaderItem
import com.ralsadex.mlauncher.apps.bean.NetworkResult
import com.ralsadex.mlauncher.apps.utils.AppsUtil
import com.ralsadex.mlauncher.apps.R
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class AppsViewModel : AndroidViewModel {
    private val _AppLoadState = MutableLiveData<NetworkResult<Boolean?>> ()
    private val _AppActionState = MutableLiveData<ApplicationInfo> ()
    private val _AppListUpdateState = MutableLiveData<UpdateListRowBean> ()
    /**
     * Counts single-app removals since the last full load; loadApp and consumeRemoveCount both
     * reset it to zero.
     */
    private var mRemoveCount: Int = 0

    val appLoadState: MutableLiveData<NetworkResult<Boolean?>>
        get() = _AppLoadState
    val appActionState: MutableLiveData<ApplicationInfo>
        get() = _AppActionState
    val appListUpdateStage: MutableLiveData<UpdateListRowBean>
        get() = _AppListUpdateState
    /**
     * Flat adapter data laid out as the user header, the user apps, the system header, then the
     * system apps; a header is present only if its group is non-empty.
     */
    private val mAppDataList = ArrayList<Any>()
    private val mUserAppList = ArrayList<ApplicationInfo>()
    private val mSystemAppList = ArrayList<ApplicationInfo>()
    private val mAppStageInfoDao: AppStageInfoDao
    /**
     * Stage records keyed by package name only, while the database rows are keyed by package and
     * class name.
     */
    private val mAppStageInfoMap = ConcurrentHashMap<String, AppStageInfo>()

    private val mAppsSimpleCallback: AppsSimpleCallbacks = object : AppsSimpleCallbacks {
        override fun onAppsChanged(icons: List<ApplicationInfo>?, modeType: Int) {
            // A null or empty list carries nothing to apply.
            if (icons == null || icons.size  == 0) {
                return
            }
            Log.d(TAG, "onAppsChanged: " + icons.size + " :  " + modeType)
            // With more than one app changed, the list is rebuilt instead of patched row by row.
            if (icons.size > 1) {
                loadApp()
                return
            }
            when (modeType) {
                1, 2, 3 -> loadApp()
                // a single app was removed
                4 -> synchronized(AppsViewModel::class) {
                    ++mRemoveCount
                    val applicationInfo = icons[0]

                    Log.i(TAG, "onAppRemoved: " + applicationInfo.title)
                    mAppStageInfoMap.remove(applicationInfo.packageName)
                    deleteAppStageInfo(applicationInfo)
                    appRemoved(applicationInfo)
                    _AppActionState.postValue(icons[0])
                }
                else -> loadApp()
            }
        }

        override fun onAppRemoved(pkgName: String) {
            Log.i(TAG, "onAppRemoved " + pkgName)
        }
    }

    override fun onCleared() {
        super.onCleared()

        CA.of(IAppUtilApi::class.java).appObserver().unregistgerSimpleCallback(mAppsSimpleCallback)
    }

    constructor(application: Application) : super(application) {
        mAppStageInfoDao = AppDatabase.getInstance(application).appStageInfoDao()
        CA.of(IAppUtilApi::class.java).appObserver().registerSimpleCallback(mAppsSimpleCallback)
        // Fills the cache in the background, so getUninstallInfo can return an empty string until
        // this query finishes.
        viewModelScope.launch(Dispatchers.IO) {
            mAppStageInfoDao.queryAll().forEach {
                mAppStageInfoMap[it.packageName] = it
            }
        }
    }

    fun getAppDataList(): ArrayList<Any> {
        return mAppDataList
    }

    fun getRemoveCount(): Int {
        return mRemoveCount
    }

    fun consumeRemoveCount() {
        synchronized(AppsViewModel::class) {
            Logger.d(TAG, "consume remove count " + mRemoveCount)
            mRemoveCount = 0
        }
    }

    private fun deleteAppStageInfo(appInfo: ApplicationInfo) {
        Log.i(TAG, "deleteAppStageInfo: " + appInfo.packageName)
        viewModelScope.launch(Dispatchers.IO) {
            mAppStageInfoDao.deleteByPackageName(
                appInfo.componentName.packageName,
                appInfo.componentName.className
            )
        }
    }

    /**
     * Apps not found in mAppDataList are ignored. For a system app the header sits after the user
     * header and user apps: with 3 user apps the data is [header, u1, u2, u3, system header, ...],
     * so it is at 3 + 1 = 4, or at 0 when there are no user apps.
     */
    private fun appRemoved(app: ApplicationInfo) {
        val index = mAppDataList.indexOf(app)
        if (index >= 0) {
            mAppDataList.removeAt(index)
            // An app that is not in the user list is treated as a system app.
            val isUserApp = mUserAppList.remove(app)
            if (!isUserApp) {
                mSystemAppList.remove(app)
            }
            var isRemoveHeader = false
            if (isUserApp && mUserAppList.size == 0) {
                // The last user app is gone, so the now-empty user header at index 0 is dropped,
                // and the observer is told through isRemoveHeader.
                mAppDataList.removeAt(0)
                isRemoveHeader = true
            } else if (isUserApp) {
                val `object` = mAppDataList[0]
                if (`object` is AppHeaderItem) {
                    `object`.setAppCount(mUserAppList.size)
                }
            } else {
                val `object` = mAppDataList[if (mUserAppList.size > 0) mUserAppList.size + 1 else 0]
                if (`object` is AppHeaderItem) {
                    `object`.setAppCount(mSystemAppList.size)
                }
            }
            // Sets the value directly rather than posting it; the index is the app's position
            // before it was removed.
            _AppListUpdateState.value = UpdateListRowBean(index, isRemoveHeader)
        }
    }

    fun loadApp() {
        viewModelScope.launch(Dispatchers.IO) {
            Log.i(TAG, "loadApp: ")
            synchronized(AppsViewModel::class) {
                // Skips the rebuild while the observer is still loading all apps.
                if (CA.of(IAppUtilApi::class.java).appObserver().isAllAppsLoading) {
                    return@launch
                }
                val data = CA.of(IAppUtilApi::class.java)
                    .getAllAppList(0,false)
                var hasSystemApp = false
                for (applicationInfo in data) {
                    if (applicationInfo.isSystemApp) {
                        hasSystemApp = true
                        break
                    }
                }
                // A result with no system app is treated as incomplete, and a reload is requested
                // instead of showing it.
                if (data != null && data.isNotEmpty() && hasSystemApp) {
                    dealAppsData(data)
                    mRemoveCount = 0
                    // Posts null rather than a row bean to mark a full refresh.
                    _AppListUpdateState.postValue(null)
                    _AppLoadState.postValue(NetworkResult.Success(true))
                } else {
                    CA.of(IAppUtilApi::class.java).reloadApp(
                        getApplication<Application>(),
                        true
                    )
                }
            }
        }
    }

    fun getUserAppSize(): Int {
        return mUserAppList.size
    }

    fun getSystemAppSize(): Int {
        return mSystemAppList.size
    }

    private fun dealAppsData(data: List<ApplicationInfo>) {
        mAppDataList.clear()
        mUserAppList.clear()
        mSystemAppList.clear()
        for (applicationInfo in data) {
            // Groups apps with AppsUtil.isSystemApp, not with the isSystemApp flag that loadApp
            // checks.
            if (AppsUtil.isSystemApp(getApplication<Application>(), applicationInfo.packageName)) {
                mSystemAppList.add(applicationInfo)
            } else {
                mUserAppList.add(applicationInfo)
            }
        }
        // If a comparator throws, the exception is only printed and the lists keep their query
        // order.
        try {
            Collections.sort(
                mSystemAppList, CA.of(
                    IAppUtilApi::class.java
                ).getConfigApi().APP_INSTALL_AND_TOP_WEIGHT()
            )
            Collections.sort(
                mUserAppList, CA.of(
                    IAppUtilApi::class.java
                ).getConfigApi().APP_INSTALL_AND_TOP_WEIGHT()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mUserAppList.size > 0) {
            mAppDataList.add(AppHeaderItem(KEY_USER, mUserAppList.size))
            mAppDataList.addAll(mUserAppList)
        }
        if (mSystemAppList.size > 0) {
            mAppDataList.add(AppHeaderItem(KEY_SYSTEM, mSystemAppList.size))
            mAppDataList.addAll(mSystemAppList)
        }
    }

    fun insertAppStageInfo(applicationInfo: ApplicationInfo?, stageName: String) {
        if (applicationInfo == null) {
            return
        }
        Log.i(TAG, "insertAppStageInfo: ")
        viewModelScope.launch(Dispatchers.IO) {
            // Increments the stage count on an existing row, or creates a row whose first stage
            // has a count of 1, then refreshes the cache entry.
            var stageInfo = mAppStageInfoDao.query(applicationInfo.componentName.packageName, applicationInfo.componentName.className)
            if (stageInfo != null) {
                appendStageInfo(stageInfo.stageInfoList, stageName)
                mAppStageInfoDao.update(stageInfo)
            } else {
                stageInfo = AppStageInfo(applicationInfo.componentName.packageName, applicationInfo.componentName.className)
                stageInfo.stageInfoList.add(StageInfo(stageName, 1))
                mAppStageInfoDao.insert(stageInfo)
            }
            mAppStageInfoMap[stageInfo.packageName] = stageInfo
        }
    }

    /**
     * Joins the cached stage names with "和". For stages A and B, the builder holds "A和B" with
     * count 2, so the second string resource is used, with the title passed both before and after
     * the names. An app with no stages returns an empty string.
     */
    fun getUninstallInfo(packageName: String, title: String): String {
        val builder = StringBuilder()
        var count = 0
        mAppStageInfoMap[packageName]?.let {
            for (index in it.stageInfoList.indices) {
                val info = it.stageInfoList[index]
                count++
                builder.append(info.stageName)
                if (index != it.stageInfoList.size - 1) {
                    builder.append("和")
                }
            }
        }
        return if (builder.toString().isNotEmpty()) {
            getApplication<Application>().getString(if (count >= 2) R.string.ml_apps_app_uninstall_info_2 else R.string.ml_apps_app_uninstall_info_1, title, builder.toString(), title)
        } else builder.toString()
    }

    /**
     * Increments the count of the first entry with the same name, or appends a new entry with a
     * count of 1.
     */
    private fun appendStageInfo(stageInfoList: ArrayList<StageInfo>, stageName: String) {
        for (stageInfo in stageInfoList) {
            if (stageInfo.stageName == stageName) {
                stageInfo.count = stageInfo.count + 1
                return
            }
        }
        stageInfoList.add(StageInfo(stageName, 1))
    }

    /**
     * Index 0 is the user header, so the first row of five user apps covers indices 1 to 5. With 3
     * user apps, indices 0 to 3 return true.
     */
    fun isFirstRow(index: Int): Boolean {
        return index <= getUserAppSize().coerceAtMost(5)
    }

    fun isLastRow(app: ApplicationInfo?): Boolean {
        if (app == null) {
            Log.i(TAG, "isLastRow: Null")
            return false
        }
        // Rows hold five apps. With 12 system apps, maxRow is 11 / 5 = 2, so the app at index 10
        // is on row 2 and counts as the last row.
        val row = mSystemAppList.indexOf(app) / 5
        val maxRow: Int = (mSystemAppList.size - 1) / 5
        Log.i(TAG, "isLastRow: $row $maxRow")
        return row == maxRow
    }

    /**
     * removeIndex is a position in mAppDataList; isNeedRemoveUserAppHead reports that the user
     * header at index 0 was removed as well.
     */
    data class UpdateListRowBean(val removeIndex: Int, val isNeedRemoveUserAppHead: Boolean)

    companion object {
        private const val TAG = "AppsViewModel"

        /**
         * Header keys that dealAppsData passes to AppHeaderItem for the user group and the system
         * group.
         */
        const val KEY_USER = "我的应用"
        const val KEY_SYSTEM = "系统应用"
    }
}
