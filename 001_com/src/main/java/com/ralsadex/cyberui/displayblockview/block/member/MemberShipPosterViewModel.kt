/*
 * Holds the membership info for a poster block and exposes two LiveData strings derived from it: a
 * status and a name. setMemberType only stores the type. loadData and onUserInfoChanged then start
 * a fetch in viewModelScope that rereads the current user info and asks MemerberShipRepository for
 * the vipData. Each new fetch cancels the one before it. Instances are shared per key and per
 * ViewModelStoreOwner.
 */
package com.ralsadex.cyberui.displayblockview.block.member

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo.MemberInfo
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MemberShipPosterViewModel: ViewModel() {
    private val TAG = "MemberShipPosterViewModel"
    companion object {
        fun obtainMemberShipPosterViewModel(
            key: String,
            viewModelStoreOwner: ViewModelStoreOwner
        ): MemberShipPosterViewModel {
            // The same key and owner give back the same instance. NewInstanceFactory builds it
            // through the no-argument constructor.
            return ViewModelProvider(viewModelStoreOwner, ViewModelProvider.NewInstanceFactory()).get(
                key,
                MemberShipPosterViewModel::class.java
            )
        }
    }

    /**
     * Seeded with the current user info on first access.
     */
    private val mMemberUserInfo: MutableLiveData<MemberUserInfo> by lazy {
        MutableLiveData(
            UserCenterInteractiveUtil.getIntance(ContextUtil.getContext())
                .userinfo
        )
    }

    /**
     * Both fields are null, so while a refetch runs vipStatus shows "未开通" and vipName shows an
     * empty string.
     */
    private val emptyVipInfo: MemberInfo = MemberInfo(null, null)
    private var mMemberInfo: MutableLiveData<MemberInfo> = MutableLiveData()
    private var mMemberType: String? = null
    private var mFetchJob: Job? = null

    val vipStatus: LiveData<String> = mMemberInfo.map {
        // A null MemberInfo also maps to "未开通".
        if (it?.vipInfo == null) "未开通" else ""
    }

    val vipName: LiveData<String> = mMemberInfo.map {
        it?.name ?: ""
    }

    /**
     * Does nothing until setMemberType has been called.
     */
    fun loadData() {
        mMemberType?.let {
            Logger.d(TAG, "this:$this loadData")
            fetchMemberInfoWithMemberType(it)
        }
    }

    fun setMemberType(memberType: String) {
        Logger.d(TAG, "setMemberType $memberType")
        mMemberType = memberType
    }

    private fun fetchMemberInfoWithMemberType(memberType: String) {
        mMemberType = memberType
        // Cancelling the previous job means a response that is still pending from an older request
        // no longer writes mMemberInfo.
        mFetchJob?.cancel()
        mFetchJob = viewModelScope.launch {
            mMemberUserInfo.value =
                    UserCenterInteractiveUtil.getIntance(ContextUtil.getContext())
                        .userinfo
            val res = MemerberShipRepository.requestMemberInfo(
                memberType,
                mMemberUserInfo.value
            )
            // A null response or null data stores null, which the two mappings turn into "未开通" and
            // "".
            mMemberInfo.value = res?.data?.vipData
            Logger.d(TAG, "mVipInfo:${mMemberInfo.value}")
        }
    }

    fun onUserInfoChanged(memberUserInfo: MemberUserInfo?) {
        Logger.d(
            TAG,
            "userInfoChange login:${memberUserInfo?.isLogIn} name:${memberUserInfo?.user_nickname}" +
                    " account:${memberUserInfo?.login_account}" +
                    " type:${memberUserInfo?.login_type}" +
                    "  extra:${memberUserInfo?.external_params}" +
                    " url:${memberUserInfo?.headurl}"
        )
        // postValue lets this run from any thread. The empty info clears the old name and status
        // until the new fetch answers.
        mMemberUserInfo.postValue(memberUserInfo)
        mMemberInfo.postValue(emptyVipInfo)
        mMemberType?.let {
            fetchMemberInfoWithMemberType(it)
        }
    }
}
