/*
 * Loads the daily recommended topic for a screen, first from a one-row Room cache stamped with the
 * current day and then from the network. A call to loadSubjectDetail runs both phases in one IO
 * coroutine. mSubjectBean carries state between the phases: once the cache has filled it, the
 * network result is only written back to the database and is not shown. The UI watches loadState,
 * which moves from Loading to Success or Failure. It then reads recommendVideoList and
 * getBackground, which are filled before Success is posted.
 */
package com.ralsadex.mlauncher.subject.recommend

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.http.HttpClientManager
import com.ralsadex.mlauncher.subject.http.SubjectDetailService
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.DailyRecommend
import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean
import com.ralsadex.mllauncher.mlcommon.data.dao.DailyRecommendDao
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DailyRecommendViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "DailyRecommendViewModel"

        /**
         * Day-granular stamp: the cache stays valid only while the stored string equals today's
         * formatted date.
         */
        private val mDateFormat = SimpleDateFormat("yyyy-MM-dd")
        private val mGson = Gson()
    }

    /**
     * Each cached row holds the whole SubjectBean as JSON, next to the date it was saved.
     */
    private var mDailyRecommendDao : DailyRecommendDao = AppDatabase.getInstance(application).dailyRecommendDao()

    private val mService = HttpClientManager.getInstance().createSubjectDetailService()

    private val LAUNCHER_ID = "YOUR_LAUNCHER_ID"
    private val TEMPLATE_ID = "2"

    /**
     * Non-null once the cache or the network has supplied data; later phases check it to decide
     * whether a failure still needs to be reported.
     */
    private var mSubjectBean: SubjectBean? = null
    private val _LoadState = MutableLiveData<NetworkResult<Any>>()

    /**
     * Filled on the IO thread and exposed directly, so readers should use it after Success is
     * posted.
     */
    private val _RecommendSubjectList = ArrayList<SubjectResourceBean>()

    val loadState: MutableLiveData<NetworkResult<Any>>
        get() = _LoadState

    val recommendVideoList: ArrayList<SubjectResourceBean>
        get() = _RecommendSubjectList

    fun getSubjectBean() : SubjectBean? {
        return mSubjectBean
    }

    /**
     * Returns the url of the first background entry, or an empty string when there is no bean, the
     * list is empty or the url is null.
     */
    fun getBackground() : String {
        return if (mSubjectBean != null) {
            mSubjectBean?.subjectBg
                ?.takeIf { it.isNotEmpty() }
                ?.get(0)?.url ?: ""
        } else {
            ""
        }
    }

    fun loadSubjectDetail(topicId: String) {
        // Set synchronously, so this must be called on the main thread; updates from the coroutine
        // use postValue.
        _LoadState.value = NetworkResult.Loading(Any())

        viewModelScope.launch (Dispatchers.IO){
            try {
                // Cache phase: a read or parse error is printed and then ignored, so the network
                // phase still runs.
                val dailyRecommendCache = loadDataBase()
                if (dailyRecommendCache != null) {
                    val subjectDetailBean = formatSubjectBean(dailyRecommendCache.dataJson)
                    if (subjectDetailBean != null) {
                        Logger.i(TAG, "使用缓存数据")
                        mSubjectBean = subjectDetailBean
                        _RecommendSubjectList.clear()
                        _RecommendSubjectList.addAll(mSubjectBean!!.resource)
                        _LoadState.postValue(NetworkResult.Success(""))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Network phase runs even after a cache hit, so the database is refreshed for the next
            // load.
            try {
                Logger.i(TAG, "loadSubjectDetail: $topicId")
                val response = mService.fetchSubjectDetail(LAUNCHER_ID, TEMPLATE_ID, topicId)
                // Failure is posted only when the cache showed nothing, so the cached content
                // stays on screen.
                if (!response.isSuccess() || response.topic.isEmpty()) {
                    if (mSubjectBean == null) {
                        _LoadState.postValue(NetworkResult.Failure(""))
                    }
                    return@launch
                }

                if (mSubjectBean == null) {
                    Logger.i(TAG, "缓存不合法，使用最新数据")
                    _RecommendSubjectList.clear()
                    _RecommendSubjectList.addAll(response.topic[0].resource)
                    // 缓存数据
                    mSubjectBean = response.topic[0]
                    cacheDailyRecommendData(mSubjectBean)
                    _LoadState.postValue(NetworkResult.Success(""))
                } else {
                    // The fresh topic is stored but not shown until the next load.
                    Logger.i(TAG, "已使用缓存，更新本地数据库")
                    // 每日推荐需要缓存
                    cacheDailyRecommendData(response.topic[0])
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.i(TAG, "loadSubjectDetail: error ${e.message}")
                if (mSubjectBean == null) {
                    _LoadState.postValue(NetworkResult.Failure(""))
                }
            }
        }
    }

    /**
     * Returns null when the JSON cannot be parsed, which the caller treats as an invalid cache.
     */
    private fun formatSubjectBean(dataJson :String?) : SubjectBean? {
        try {
            return Gson().fromJson(dataJson, SubjectBean::class.java)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Only the first row is checked. For example, a row stamped with yesterday's date fails the
     * equality test, so all rows are deleted and null is returned.
     */
    private fun loadDataBase() : DailyRecommend? {
         val dailyRecommends = mDailyRecommendDao.queryAll()
        if (dailyRecommends != null && dailyRecommends.isNotEmpty()) {
            val dailyRecommend = dailyRecommends[0]
            // 判断是否过期
            val now = mDateFormat.format(System.currentTimeMillis())
            if (dailyRecommend.time == now) {
                return dailyRecommend
            } else {
                mDailyRecommendDao.deleteAll()
            }
        }
        return null
    }

    /**
     * Replaces the whole table. Rows are deleted first, and a bean with no resources is not
     * inserted, which leaves the cache empty. Insert errors are swallowed.
     */
    private fun cacheDailyRecommendData(subjectBean :SubjectBean?) {
        Log.i(TAG, "cacheDailyRecommendData: $subjectBean")
        subjectBean?.let {
            val now = mDateFormat.format(System.currentTimeMillis())
            mDailyRecommendDao.deleteAll()
            try {
                // 判断是否有数据
                if (!subjectBean.resource.isNullOrEmpty()) {
                    mDailyRecommendDao.insert(DailyRecommend(now, mGson.toJson(subjectBean)))
                }
            }catch (e :Exception) {
            }
        }
    }


}
