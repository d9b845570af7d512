/*
 * Holds the membership display state for one block and derives every text and button shown from
 * three internal LiveData sources: user info, member info and the membership resource response. A
 * fetch starts from loadData or onUserInfoChanged, and only after setMemberType has stored a type.
 * The fetch requests resources and member info in parallel, then publishes user info and member
 * info before the response. The derived values are mapped only from the response, and they read
 * the other two sources at that moment. That is why the response must be set last.
 */
package com.ralsadex.cyberui.displayblockview.block.member

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo.MemberInfo
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.MemberShipResResponse
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.Resource
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil
import java.text.SimpleDateFormat
import kotlinx.coroutines.async
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MemberShipViewModel : ViewModel() {

    /**
     * Stays null until setMemberType is called, and while it is null loadData and
     * onUserInfoChanged start no fetch.
     */
    private var mMemberType: String? = null
    private val TAG = "MemberShipViewModel"

    private val mMemberUserInfo = MutableLiveData<MemberUserInfo>()
    val avatar: LiveData<String> = mMemberUserInfo.map {
        Logger.d(TAG,"avatar:${it?.headurl}")
        it?.headurl ?: ""
    }

    val userName: LiveData<String> = mMemberUserInfo.map {
        Logger.d(TAG,"userName:${it?.user_nickname}")
        // A null value maps to an empty name, and a logged-out user maps to a fixed prompt text.
        when {
            it == null -> ""
            checkIsLogin(it) -> it.user_nickname
            else -> "您暂未登录"
        }
    }

    private val mMemberShipResResponse = MutableLiveData<MemberShipResResponse>()
    val description: LiveData<String> = mMemberShipResResponse.map {
        var desc = " "
        // This mapping is rerun only when the response changes, so a later change to member info
        // alone does not update the description.
        if (checkIsVip(mMemberUserInfo.value, mMemberInfo.value)) {
            desc = ContextUtil.getContext().resources.getString(
                R.string.mem_description,
                getExpireStr(mMemberInfo.value?.vipInfo?.expireTime)
            )
        } else if (it != null) {
            desc = it.non_membership?.marketing_copy_writing ?: desc
        }
        Logger.d(TAG,"description:${desc}")
        desc
    }
    val topButtonResource: LiveData<Resource?> = mMemberShipResResponse.map {
        Logger.d(TAG,"topButtonResource")
        parseResource(0, it)
    }

    val bottomButton1Resource: LiveData<Resource?> = mMemberShipResResponse.map {
        Logger.d(TAG,"bottomButton1Resource")
        parseResource(1, it)
    }
    val bottomButton2Resource: LiveData<Resource?> = mMemberShipResResponse.map {
        Logger.d(TAG,"bottomButton2Resource")
        parseResource(2, it)
    }
    val bottomButton3Resource: LiveData<Resource?> = mMemberShipResResponse.map {
        Logger.d(TAG,"bottomButton3Resource")
        parseResource(3, it)
    }

    /**
     * Its vipInfo is null, so checkIsVip returns false whenever this is the current value.
     */
    private val emptyVipInfo = MemberInfo(null, null)
    private var mMemberInfo = MutableLiveData(emptyVipInfo)

    val expireTips: LiveData<String?> = mMemberShipResResponse.map {
        Logger.d(TAG,"expireTips ${mMemberType}")
        var tips: String? = null
        // A missing response or a day threshold of zero or less yields no tip.
        val expireDays = it?.expire_tips_day ?: 0
        if(expireDays > 0 && checkIsVip(mMemberUserInfo.value,mMemberInfo.value)){
            val expireMills = mMemberInfo.value?.vipInfo?.expireTime
                ?.let { time -> time * 1000L - System.currentTimeMillis() } ?: 0L
            // expireTime is in seconds and integer division truncates. For example, 2.5 days left
            // is 216000000 ms, which becomes 2 days and gives a tip if expire_tips_day is at least
            // 2. Less than one full day gives 0 and picks the same-day text.
            val betweenDays = expireMills/1000/(3600*24)
            Logger.d(TAG,"betweenDays:${betweenDays} expireDays:${expireDays}")
            if(betweenDays.toInt() <= expireDays){
                tips = if(betweenDays == 0L){
                    ContextUtil.getContext().resources.getString(R.string.expire_tips,"今日")
                } else{
                    ContextUtil.getContext().resources.getString(R.string.expire_tips,betweenDays.toString()+"天")
                }
            }
        }
        tips
    }

    fun loadData() {
        mMemberType?.let {
            Logger.d(TAG,"this:${this} loadData")
            fetchMemberInfoWithMemberType(it)
        }
    }

    private fun checkIsLogin(userInfo: MemberUserInfo?):Boolean{
        return userInfo?.isLogIn ?: false
    }

    private fun checkIsVip(userInfo: MemberUserInfo?, memberInfo: MemberInfo?): Boolean {
        val isVip = checkIsLogin(userInfo) && memberInfo?.vipInfo != null
        Logger.d(TAG,"checkIsVip memberInfo:${memberInfo} result:${isVip}")
        return isVip
    }

    /**
     * expireTime is in epoch seconds and is converted to milliseconds before it is formatted in
     * the default time zone.
     */
    private fun getExpireStr(expireTime: Long?): String {
        return if (expireTime == null) "" else {
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
            simpleDateFormat.format(expireTime * 1000)
        }
    }

    /**
     * Index 0 is the top button and indexes 1 to 3 are the bottom buttons. VIP users read the
     * membership list and all others read the non-membership list. An index past the end of the
     * list throws, and that is caught here and returns null.
     */
    private fun parseResource(index: Int, memeShipResResponse: MemberShipResResponse?): Resource? {
        var resource: Resource? = null
        try {
            if (memeShipResResponse != null) {
                if (checkIsVip(mMemberUserInfo.value,mMemberInfo.value)) {
                    resource =
                        memeShipResResponse.membership?.resources?.get(index)
                } else {
                    resource =
                        memeShipResResponse.non_membership?.resources?.get(index)
                }
            }
        } catch (e: Exception) {
            Logger.d(TAG,"parseResource error index:${index}")
            return null
        }
        return resource
    }

    fun setMemberType(memberType: String) {
        Logger.d(TAG,"setMemberType ${memberType}")
        this.mMemberType = memberType
    }

    private var fetchTryCount = 0;
    private var fetchJob: Job? = null
    private fun fetchMemberInfoWithMemberType(memberType: String) {
        mMemberType = memberType
        // Cancelling the previous job keeps an older fetch from publishing after a newer one.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // User info is read once, so both requests and the published value use the same
            // snapshot.
            var mUserinfo = UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).userinfo
            // Both requests run at the same time, and the two awaits wait for both to finish.
            val memberShipResResponseDeferred =  async{
                MemerberShipRepository.requestMemberShipResource(memberType)
            }
            val memInfoResponseDeferred = async{
                MemerberShipRepository.requestMemberInfo(memberType,mUserinfo)
            }
            val memberShipResResponse = memberShipResResponseDeferred.await()
            val memberInfoResponse = memInfoResponseDeferred.await()
            // Values are published only when the resource response is non-null. Member info may
            // still be null here, and then checkIsVip treats the user as non-VIP.
            if(memberShipResResponse != null){
                Logger.d(TAG,"memberShipResResponse:$memberShipResResponse")
                mMemberUserInfo.value = mUserinfo
                mMemberInfo.value = memberInfoResponse?.data?.vipData
                mMemberShipResResponse.value = memberShipResResponse
                Logger.d(TAG,"mVipInfo:${mMemberInfo.value}")
            } else{
                    // wait before retrying, up to a limited number of attempts
                    delay(10 * 1000)
                    // The counter lives on the ViewModel and is shared by every fetch. With a
                    // limit of 3, two retries are scheduled, and the third failure stops retrying.
                    fetchTryCount ++
                    if(fetchTryCount < FETCH_TRY_LIMIT) {
                        Logger.d(TAG, "fetch error retry count: ${fetchTryCount}")
                        fetchMemberInfoWithMemberType(memberType)
                    }
                }
        }
    }

    fun onUserInfoChanged(memberUserInfo: MemberUserInfo?){
        Logger.d(TAG,"userInfoChange login:${memberUserInfo?.isLogIn} name:${memberUserInfo?.user_nickname}" +
            " account:${memberUserInfo?.login_account} type:${memberUserInfo?.login_type} "+
            " extra:${memberUserInfo?.external_params} url:${memberUserInfo?.headurl}"
        )
        // The member info is reset at once, so VIP-dependent values fall back to non-VIP until the
        // refetch completes. The passed user info is only logged, and the fetch reads user info
        // again itself.
        mMemberInfo.postValue(emptyVipInfo)
        mMemberType?.let{ memberType ->
            MemerberShipRepository.clearMemberCache(memberType)
            this.fetchMemberInfoWithMemberType(memberType)
        }
    }

    companion object{
        private const val FETCH_TRY_LIMIT = 3
        fun obtainMemberShipViewModel(
            key: String,
            viewModelStoreOwner: ViewModelStoreOwner
        ): MemberShipViewModel {
            // The key lets one owner hold several separate instances, and NewInstanceFactory
            // builds them through the no-argument constructor.
            return ViewModelProvider(viewModelStoreOwner,ViewModelProvider.NewInstanceFactory()).get(
                key,
                MemberShipViewModel::class.java
            )
        }
    }
}
