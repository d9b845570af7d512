/*
 * Fetches the subject collection for a topic and turns its groups into two ordered blocks of
 * display data. loadSubjectData posts Loading and fetches on an IO coroutine. It rebuilds the
 * blocks on the main thread through dealAppsData, then posts Success. A non-success reply or any
 * thrown exception posts Failure instead. getVoiceCommandInfo reads the same blocks, so before any
 * successful load it returns only the pageControl entry.
 */
package com.ralsadex.mlauncher.subject.collection

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ralsadex.mlauncher.subject.NetworkResult
import com.ralsadex.mlauncher.subject.bean.BannerSubjectInfo
import com.ralsadex.mlauncher.subject.bean.Block
import com.ralsadex.mlauncher.subject.bean.RecommendSubjectInfo
import com.ralsadex.mlauncher.subject.http.HttpClientManager
import com.ralsadex.cyberui.subject.base.data.entity.SubjectGroupListBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubjectCollectionViewModel(application: Application): AndroidViewModel(application) {

    companion object{

        private const val TAG = "AppsViewModel"

        const val BANNER_SUBJECT_KEY="专题集合"

        const val RECOMMEND_SUBJECT_KEY="为你推荐"

    }

    private val LAUNCHER_ID = "YOUR_LAUNCHER_ID"
    private val TEMPLATE_ID = "2"

    private val mSubjectCollectionService = HttpClientManager.getInstance().createSubjectCollectionService()

    private val _NetworkLoadState = MutableLiveData<NetworkResult<Boolean>>()

    val networkLoadState: MutableLiveData<NetworkResult<Boolean>> get() = _NetworkLoadState

    /**
     * Insertion order is kept, so the banner block is always iterated before the recommend block,
     * which fixes the entry order in getVoiceCommandInfo.
     */
    private val mBlocks = LinkedHashMap<String, Block<*>>()

    val blocks get() = mBlocks

    private var _hasRequestSuccess = false

    val hasRequestSuccess get() = _hasRequestSuccess

    fun loadSubjectData(topic_id:String) {
        // This uses value, not postValue, so the method must be called on the main thread;
        // observers see Loading before the request starts.
        _NetworkLoadState.value=NetworkResult.Loading(true)
        viewModelScope.launch(Dispatchers.IO){
            try {
                val baseResp = mSubjectCollectionService.fetchSubjectCollection(
                    LAUNCHER_ID, TEMPLATE_ID, topic_id
                )
                // The blocks are rebuilt before the flag and Success are published, so an observer
                // reacting to Success finds the new blocks. An empty topic array makes the index
                // throw, which the catch turns into Failure.
                if (baseResp.isSuccess()) {
                    // Handle the success response
                    withContext(Dispatchers.Main) { dealAppsData(baseResp.topic[0].groupList) }
                    _hasRequestSuccess = true
                    _NetworkLoadState.postValue(NetworkResult.Success(true))
                } else {
                    // Handle the error response
                    _NetworkLoadState.postValue(NetworkResult.Failure(""))
                }
            }catch (e: Exception){
                e.printStackTrace()
                _NetworkLoadState.postValue(NetworkResult.Failure(""))
            }
        }

    }

    private fun dealAppsData(subjectData: Array<SubjectGroupListBean>) {
        mBlocks.clear()
        val listBannerData = mutableListOf<BannerSubjectInfo>()
        val listRecommendData = mutableListOf<RecommendSubjectInfo>()
        subjectData.forEach() {
            // Only groupStyle "1" feeds banners and any other value feeds recommendations; for
            // example, styles "1","2","1" put the first and third groups' resources in the banner
            // list, in order.
            if(it.groupStyle == "1"){
                it.groupRes.forEach(){
                    listBannerData.add(BannerSubjectInfo(it))
                }
            }else{
                it.groupRes.forEach(){
                    listRecommendData.add(RecommendSubjectInfo(it))
                }
            }
        }

        // Both blocks are stored even when their lists are empty.
        val blockCollectionData = Block(BANNER_SUBJECT_KEY,listBannerData,true)
        mBlocks[BANNER_SUBJECT_KEY] = blockCollectionData

        val blockRecommendData =  Block(RECOMMEND_SUBJECT_KEY,listRecommendData,4)
        mBlocks[RECOMMEND_SUBJECT_KEY] = blockRecommendData
    }

    /**
     * Items that are neither type are skipped; one banner with action a and title t yields
     * "pageControl":["$P(PAGE)","$P(SELECT)"],"a": [ "t"], with no surrounding braces.
     */
    fun getVoiceCommandInfo(): String {
        val commandhelp = StringBuilder()
        commandhelp.append("\"pageControl\"").append(":")
        commandhelp.append("[\"" + "$" + "P(PAGE)" + "\",\"" + "$" + "P(SELECT)" + "\"],")
        mBlocks.forEach() {
            val blockList = it.value.data
            blockList.forEach() {
                if(it is BannerSubjectInfo){
                    commandhelp.append("\"").append(it.resourceBean.actionUrl.action).append("\": [ \"").append(it.resourceBean.title).append("\"],")
                }else if(it is RecommendSubjectInfo){
                    commandhelp.append("\"").append(it.resourceBean.actionUrl.action).append("\":[\"").append(it.resourceBean.title).append("\"],")
                }
            }
        }
        return commandhelp.toString()
    }

    data class SubjectCollectionParams(
        val launcher_id: String,
        val template_id: String,
        val topic_id: String
    )

}
