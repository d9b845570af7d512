/*
 * Loads one subject's detail from a network service and keeps the user's subscription record for
 * that topic in a local database, reporting load progress through LiveData. loadSubjectDetail is
 * meant to run first: it reads any stored subscription and fills the subject bean that the
 * getters, the voice-command builder and the unsubscribe message read. subscribe, updateStageInfo
 * and unSubscribe change the in-memory record, mCurrentSubjectSubscribeInfo, right away. They then
 * persist it on a single-thread dispatcher, so database writes apply in call order. Stage visits
 * are counted per name on that record and later joined into a localized unsubscribe message.
 */
package com.ralsadex.mlauncher.subject.detail

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.http.HttpClientManager
import com.ralsadex.mlauncher.subject.http.SubjectDetailService
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.CardBackground
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectDetailResponse
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectSubscribeInfo
import com.ralsadex.mllauncher.mlcommon.data.dao.SubjectSubscribeInfoDao
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import com.ralsadex.mllauncher.mlwidget.widgetoperate.WidgetOperateImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class SubjectDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val mService: SubjectDetailService = HttpClientManager.getInstance().createSubjectDetailService();
    private val LAUNCHER_ID = "YOUR_LAUNCHER_ID"
    private val TEMPLATE_ID = "2"

    /**
     * Carries only Loading, Success or Failure. The payloads are empty, so observers must read
     * subjectDetailData after Success.
     */
    private val _LoadState = MutableLiveData<NetworkResult<Any>>()
    private var _SubjectDetailListData: SubjectBean? = null

    val loadState: MutableLiveData<NetworkResult<Any>>
        get() = _LoadState

    val subjectDetailData: SubjectBean?
        get() = _SubjectDetailListData
    val cardBackground: CardBackground?
        get() = subjectDetailData?.cardBackground

    /**
     * Non-null means subscribed. It is set by the database lookup in loadSubjectDetail or by
     * subscribe, and cleared by unSubscribe.
     */
    private var mCurrentSubjectSubscribeInfo: SubjectSubscribeInfo? = null

    private val mSubjectSubscribeInfoDao: SubjectSubscribeInfoDao =
        AppDatabase.getInstance(application).subjectSubscribeInfoDao()

    // Subscription writes run one at a time, in the order they were requested.
    private val mSubscribeDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onCleared() {
        super.onCleared()
        // Closes the executor behind mSubscribeDispatcher so its thread is released with the
        // ViewModel.
        mSubscribeDispatcher.close()
    }

    companion object {
        const val SUBSCRIBE = "subscribe"
        const val UN_SUBSCRIBE = "unSubscribe"
        const val ADD_TO_STAGE = "add2Stage"
        private const val TAG = "SubjectDetailViewModel"
    }

    fun hasSubscribe(): Boolean {
        return mCurrentSubjectSubscribeInfo != null
    }

    fun loadSubjectDetail(topicId: String) {
        // setValue runs synchronously on the calling thread. The background work below reports its
        // results with postValue instead.
        _LoadState.setValue(NetworkResult.Loading(Any()))
        viewModelScope.launch(Dispatchers.IO) {
            try {
                mCurrentSubjectSubscribeInfo =
                    mSubjectSubscribeInfoDao.queryByTopic(topicId)
                val response: SubjectDetailResponse = mService.fetchSubjectDetail(LAUNCHER_ID,TEMPLATE_ID, topicId)
                // An unsuccessful response and an empty topic list are both reported as Failure.
                // Only the first topic of a non-empty list is kept.
                if (!response.isSuccess() || response.topic.isEmpty()) {
                    _LoadState.postValue(NetworkResult.Failure(""))
                } else {
                    _SubjectDetailListData = response.topic.get(0)
                    _LoadState.postValue(NetworkResult.Success(Any()))
                }
            } catch (e: Exception) {
                e.printStackTrace();
                _LoadState.postValue(NetworkResult.Failure(""))
            }
        }
    }
    /**
     * Returns a LiveData that receives true only once the insert has finished on the subscribe
     * dispatcher.
     */
    fun subscribe(topicId: String, componentType: ComponentType) : LiveData<Boolean> {
        Log.i(TAG, "subscribe: ")
        val data = MutableLiveData<Boolean>();
            val info = SubjectSubscribeInfo(
                "",
                "",
                arrayListOf(),
                System.currentTimeMillis()
            )
            info.topic_id = topicId
            info.data = Gson().toJson(componentType)
            // Set before the insert is queued, so hasSubscribe returns true immediately, even
            // before the row is written.
            mCurrentSubjectSubscribeInfo = info
        viewModelScope.launch(mSubscribeDispatcher) {
            mSubjectSubscribeInfoDao.insert(info)
            data.postValue(true);
        }
        return data;
    }

    fun updateStageInfo() {
        // Captures the record now, so a later unSubscribe that clears the field does not change
        // which record this call updates.
        val info = mCurrentSubjectSubscribeInfo
        viewModelScope.launch(mSubscribeDispatcher) {
            info?.let { subjectSubscribeInfo ->
                appendStageInfo(
                    subjectSubscribeInfo.stageInfoList,
                    Scene.currentScene?.displayTitle ?: ""
                )
                // Re-inserts the whole record with its updated stage counts.
                mSubjectSubscribeInfoDao.insert(subjectSubscribeInfo)
            }
        }
    }
    fun unSubscribe(topicId: String) {
        Log.i(TAG, "unSubscribe: $topicId")
        viewModelScope.launch(mSubscribeDispatcher) {
            mSubjectSubscribeInfoDao.deleteByTopicId(topicId)
        }
        // Cleared synchronously while the delete is still queued, so hasSubscribe is false at
        // once.
        mCurrentSubjectSubscribeInfo = null;
        try {
            // The topic's widget id is the numeric topic id offset by 1000000
            val mWidgetId: Int = 1000000 + Integer.parseInt(topicId)
            Log.i(TAG, "unSubscribe: $mWidgetId")
            WidgetOperateImpl.getWidgetOperate()
                .removeWidget(getApplication<Application>() as Context, mWidgetId, null)
        } catch (e: Exception) {
        }
    }

    /**
     * Keeps one entry per stage name. For [("Home",2)], the name "Home" raises its count to 3,
     * while "Work" appends ("Work",1).
     */
    private fun appendStageInfo(
        stageInfoList: java.util.ArrayList<StageInfo>,
        stageName: String
    ) {
        stageInfoList?.let {
            for (stageInfo in stageInfoList) {
                if (stageInfo.stageName == stageName) {
                    stageInfo.count = stageInfo.count + 1
                    // Returning here stops the append below, so a name already in the list never
                    // gets a second entry.
                    return
                }
            }
            stageInfoList?.add(StageInfo(stageName, 1));
        }
    }

    /**
     * Returns "" when there is no subscription or no recorded stage. Otherwise it joins the stage
     * names with a separator character and formats them with the subject title.
     */
    fun getUnSubscribeInfo() : String {
        Log.i(TAG, "getUnSubscribeInfo: $mCurrentSubjectSubscribeInfo")
        var result = ""
        mCurrentSubjectSubscribeInfo?.let { subjectSubscribeInfo ->
            if (!subjectSubscribeInfo.stageInfoList.isEmpty()) {
                val builder = StringBuilder()
                // Two or more stages select the _2 string resource, and exactly one selects the _1
                // resource. For stages A and B, the text is A, the separator, then B, formatted
                // with resource _2.
                val hasMoreThanOneStage = subjectSubscribeInfo.stageInfoList.size >= 2
                for (index in 0 until subjectSubscribeInfo.stageInfoList.size) {
                    builder.append(subjectSubscribeInfo.stageInfoList[index].stageName)
                    if (index != subjectSubscribeInfo.stageInfoList.size - 1) {
                        builder.append("和")
                    }
                }
                val subjectName = _SubjectDetailListData?.title ?: ""
                result = if (hasMoreThanOneStage) {
                    getApplication<Application>().getString(
                        R.string.ml_subject_un_subscribe_info_2,
                        builder.toString(),
                        subjectName
                    )
                } else {
                    getApplication<Application>().getString(
                        R.string.ml_subject_un_subscribe_info_1,
                        builder.toString(),
                        subjectName
                    )
                }
            }
        }
        return result
    }

    /**
     * Builds a JSON-style fragment of key-to-phrase arrays without enclosing braces, ending in a
     * comma. It returns "" when no detail or resource list is loaded.
     */
    fun getVoiceCommandInfo(): String {
        val builder = StringBuilder()
        subjectDetailData?.let { data ->
            data.resource
                ?.let {
                    builder.append("\"pageControl\"")
                        .append(":")
                        .append("[\"\$P(PAGE)\",\"\$P(SELECT)\"],")
                        .append("\"" + SUBSCRIBE + "\"")
                        .append(":")
                        .append("[\"订阅\",\"立即订阅\"],")
                        .append("\"" + UN_SUBSCRIBE + "\"")
                        .append(":")
                        .append("[\"取消订阅\",\"已订阅\"],")
                        .append("\"" + ADD_TO_STAGE + "\"")
                        .append(":")
                        .append("[\"添加到桌面\"],")
                    // Each resource is keyed by its list position. For titles ["X","Y"], this adds
                    // "0": [ "X"],"1": [ "Y"], matching the indexes passed to getSubjectBean.
                    it.forEachIndexed { index, subjectResourceBean ->
                        builder.append("\"$index\"")
                            .append(": [ \"")
                            .append(subjectResourceBean.title).append("\"],")
                    }
                }
        }
        return builder.toString()
    }

    /**
     * The index must fall within the resource list, or get throws. The result is null when no
     * detail or resource list is loaded.
     */
    fun getSubjectBean(index: Int): SubjectResourceBean? {
        return _SubjectDetailListData?.resource?.get(index)
    }

    /**
     * True only when a detail was loaded and its resource list is non-null. The list may still be
     * empty.
     */
    fun hasRequestSuccess(): Boolean {
        return _SubjectDetailListData != null && null != _SubjectDetailListData?.resource
    }

}
