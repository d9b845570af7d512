/*
 * Fetches two kinds of member data over HTTP and keeps the successful replies in memory, keyed by
 * member type. The suspend request functions first check their map, then post synchronously on the
 * IO dispatcher, parse the JSON with Gson and store the reply only when its success code matches.
 * Member info has a request body built from platform and user details, and the membership resource
 * call sends a flat parameter map. The member info map is emptied when an activity stops while the
 * app is not the top package, or per type through clearMemberCache.
 */
package com.ralsadex.cyberui.displayblockview.block.member

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.cyberui.displayblockview.block.member.bean.meminfo.MemberInfoResponse
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.MemberShipResResponse
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.base.data.MemberPathBuilder
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.PackageUtil
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.ff.component.httpext.entity.HttpPostRequest
import com.ralsadex.ff.component.httpext.old.HttpUtils
import com.ralsadex.ff.component.utils.common.GsonUtils
import com.ralsadex.ff.component.utils.common.StringUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object MemerberShipRepository {
    internal const val TAG = "MemerberShipRepository"
    private  const val LOGIN_QQ = "QQ";
    private  const val LOGIN_USER_TYPE = "0";
    private  const val LOGIN_QQ_USER_TYPE = "1";
    private  const val UN_LOGIN_USER_TYPE = "-1";
    internal const val MEM_INFO_SUCCESS = 200;
    internal  const val MEM_SHIP_SUCCESS = 1000;
    /**
     * Both request functions switch to this dispatcher because HttpUtils.postHttpSync blocks the
     * calling thread.
     */
    private val mDefaultDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Holds successful membership resource replies; the request path adds entries but does not
     * remove them.
     */
    internal val membershipResult: HashMap<String, MemberShipResResponse> = HashMap()
    /**
     * Each access locks on the map itself, because the IO threads and the main-thread lifecycle
     * callback both touch it.
     */
    internal val memberInfoResult: HashMap<String,MemberInfoResponse> = HashMap();

    init {
        // Drop cached member info once the app is no longer in the foreground
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                // The cache is kept while this app's package is still on top, so moving between
                // its own activities does not force a refetch.
                if (!PackageUtil.isTopPackage()) {
                    Logger.d(TAG, "clear mem info")
                    synchronized(memberInfoResult) { memberInfoResult.clear() }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        })
    }

    /**
     * The next requestMemberInfo for this type goes to the network; removing a type that is not
     * cached does nothing.
     */
    fun clearMemberCache(memberType: String) {
        synchronized(memberInfoResult) { memberInfoResult.remove(memberType) }
    }

    /**
     * Returns the cached or freshly parsed MemberInfoResponse, or null when the status is not 200
     * or the body is not valid JSON.
     */
    suspend fun requestMemberInfo(memberType: String, userInfo: MemberUserInfo?) = withContext(mDefaultDispatcher) {
        val cached = synchronized(memberInfoResult) { memberInfoResult.get(memberType) }
        if(cached != null) {
            Logger.d(TAG, "requestMemberInfo direct return :" + memberType)
            return@withContext cached
        }

        // The cache lock is not held here, so other threads can read or clear the map while the
        // post runs.
        val result = HttpUtils.postHttpSync(buildMemberInfoRequest(memberType, userInfo))
        Logger.d(TAG, "requestMemberInfo result:" + result)
        try {
            val resResponse = GsonUtils.fromJson(result, MemberInfoResponse::class.java)

            // A reply whose status field is missing counts as a failure, so it is neither cached
            // nor returned.
            val success = resResponse != null && resResponse.status != null && resResponse.status == MEM_INFO_SUCCESS
            if(success) {
                synchronized(memberInfoResult) { memberInfoResult.put(memberType, resResponse) }
                return@withContext resResponse
            }
        } catch (ex: JsonSyntaxException) {
            Logger.d(TAG, "requestMemberInfo error " + result)
        }
        return@withContext null
    }

    /**
     * Works like requestMemberInfo, except that success means error_code equals 1000 and the
     * request is built from a parameter map.
     */
    suspend fun requestMemberShipResource(memberType: String) = withContext(mDefaultDispatcher) {

        val cached = synchronized(membershipResult) { membershipResult.get(memberType) }
        if(cached != null) {
            Logger.d(TAG, "requestMemberShipResource direct return :" + memberType)
            return@withContext cached
        }

        val result = HttpUtils.postHttpSync(generalMembershipResourceUrl(memberType),
                Const.ServerUrl.GET_MEMBERSHIP_RESOURCE, null)
        Logger.d(TAG, "requestMemberShipResource result:" + result)
        try {
            val resResponse = GsonUtils.fromJson(result, MemberShipResResponse::class.java)
            // For example, a parsed reply with error_code 1001 falls through to the final null and
            // leaves the cache unchanged.
            val success = resResponse != null && resResponse.error_code != null && resResponse.error_code == MEM_SHIP_SUCCESS
            if(success){
                synchronized(membershipResult) { membershipResult.put(memberType, resResponse) }
                return@withContext resResponse
            }
        }catch (ex: JsonSyntaxException){
            Logger.d(TAG, "requestMemberShipResource error " + result)
        }
        return@withContext null
    }

    /**
     * Builds the JSON body posted to GET_MEMBER_INFO; userType starts as "-1" and is overwritten
     * only when user details are given.
     */
    internal fun buildMemberInfoRequest(memberType: String, userInfo: MemberUserInfo?):HttpPostRequest {
        val platformInfo = PlatformInfo.getInstance()
        var jsonBody = JSONObject()
        jsonBody.put("clientType", platformInfo.client_type)
        jsonBody.put("vipTabId",memberType)
        jsonBody.put("userType", UN_LOGIN_USER_TYPE)
        val vodCpTag = MemberPathBuilder.getVodCpTag()
        // versionTags is sent as a one-element array, and only when the tag is not blank.
        if(!StringUtils.isTrimEmpty(vodCpTag)){
            val jsonArray = JSONArray()
            jsonArray.put(vodCpTag)
            jsonBody.put("versionTags",jsonArray)
        }
        if(userInfo != null){
            val isQQLogin = userInfo.login_type == LOGIN_QQ
            // Logged in with login_type LOGIN_QQ gives "1", logged in with any other type gives
            // "0", and a user who is not logged in gives "-1".
            jsonBody.put("userType" , if(userInfo.isLogIn) if (isQQLogin) LOGIN_QQ_USER_TYPE else LOGIN_USER_TYPE else UN_LOGIN_USER_TYPE)
            jsonBody.put("huanId" , userInfo.huan_id)
            if(isQQLogin){
                // org.json throws JSONException if external_params is not a JSON object or lacks
                // openId, appId or accessToken, and requestMemberInfo does not catch it.
                var jsonExternal = JSONObject(userInfo.external_params)
                jsonBody.put("openId", jsonExternal.get("openId"))
                jsonBody.put("openAppId", jsonExternal.get("appId"))
                jsonBody.put("openAccessToken", jsonExternal.get("accessToken"))
            }
        }
        Logger.d(TAG, "buildMemberInfoRequest url:" + Const.ServerUrl.GET_MEMBER_INFO )
        return HttpPostRequest.Builder()
            .bodyJson(jsonBody)
            .fullUrl(Const.ServerUrl.GET_MEMBER_INFO)
            .build()
    }

    /**
     * Collects device and locale values from PlatformInfo into the map that
     * requestMemberShipResource posts to GET_MEMBERSHIP_RESOURCE.
     */
    internal fun generalMembershipResourceUrl(memberType: String):Map<String, String>{
        var hashMap = HashMap<String, String>()

        val platformInfo = PlatformInfo.getInstance()

        val language = platformInfo.language
        hashMap.put("language", language)

        val timezone = platformInfo.timezone
        hashMap.put("timezone", timezone)

        val dnum = platformInfo.dnum
        hashMap.put("dnum", dnum)

        val device_id = platformInfo.device_id
        hashMap.put("device_id", device_id)

        val sys_version = platformInfo.sys_version
        hashMap.put("sys_version", sys_version)

        val app_version = platformInfo.app_version
        hashMap.put("app_version", app_version)

        val client_type = platformInfo.client_type
        hashMap.put("client_type", client_type)

        val mac = platformInfo.mac
        hashMap.put("mac", mac)

        // The platform's areazone value is sent under the key "zone".
        val areazone = platformInfo.areazone
        hashMap.put("zone", areazone)

        // member_type is the only entry that depends on the argument, so for the same device only
        // this value differs between member types.
        hashMap.put("member_type", memberType)

        Log.v(TAG, "generalMemberInfoUrl: $hashMap" )
        return hashMap
    }
}
