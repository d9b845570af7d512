/*
 * Builds and caches the KTTV_UserInfo that the player SDK uses to authenticate the current member.
 * getAuthUserInfo reads the member from the user center. For members whose login type matches
 * AuthConst.LOGIN_TYPE_QQ, it fills the open-API fields from the member's external JSON. For all
 * other members, it requests a vuid and an access token over HTTP, asks the SDK query interface
 * for a session key, waits on a latch for that callback, and then writes a login cookie. A
 * user-center listener reruns this flow on the IO pool whenever the member changes. The shared
 * fields mMemberUserInfo, sessionKey and mUserInfo are updated under getAuthUserInfo's lock.
 */
package com.ralsadex.cyberui.widget.block.media.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.statusbar.UserCenterInteractive;
import com.ralsadex.cyberui.widget.block.media.auth.bean.AccessTokenBean;
import com.ralsadex.cyberui.widget.block.media.auth.bean.AccessTokenServerBean;
import com.ralsadex.cyberui.widget.block.media.auth.bean.VuidBean;
import com.ralsadex.cyberui.widget.block.media.auth.bean.VuidServerBean;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: user info token auth
 */
public class AuthManager {
    private static final String TAG = AuthManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AuthManager INSTANCE;

    private Context mContext;
    /**
     * Mutated in place and returned from every getAuthUserInfo path, so all callers share one
     * object whose cookie or open-API fields change on each refresh.
     */
    private final KTTV_UserInfo mUserInfo;
    private UserCenterInteractive mUserCenter;
    /**
     * Last member the auth flow ran for; compared with equals to skip repeated work.
     */
    private UserCenterInteractive.MemberInfo mMemberUserInfo;
    /**
     * Set by the session-key success callback and read by makeUserInfo; it keeps its previous
     * value when the callback fails or the query interface is absent.
     */
    private String sessionKey = "";

    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass.
     */
    public static AuthManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AuthManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private AuthManager(Context context) {
        // Only the application context is stored, but the user center below still receives the
        // caller's context.
        mContext = context.getApplicationContext();
        mUserInfo = new KTTV_UserInfo();
        // Empty cookie and open-API values mean callers get empty credentials, not unset ones,
        // before any refresh completes.
        mUserInfo.setLoginCookie("");
        mUserInfo.setOpenApi("", "", "", "");

        mUserCenter = CA.of(IStatusbarApi.class).getUserCenterInteractive(context);
        mUserCenter.addUserInfoListener(new UserCenterInteractive.OnUserInfoChangedListener() {
            @Override
            public void userInfoChange(UserCenterInteractive.MemberInfo userInfo) {
                // Only a non-null member that differs from the cached one triggers a refresh. The
                // refresh runs on the IO pool because getAuthUserInfo waits on HTTP results and a
                // latch.
                if (userInfo != null && !userInfo.equals(mMemberUserInfo)) {
                    Log.d(TAG, "userInfoChange: " + userInfo);
                    ThreadUtils.post2IoThreadPool(new NamedRunnable(TAG) {
                        @Override
                        protected void execute() {
                            getAuthUserInfo();
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized so that listener-driven refreshes and direct callers never interleave updates
     * to the shared fields. Call it off the main thread, since it may wait on requests and on the
     * SDK callback.
     */
    public synchronized KTTV_UserInfo getAuthUserInfo() {
        UserCenterInteractive.MemberInfo memberInfo = mUserCenter.getUserinfo();
        // With no member yet, it asks the user center to load details and returns the existing
        // values unchanged.
        if (memberInfo == null) {
            mUserCenter.getUserDetailInfo();
            return mUserInfo;
        }
        if (memberInfo.equals(mMemberUserInfo)) {
            Log.i(TAG, "use cache info");
            return mUserInfo;
        }
        // The member is recorded before the requests run. A later call with an equal member
        // therefore returns the cached object even if this attempt obtained no vuid or token.
        mMemberUserInfo = memberInfo;
        if (AuthConst.LOGIN_TYPE_QQ.equalsIgnoreCase(memberInfo.getLoginType())) {
            Log.i(TAG, "getAuthUserInfo loginType is QQ");
            decodeQQUser(mMemberUserInfo.getExternalParams());
        } else {
            // These defaults stay when the vuid response fails validation: the cookie then carries
            // vuserid=0 and the SDK query gets an empty vtoken.
            long userId = 0;
            String vToken = "";
            VuidBean vuidBean = requestVuid();
            if (checkVuidBean(vuidBean)) {
                // checkVuidBean has already confirmed that the vuid is non-empty and all digits.
                userId = Long.parseLong(vuidBean.getVuid());
                vToken = vuidBean.getVtoken();
            }

            String accessToken = "";
            AccessTokenBean accessTokenBean = requestAccessToken();
            if (checkAccessTokenBean(accessTokenBean)) {
                accessToken = accessTokenBean.getAccess_token();
            }

            // The latch lets this thread wait for the asynchronous session-key callback. Success
            // and failure both count it down, so the wait ends either way.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Without a query interface, no key is requested and no wait happens, leaving
            // sessionKey at its previous value.
            if (TvTencentSdk.getInstance().getQueryInterface() != null) {
                TvTencentSdk.getInstance().getQueryInterface().getVirtualTVSKey(mContext, userId,
                        vToken, accessToken, new QueryInfoInterface.OnTVSKeyListener() {
                            @Override
                            public void onTVSKeySuccess(String tvSkey, int expiredTime) {
                                Log.d(TAG, "OnTVSKeySuccess: expiredTime = " + expiredTime);
                                sessionKey = tvSkey;
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onTVSKeyFailed(int arg0, String arg1) {
                                Log.d(TAG, "OnTVSKeyFaile: failedCode = " +
                                        arg0 + ", failedMsg = " + arg1);
                                countDownLatch.countDown();
                            }
                        });
                // Keeps waiting through interrupts; AuthUtils restores the interrupt flag
                // afterwards.
                AuthUtils.awaitUninterruptibly(countDownLatch);
            }
            // Runs even when earlier steps failed, combining whatever uid and sessionKey are
            // present into the cookie.
            makeUserInfo(userId);
        }

        return mUserInfo;
    }

    /**
     * Expects a JSON object with openId and accessToken strings. A parse error or a missing key is
     * logged and leaves the unread values empty, and a null argument leaves both empty. The
     * open-API fields are overwritten on every call, with AuthConst.OPEN_APP_ID and a fixed
     * platform string.
     */
    private void decodeQQUser(String externalParams) {
        String openId = "";
        String accessToken = "";
        JSONObject jsonObject = null;
        if (externalParams != null) {
            try {
                jsonObject = new JSONObject(externalParams);
                openId = jsonObject.getString("openId");
                accessToken = jsonObject.getString("accessToken");
                Log.d(TAG, "openId = " + openId);
            } catch (JSONException e) {
                Log.i(TAG, "decode error!!");
                e.printStackTrace();
            }

            if (openId == null || openId.length() <= 0 ||
                    accessToken == null || accessToken.length() <= 0) {
                Log.e(TAG, "openId or accessToken is null.");
            }
        }
        mUserInfo.setOpenApi(openId, accessToken, AuthConst.OPEN_APP_ID, "qzone");
    }

    /**
     * Example: uid 42 with sessionKey "k1" yields main_login=vu;vuserid=42;vusession=k1.
     */
    private void makeUserInfo(long uid) {
        String cookie = "main_login=vu;vuserid=" + uid + ";vusession=" + sessionKey;
        Log.d(TAG, "cookie set, vuserid = " + uid);
        mUserInfo.setLoginCookie(cookie);
    }

    /**
     * Returns null when there is no logged-in member or no response. Otherwise it returns the data
     * member of the parsed VuidServerBean, which may itself be null.
     */
    private VuidBean requestVuid() {
        if (mMemberUserInfo == null || !mMemberUserInfo.isLogIn()) {
            Logger.d(TAG, "userinfo error, no need fetch vuid");
            return null;
        }
        // The common fields, including the member's user fields and ext object, are wrapped under
        // a top-level param key.
        JSONObject param = getBasicJsonData(mMemberUserInfo, "tx", "1730603");
        JSONObject jsonObjectParantBox = new JSONObject();
        try {
            jsonObjectParantBox.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestVuid url: " + AuthConst.AUTH_VUID_URL +
                ", param: " + jsonObjectParantBox);
        String result = HttpUtils.postHttpSync(jsonObjectParantBox, AuthConst.AUTH_VUID_URL);
        Log.d(TAG, "requestVuid result received: " + (result != null));

        VuidBean vuidBean = null;
        if (result != null) {
            try {
                // Any parse failure is caught and leaves vuidBean null, including an empty body
                // that Gson turns into a null wrapper.
                VuidServerBean tVuidServer = new Gson().fromJson(result, VuidServerBean.class);
                vuidBean = tVuidServer.getData();
            } catch (Exception e) {
                Log.e(TAG, "requestVuid error: " + e);
                e.printStackTrace();
            }
        }
        return vuidBean;
    }

    private AccessTokenBean requestAccessToken() {
        // Passing no member leaves out the user fields and ext, so the body holds only device and
        // app fields plus service=AccessToken, wrapped under param.
        JSONObject param = getBasicJsonData(null, "tx", "1730603");
        JSONObject jsonObjectParantBox = new JSONObject();
        try {
            param.put(AuthConst.SERVICE, AuthConst.SERVICE_VALUE);
            jsonObjectParantBox.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "requestAccessToken url: " + AuthConst.AUTH_TOKEN_URL +
                ", param: " + jsonObjectParantBox);
        String result = HttpUtils.postHttpSync(jsonObjectParantBox, AuthConst.AUTH_TOKEN_URL);
        Log.d(TAG, "requestAccessToken result received: " + (result != null));

        AccessTokenBean accessTokenBean = null;
        if (result != null) {
            try {
                AccessTokenServerBean tAccessTokenServer =
                        new Gson().fromJson(result, AccessTokenServerBean.class);
                // A parse failure or a null wrapper leaves accessTokenBean null, as in
                // requestVuid.
                accessTokenBean = tAccessTokenServer.getData();
            } catch (Exception e) {
                Log.e(TAG, "requestVuid error: " + e);
                e.printStackTrace();
            }
        }
        return accessTokenBean;
    }

    /**
     * 获取公共参数
     *
     * @param mInfo
     * @param cpCode
     * @param vendorPlatform
     */
    public static JSONObject getBasicJsonData(UserCenterInteractive.MemberInfo mInfo, String cpCode,
                                              String vendorPlatform) {
        // Collects the common request fields: a fixed bs_appId, device values from PlatformInfo,
        // cpCode and both version names. User fields are written only when mInfo is non-null, and
        // then twice: at the top level, and inside ext together with vendorPlatform. A
        // JSONException stops the filling and returns the partly built object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AuthConst.BS_APPID, "111");
            PlatformInfo info = PlatformInfo.getInstance();
            jsonObject.put(AuthConst.DNUM, info.dnum);
            jsonObject.put(AuthConst.DEVICE_ID, info.device_id);
            jsonObject.put(AuthConst.CLIENT_TYPE, info.client_type);
            jsonObject.put(AuthConst.MAC, info.mac);
            jsonObject.put(AuthConst.CPCODE, cpCode);

            jsonObject.put(AuthConst.APP_VERSION_NAME, info.version_name);
            jsonObject.put(AuthConst.SYS_VERSION_NAME, info.sys_version);

            JSONObject ext = new JSONObject();
            if (mInfo != null) {
                ext.put(AuthConst.USER_ID, mInfo.getHuanId());
                ext.put(AuthConst.USER_TYPE, "0");
                ext.put(AuthConst.VUID, "");
                ext.put(AuthConst.VENDOR_PLATFORM, vendorPlatform);

                jsonObject.put(AuthConst.USER_ID, mInfo.getHuanId());
                jsonObject.put(AuthConst.USER_TYPE, "0");
                jsonObject.put(AuthConst.VUID, "");
                jsonObject.put(AuthConst.EXT, ext);
            }

        } catch (JSONException e) {
            Log.e(TAG, "getBasicJsonData error: " + e);
            e.printStackTrace();
        }
        return jsonObject;
    }

    private boolean checkVuidBean(VuidBean vuidBean) {
        // A valid bean has a non-empty vuid and vtoken, and its vuid is digits only. For example,
        // "12345" passes, while "12a" fails.
        return vuidBean != null && !TextUtils.isEmpty(vuidBean.getVuid())
                && !TextUtils.isEmpty(vuidBean.getVtoken()) && AuthUtils.isNumberValid(vuidBean.getVuid());
    }

    private boolean checkAccessTokenBean(AccessTokenBean accessTokenBean) {
        // Both the token and the service name must be non-empty; the service value is not compared
        // with SERVICE_VALUE.
        return accessTokenBean != null && !TextUtils.isEmpty(accessTokenBean.getAccess_token())
                && !TextUtils.isEmpty(accessTokenBean.getService());
    }
}
