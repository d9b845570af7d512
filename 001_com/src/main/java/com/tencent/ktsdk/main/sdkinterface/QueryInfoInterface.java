/*
 * Declares four queries that return nothing and answer through a listener. OnQueryInfoListener
 * gets the response as a String, or an error code and message. OnTVSKeyListener gets a key with
 * its expiredTime, or an error.
 */
package com.tencent.ktsdk.main.sdkinterface;

import com.tencent.ktsdk.main.shellmodule.ModuleFactory;

import android.content.Context;

import java.util.HashMap;

/** The query module of the SDK (implemented by QueryInfoMng): VIP and playable queries, TVS keys. */
public interface QueryInfoInterface extends ModuleFactory.ModuleEntity {

    interface OnQueryInfoListener {
        void onQuerySuccess(String data);

        void onQueryFailed(int errCode, String errMsg);
    }

    interface OnTVSKeyListener {
        void onTVSKeySuccess(String tvsKey, int expiredTime);

        void onTVSKeyFailed(int errCode, String errMsg);
    }

    /**
     * extraParamMap is typed HashMap, so callers must pass that class and not just any Map.
     */
    void queryCidVipInfo(Context context, String accessToken, int vodType,
                         HashMap<String, String> extraParamMap, OnQueryInfoListener queryListener);

    void queryPlayableInfo(Context context, String accessToken, int vodType, int userType,
                           HashMap<String, String> extraParamMap, OnQueryInfoListener queryListener);

    void getVirtualTVSKey(Context context, long newAppId, String token, String openId,
                          OnTVSKeyListener queryListener);

    void getSKeyAsync(Context context, OnTVSKeyListener queryListener);
}
