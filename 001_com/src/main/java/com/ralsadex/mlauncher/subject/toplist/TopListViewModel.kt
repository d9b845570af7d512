/*
 * Fetches the billboard entries for a top-list group from the remote service on the IO dispatcher,
 * keeps them in memory and reports Loading, then Success or Failure, through loadState. Observers
 * should read billboardList only after Success, because the list is replaced on the background
 * thread just before Success is posted. A DAO from TopListDatabase can store the list as one JSON
 * snapshot and read it back. The chosen top ID is kept through TopListConfig, and exposure events
 * go to BIReporter.
 */
package com.ralsadex.mlauncher.subject.toplist

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.TopListDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectBillboardBean
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectTopListBean
import com.ralsadex.mllauncher.mlcommon.data.bean.TopList
import com.ralsadex.mllauncher.mlcommon.data.dao.TopListDao
import com.ralsadex.mllauncher.mlcommon.data.remote.service.MlApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TopListViewModel:MlBaseViewModel() {
    private var mTopListDao: TopListDao
    private var mLoadState: MutableLiveData<NetworkResult<Any>> = MutableLiveData()
    /**
     * This list is replaced as a whole on success, never added to, so it stays empty until the
     * first successful load.
     */
    private var mBillboardList: ArrayList<SubjectBillboardBean> = ArrayList()

    val loadState: MutableLiveData<NetworkResult<Any>>
        get() = mLoadState

    val billboardList: ArrayList<SubjectBillboardBean>
        get() = mBillboardList

    init {
        val context = ContextUtil.getContext()
        // The DAO is opened once, with the context from ContextUtil, and reused by both cache
        // helpers.
        mTopListDao = TopListDatabase.getInstance(context).topListDao()
    }

    fun loadTopListData(top_group_id: String) {
        // Loading is posted before the request starts; postValue is used because later updates
        // come from an IO coroutine.
        mLoadState.postValue(NetworkResult.Loading(Any()))

        // The body is the shared request fields plus the group ID under the top_group_id key.
        val requestBody = createCommonBody().add(TOP_GROUP_ID, top_group_id).build()
        val topListCall: suspend (MlApiService) -> SubjectTopListBean = {
             s ->
            s.getTopListData(requestBody)
        }
        viewModelScope.launch(Dispatchers.IO){
            getRemoteDataSource().enqueueOrigin(
                service = topListCall,
                isBodyNeedParsed = false
            ) {
                onSuccess {
                    // A null tops field counts as failure, so Success always means a non-null
                    // list. An empty list still counts as Success.
                    if (it.tops == null) {
                        dealFail()
                    } else {
                        // The list is assigned before Success is posted, so an observer that
                        // reacts to Success sees the new entries.
                        mBillboardList = it.tops!!
                        mLoadState.postValue(NetworkResult.Success(""))
                    }
                }
                onFailed {
                    dealFail()
                }
            }
        }
    }

    fun saveTopId(topId: String?) {
        TopListConfig.saveTopIdFromSp(topId)
    }

    fun getTopId(): String? {
        return TopListConfig.getTopIdBySp()
    }

    private fun dealFail() {
        mLoadState.postValue(NetworkResult.Failure(""))
    }

    private fun cacheBillboardData(billboardList: ArrayList<SubjectBillboardBean>) {
        try {
            // The table is cleared first so that only this snapshot stays after a good insert. Any
            // exception is only logged, so a failed insert can leave the table empty.
            mTopListDao.deleteAll()
            mTopListDao.insert(TopList(billboardList = Gson().toJson(billboardList)))
        } catch (e: Exception) {
            Logger.i(TAG, "cacheBillboardData occur error:" + e.message)
        }
    }

    private fun loadDataBase(): ArrayList<SubjectBillboardBean>? {
        // This returns null for a null result, an empty table or an empty JSON string. Only the
        // first row is read, which matches the single-row snapshot.
        val cacheTopList = mTopListDao.queryAll() ?: return null
        if (!cacheTopList.isNullOrEmpty()) {
            val topList = cacheTopList.get(0)
            if (!TextUtils.isEmpty(topList.billboardList)) {
                // The TypeToken keeps the generic element type so Gson can build
                // SubjectBillboardBean items.
                val type = object : TypeToken<ArrayList<SubjectBillboardBean?>?>() {

                }.type

                return Gson().fromJson<ArrayList<SubjectBillboardBean>>(
                    topList.billboardList,
                    type
                )
            }
        }
        return null
    }

    /**
     * [position] top in billboard
     * [billboard] billboard's info for report
     */
    fun biReportData(billboard: SubjectBillboardBean?, position: Int) {
        try {
            // A billboard with no mediaNum sends no events at all, not even for its resources.
            if (null == billboard || TextUtils.isEmpty(billboard.mediaNum)) return
            BIReporter.report_3117A3D934(
                position.toString(),
                billboard.mediaNum,
                billboard.topName
            )
            // One event is sent per resource at the same position; a null entry sends a null vid.
            billboard.topResources?.forEach {
                BIReporter.report_302AE5F368(
                    position.toString(),
                    billboard.mediaNum,
                    it?.vid
                )
            }
        } catch (e: Exception) {
            Logger.i(TAG, "report data occur exception:${e.message}")
        }
    }

    companion object {

        const val TAG = "TopListViewModel"

        const val TOP_GROUP_ID = "top_group_id"
    }
}
