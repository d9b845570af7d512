/*
 * Fetches the component list from the remote service and, before publishing it, appends a group
 * built from subscription records stored in the local database. On success the response goes
 * through queryQuickStartData, which reads the DAO on the IO dispatcher and changes that response
 * object in place; the merged result, or null on failure, is posted to netReqComponent.
 */
package com.ralsadex.mllauncher.mlscene.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase
import com.ralsadex.mllauncher.mlcommon.data.dao.SubjectSubscribeInfoDao
import com.ralsadex.mllauncher.mlcommon.data.dto.Classify
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType
import com.ralsadex.mllauncher.mlcommon.data.dto.ReqComponentsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "MlReqComponentsVM"

/**
 * Desc: request all components
 */
class MlReqComponentsVM : MlBaseViewModel() {

    private val _netReqComponent = MutableLiveData<ReqComponentsBean>()
    /** req component result*/
    val netReqComponent: LiveData<ReqComponentsBean> = _netReqComponent
    /** db */
    private val mSubjectStageInfoDao: SubjectSubscribeInfoDao

    /**
     * The DAO is taken once at construction from AppDatabase.getInstance with the context from
     * ContextUtil, and every later query reuses it.
     */
    init{
        val context = ContextUtil.getContext();
        mSubjectStageInfoDao = AppDatabase.getInstance(context).subjectSubscribeInfoDao()
    }

    /**
     * request components
     */
    fun getReqComponents() {
        getRemoteDataSource().enqueueOrigin(service = {
            val reqBody = createCommonBody().build()
            it.getReqComponents(reqBody)
        }, isBodyNeedParsed = false) {
            onStart {
                Logger.d(TAG,"onStart")
            }
            onSuccess { result ->
                _netReqComponent.value = queryQuickStartData(result)
            }
            onFailed {
                // Observers must accept null here, because a failure replaces any earlier result
                // instead of keeping it.
                _netReqComponent.value = null
                Logger.d(TAG,"onFailed")
            }
            onFinally {
                Logger.d(TAG,"onFinally")
            }
        }
    }

    /**
     * query db and append the subscribed subjects to the response
     */
    private suspend fun queryQuickStartData(data: ReqComponentsBean): ReqComponentsBean {
        return withContext(Dispatchers.IO) {
            val subscribeInfos = mSubjectStageInfoDao.queryAll();
            val components = ArrayList<ComponentType>()
            var componentTypeBean: ComponentType
            for (subscribeInfo in subscribeInfos) {
                try {
                    // A new Gson parses each row; a row whose data is not valid ComponentType JSON
                    // throws, is caught below and is left out.
                    componentTypeBean = Gson().fromJson(subscribeInfo.data, ComponentType::class.java)
                    componentTypeBean.components?.forEach {
                        // Each component that has a first resource gets its resName from the first
                        // title of the first component's first resource, so components titled [a]
                        // and [b] both end with resName a; an empty resources or title list throws
                        // and drops the whole row.
                        if (it?.resources?.get(0) == null) return@forEach
                        it.resources!![0]?.resName = componentTypeBean.components?.get(0)?.resources?.get(0)?.title?.get(0)
                    }
                    components.add(componentTypeBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The extra group is added only when at least one row parsed, and is skipped without
            // notice when the response has no classifys list.
            if (components.isNotEmpty()) {
                val classify = Classify(RES_TITLE, 0, components)
                data.classifys?.add(classify)
            }
            data
        }
    }

    companion object {
        private const val RES_TITLE = "已订阅专题"
    }
}
