/*
 * Keeps the subject screen's update information in one SubjectUpdateInfoBean. The bean is fed by
 * the upgrade SDK's QueryResult.UpdateInfo through the updateInfo setter and persisted as a JSON
 * row through CheckUpdateDao. loadUpdateInfoData reads that row back on the IO dispatcher and
 * publishes it through updateInfoLiveData, while cacheSubjectUpdateInfoData writes the current
 * bean out. changeSubjectUpdateInfoToQueryResult converts a bean back into the SDK type. The
 * update status number is passed through to UpdateStatusConfig rather than held here.
 */
package com.ralsadex.mlauncher.subject.update

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.mlcommon.data.CheckUpdateDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.CheckUpdateInfo
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectUpdateInfoBean
import com.ralsadex.mllauncher.mlcommon.data.dao.CheckUpdateDao
import com.ralsadex.upgrade.sdk.core.QueryResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckUpdateViewModel(application: Application) : AndroidViewModel(application) {

    private var mCheckUpdateDao: CheckUpdateDao = CheckUpdateDatabase.getInstance(application).checkUpdateDao()

    /**
     * Starts as empty strings and zeros so the setter has an object to write into before any cache
     * load finishes.
     */
    private var mSubjectUpdateInfoBean: SubjectUpdateInfoBean = SubjectUpdateInfoBean("", "", 0, "", 0, 0, "", 0)

    private var mUpdateInfoLiveData: MutableLiveData<SubjectUpdateInfoBean> = MutableLiveData<SubjectUpdateInfoBean>()

    companion object {
        private const val TAG = "CheckUpdateViewModel"
    }

    val updateInfoLiveData: MutableLiveData<SubjectUpdateInfoBean>
        get() = mUpdateInfoLiveData

    fun loadUpdateInfoData() {
        viewModelScope.launch(Dispatchers.IO) {
            val updateInfo = loadDataBase()
            // A missing or unreadable cache keeps the current bean, but null is still posted, so
            // observers can receive null.
            if (updateInfo != null) {
                mSubjectUpdateInfoBean = updateInfo
            }
            // postValue is needed because this coroutine runs off the main thread, and LiveData
            // hands the value to observers on the main thread.
            mUpdateInfoLiveData.postValue(updateInfo)
        }
    }

    /**
     * 保存升级状态
     */
    fun saveUpdateStatus(updateStatus: Int) {
        UpdateStatusConfig.saveUpdateStatus(updateStatus)
    }

    /**
     * 获取升级状态
     */
    val updateStatus: Int
        get() = UpdateStatusConfig.getUpdateStatus()

    /**
     * 从检测更新sdk拿到的更新信息处理，赋值给mSubjectUpdateInfoBean
     */
    var updateInfo: QueryResult.UpdateInfo? = null
        set(updateInfo) {
        field = updateInfo
        // A null result leaves the bean's fields as they were, and only the backing field becomes
        // null.
        if (updateInfo != null) {
            mSubjectUpdateInfoBean.packageName = updateInfo.packageName
            mSubjectUpdateInfoBean.versionName = updateInfo.versionName
            mSubjectUpdateInfoBean.versionCode = updateInfo.versionCode
            mSubjectUpdateInfoBean.updateInfo = updateInfo.updateInfo
            mSubjectUpdateInfoBean.updateMode = updateInfo.updateMode
            mSubjectUpdateInfoBean.taskId = updateInfo.taskId
            mSubjectUpdateInfoBean.icon = updateInfo.icon
        }
    }

    /**
     * SubjectUpdateInfoBean转化成更新SDK需要的bean
     */
    fun changeSubjectUpdateInfoToQueryResult(subjectUpdateInfoBean: SubjectUpdateInfoBean?): QueryResult.UpdateInfo {
        val updateInfo = QueryResult.UpdateInfo()
        if (subjectUpdateInfoBean != null) {
            updateInfo.packageName = subjectUpdateInfoBean.packageName
            updateInfo.versionName = subjectUpdateInfoBean.versionName
            // Nullable numbers default to 0. A null bean yields an SDK object with none of these
            // fields assigned.
            updateInfo.versionCode = subjectUpdateInfoBean.versionCode ?: 0
            updateInfo.updateInfo = subjectUpdateInfoBean.updateInfo
            updateInfo.updateMode = subjectUpdateInfoBean.updateMode ?: 0
            updateInfo.taskId = subjectUpdateInfoBean.taskId ?: 0
            updateInfo.icon = subjectUpdateInfoBean.icon
        }
        return updateInfo
    }

    /**
     * 缓存SubjectUpdateInfoBean数据库
     */
    fun cacheSubjectUpdateInfoData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Deleting first keeps the table at a single row, which is the one loadDataBase
                // reads as data[0].
                mCheckUpdateDao.deleteAll()
                // The bean is serialised as it stands when this coroutine runs, so the updateInfo
                // setter must have been applied before this call to be included.
                mCheckUpdateDao.insert(CheckUpdateInfo(cyberUiUpdateInfo = Gson().toJson(mSubjectUpdateInfoBean)))
            } catch (e: Exception) {
                // Database errors are only logged, and the caller receives no signal.
                Logger.e(TAG, "cacheSubjectUpdateInfoData occur error:${e.message}")
            }
        }
    }

    /**
     * 读取缓存的升级信息
     */
    private fun loadDataBase(): SubjectUpdateInfoBean? {
        val data: List<CheckUpdateInfo>? = mCheckUpdateDao.queryAll()

        // A null list and an empty list both lead to null, like a row whose JSON fails to parse.
        return if (data == null) {
            null
        } else if (data.isNotEmpty()) {
            formatSubjectUpdateInfoBean(data[0].cyberUiUpdateInfo)
        } else {
            null
        }
    }

    /**
     * Malformed JSON is caught and turned into null instead of failing the load.
     */
    private fun formatSubjectUpdateInfoBean(dataJson: String): SubjectUpdateInfoBean? = try {
        Gson().fromJson(dataJson, SubjectUpdateInfoBean::class.java)
    } catch (e: Exception) {
        null
    }
}
