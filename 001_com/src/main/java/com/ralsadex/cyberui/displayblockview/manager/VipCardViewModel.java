/*
 * Exposes the user's info and the VIP type list as LiveData. getUserInfo registers a listener that
 * posts every user info update and then requests the details. getVips either loads the list from
 * the server on an IO thread or, once a load has succeeded, posts a copy of the list cached in
 * UserInfoState. DispalyBlockConst.isServerReq picks between the two paths and is set only after
 * the cache is filled. A failed load posts an empty list and leaves the cache and the flag
 * unchanged, so the next call tries the server again.
 */
package com.ralsadex.cyberui.displayblockview.manager;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.displayblockview.DispalyBlockConst;
import com.ralsadex.cyberui.displayblockview.bean.BaseResponse;
import com.ralsadex.cyberui.displayblockview.bean.VipListResponseWrap;
import com.ralsadex.cyberui.displayblockview.bean.VipTypeBean;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.base.data.MemberPathBuilder;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.ff.component.httpext.entity.HttpPostRequest;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipCardViewModel extends ViewModel {
    private final String TAG = "VipCardViewModel";
    private final String LOGIN_QQ = "QQ";
    private final MutableLiveData<MemberUserInfo> mutableUserInfo = new MutableLiveData<>();
    private final MutableLiveData<List<VipTypeBean>> mutableVips = new MutableLiveData<>();

    public MutableLiveData<MemberUserInfo> userInfo() {
        return mutableUserInfo;
    }

    public MutableLiveData<List<VipTypeBean>> vips() {
        return mutableVips;
    }


    public void getUserInfo(Context context) {
        // postValue can be called from any thread, and observers still receive the value on the
        // main thread.
        UserCenterInteractiveUtil.getIntance(context).addUserInfoListener(mutableUserInfo::postValue);
        UserCenterInteractiveUtil.getIntance(context).getUserDetailInfo();
    }

    public void getVips(MemberUserInfo userInfo) {
        if (!DispalyBlockConst.isServerReq) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<VipTypeBean>>() {
                @Override
                public List<VipTypeBean> doInBackground() {
                    try {
                        // Any exception, whether from building the JSON, the HTTP call or a null
                        // response, becomes an empty list, so observers can't tell a failure from
                        // a server that returned no cards.
                        return loadVipList(userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Collections.emptyList();
                    }
                }

                @Override
                public void onSuccess(List<VipTypeBean> result) {
                    if (mutableVips != null) {
                        mutableVips.postValue(result);
                    }
                }
            });
        } else {
            synchronized (UserInfoState.vips) {
                // Posts a copy made under the lock, so a later refill of the shared list can't
                // change what observers already received.
                mutableVips.postValue(new ArrayList<>(UserInfoState.vips));
            }
        }
    }

    /**
     * The HTTP call here is synchronous, so this method must run off the main thread; getVips
     * calls it from an IO task.
     */
    protected List<VipTypeBean> loadVipList(MemberUserInfo userInfo) throws Exception {
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        JSONObject body = new JSONObject();
        JSONArray contains = new JSONArray();
        contains.put("Huan");
        contains.put("Leiniao");
        body.put("clientType", platformInfo.client_type);
        body.put("appStoreList", contains);
        body.put("from", "usercenter");
        String vodTag = MemberPathBuilder.getVodCpTag();
        // versionTags is sent only when the tag has non-blank text.
        if (!StringUtils.isTrimEmpty(vodTag)) {
            JSONArray versionTags = new JSONArray();
            versionTags.put(vodTag);
            body.put("versionTags", versionTags);
        }
        if (userInfo != null) {
            body.put("huanId", userInfo.getHuan_id());
            // For this login type, the open id, access token and app id are copied from the
            // external params JSON; unparsable params or a missing key throws and fails the whole
            // load.
            if (LOGIN_QQ.equalsIgnoreCase(userInfo.getLogin_type())) {
                JSONObject json = new JSONObject(userInfo.getExternal_params());
                body.put("userType", "1");
                body.put("openId", json.get("openId"));
                body.put("openAccessToken", json.get("accessToken"));
                body.put("openAppId", json.get("appId"));
            } else {
                // Other users are sent as "0" when logged in and "-1" otherwise; with no user
                // info, neither the user id nor userType is sent.
                if (userInfo.getIsLogIn()) {
                    body.put("userType", "0");
                } else {
                    body.put("userType", "-1");
                }
            }
        }
        // keep the access token out of the log
        JSONObject logBody = new JSONObject(body.toString());
        // The copy is made by parsing the serialized body again, so removing the key here doesn't
        // affect the body that is sent.
        logBody.remove("openAccessToken");
        Log.d(TAG, "request params : " + logBody.toString());

        HttpPostRequest request = new HttpPostRequest.Builder()
                .bodyJson(body)
                .fullUrl(Const.ServerUrl.GET_VIP_LIST_URL)
                .build();

        String result = HttpUtils.postHttpSync(request);

        Log.d(TAG, "result : " + result);
        Type baseResponse = (new TypeToken<BaseResponse<VipListResponseWrap>>() {
        }).getType();
        BaseResponse<VipListResponseWrap> response = GsonUtils.fromJson(result, baseResponse);
        // A missing level anywhere in the response throws, and getVips turns that into an empty
        // list with the cache left unchanged.
        if (response == null || response.getData() == null || response.getData().getVipTabList() == null) {
            throw new Exception("vip cards result is null");
        }

        ArrayList<VipTypeBean> vipTypeResult = new ArrayList<>(response.getData().getVipTabList());
        // The cache is replaced under the same lock that readers use, so a reader sees either the
        // old list or the new one, never a partly filled list.
        synchronized (UserInfoState.vips) {
            UserInfoState.vips.clear();
            UserInfoState.vips.addAll(vipTypeResult);
        }
        // Set only after the cache is filled, so the cached path is never taken before the data
        // exists.
        DispalyBlockConst.isServerReq = true;
        return vipTypeResult;
    }


}
