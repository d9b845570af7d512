/*
 * Fetches VIP panel data for the user from a server and passes it to two kinds of listeners.
 * getMemberInfoUserBean registers the singleton for user-info changes. Each userInfoChange stores
 * the user and queues MemberReqTask on the worker thread, and that task calls getMemberReq.
 * getMemberReq fetches the panel only until one response with data has arrived, because
 * isServerReq then stays true, and then notifies every listener with the stored panelRespBean. The
 * request parameters combine platform information, the installed VOD app's version code, whether
 * that app offers the big-VIP action, and login details.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员信息Util类
 */
public class MemberRequestUtil implements UserInfoChangedListener {

    private static MemberRequestUtil instance;
    private Context mContext;
    private String TAG = "cyber.MemberRequestUtil";
    private MyWorkerThread mWorkThread = null;
    private MemberUserInfo userInfo;
    private MemberReqTask memberReqTask;

    private final String VOD_PACKAGENAME = "com.ralsadex.vod";
    //本地的VIP Action
    private final String BIGVIP_ACTION = "com.ralsadex.vod.action.webpay.bigvip";
    //本地支持大VIP
    private final String BIGVIP_SUPPORT = "2";
    //本地不支持大VIP
    private final String BIGVIP_NO_SUPPORT = "1";


    /**
     * Copy-on-write lists let listeners register or unregister while a notification loop runs,
     * because each loop iterates over a snapshot.
     */
    private List<PanelUpdateListener> mPanelListeners = new CopyOnWriteArrayList<>();
    private final List<VipInfoRequestCompleteListener> mVipInfoRequestCompleteListenerList = new CopyOnWriteArrayList<>();
    //panel数据
    volatile VipPanelRespBean panelRespBean = null;


    /**
     * Set once a response with data arrives. While it is false, every queued task requests the
     * panel again.
     */
    public volatile boolean isServerReq = false;

    protected MemberRequestUtil() {
        mContext = ContextUtil.getContext();
        mWorkThread = new MyWorkerThread(TAG);
    }

    private MemberRequestUtil(Context context) {
        mContext = context;
        mWorkThread = new MyWorkerThread(TAG);
        memberReqTask = new MemberReqTask();
    }

    /**
     * Creates the instance on the first call while holding the class lock. The context passed on
     * that call is the one kept, and context arguments on later calls are ignored.
     */
    public static MemberRequestUtil getIntance(Context context) {
        synchronized (MemberRequestUtil.class) {
            if (instance == null) {
                synchronized (MemberRequestUtil.class) {
                    if (instance == null) {
                        instance = new MemberRequestUtil(context);
                    }
                }
            }
        }
        return instance;
    }

    public void setUserInfo(MemberUserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public MemberUserInfo getUserInfo() {
        return userInfo;
    }


    public void setThread(MyWorkerThread thread) {
        this.mWorkThread = thread;
    }


    public void addVipInfoRequestCompleteListener(VipInfoRequestCompleteListener vipInfoRequestCompleteListener) {
        if (!mVipInfoRequestCompleteListenerList.contains(vipInfoRequestCompleteListener)) {
            mVipInfoRequestCompleteListenerList.add(vipInfoRequestCompleteListener);
        }
    }


    /**
     * Duplicate listeners are skipped. If panel data is already held, notification runs at once on
     * the caller's thread and reaches every registered listener, not only the new one.
     */
    public void setPanelUpdateListener(PanelUpdateListener listener) {
        Log.d(TAG, "setPanelUpdateListener");
        if (!mPanelListeners.contains(listener)) {
            mPanelListeners.add(listener);
        }
        if (panelRespBean != null) {
            notifyDatasetChanded();
        }
    }

    public void unRegisterPanelUpdateListener(PanelUpdateListener mPanelUpdateListener) {
        mPanelListeners.remove(mPanelUpdateListener);
    }


    /**
     * 获取用户信息
     */
    public void getMemberInfoUserBean() {
        // The singleton is registered as a user-info listener before the detail request is issued,
        // so that userInfoChange can receive the result.
        final UserCenterInteractiveUtil intance = UserCenterInteractiveUtil.getIntance(ContextUtil.getContext());
        intance.addUserInfoListener(MemberRequestUtil.getIntance(mContext));
        UserCenterInteractiveUtil.getIntance(mContext).getUserDetailInfo();
    }


    protected void getMemberReq() {
        if (!isServerReq) {
            getVipPanelInfo();
        }

        // Notification happens even when the fetch was skipped or failed, giving listeners the
        // last stored panel or null.
        notifyDatasetChanded();
    }

    public void getVipPanelInfo() {
        PlatformInfo intance = PlatformInfo.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("bs_appId", "1");
            jsonObject1.put("client_type", intance.client_type);
            jsonObject1.put("dnum", intance.dnum);
            jsonObject1.put("device_id", intance.device_id);
            jsonObject1.put("mac", intance.mac);
            jsonObject1.put("sys_version_name", intance.sys_version);
            jsonObject1.put("app_version_name", getVodVersionCode());
            // user_id and ext are sent only when user info is known. The whole parameter set is
            // wrapped as {"param": {...}} for the post.
            if (userInfo != null) {
                jsonObject1.put("user_id", userInfo.getHuan_id());
            }
            jsonObject1.put("version", getIsSupportVersion());
            if (userInfo != null) {
                jsonObject1.put("ext", genExtParams(userInfo));
            }

            jsonObject.put("param", jsonObject1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "big vip panel url==" + Const.ServerUrl.GET_MEMBER_PANEL_URL);
        // The post is synchronous and blocks the calling thread, which is the worker thread when
        // the call comes through MemberReqTask.
        String serverResult = HttpUtils.postHttpSync(jsonObject, Const.ServerUrl.GET_MEMBER_PANEL_URL);
        Log.v(TAG, "big vip panel serverResult:" + serverResult);
        if (serverResult != null) {
            try {
                VipPanelRespBean vipPanelRespBean = new Gson().fromJson(serverResult, VipPanelRespBean.class);
                // Any parsed result replaces the stored bean, even null or a bean without data,
                // but only a bean with data stops further fetching. A null server result or a
                // parse exception leaves the stored bean unchanged.
                panelRespBean = vipPanelRespBean;
                if (panelRespBean != null && panelRespBean.getData() != null) {
                    isServerReq = true;
                } else {
                    Log.d(TAG,"params may null : " + panelRespBean);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getVipPanelInfo: error:" + Logger.getStackTraceString(e));
            }


        }
    }


    /**
     * 请求完成的回调
     */
    protected synchronized void notifyDatasetChanded() {

        // Request-complete listeners receive the panel's data or null. Panel listeners receive the
        // whole bean and sort it through update.
        for (VipInfoRequestCompleteListener vipReqCompleteListener : mVipInfoRequestCompleteListenerList) {
            if (panelRespBean != null && panelRespBean.getData() != null) {
                vipReqCompleteListener.vipInfoRequestComplete(panelRespBean.getData());
            } else {
                vipReqCompleteListener.vipInfoRequestComplete(null);
            }
        }

        if (!mPanelListeners.isEmpty()) {
            for (PanelUpdateListener listener : mPanelListeners) {
                listener.update(panelRespBean);
            }
        }
    }


    public String getVodVersionCode() {
        int versionCode = 0;
        try {
            // Returns "0" when the VOD package is absent, because the lookup failure is caught and
            // versionCode stays 0.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(VOD_PACKAGENAME, 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }


    /**
     * 判断是否支持VIP，此项要作为请求参数。
     *
     * @return string
     */
    public String getIsSupportVersion() {
        // Sent as the version parameter: "2" when an activity handles the big-VIP action,
        // otherwise "1".
        if (isVODWithBigVIP()) {
            return BIGVIP_SUPPORT;
        }
        return BIGVIP_NO_SUPPORT;
    }


    /**
     * 本地是否支持VIP
     */
    public boolean isVODWithBigVIP() {

        Intent intent = new Intent(BIGVIP_ACTION);
        try {
            PackageManager pm = ContextUtil.getContext().getPackageManager();
            if (pm != null && pm.resolveActivity(intent, 0) != null) {
                Log.i(TAG, "IsVodBigVip true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "IsVodBigVip false");
        return false;

    }


    /**
     * 根据用户登录信息生成请求的扩展参数
     */
    public JSONObject genExtParams(MemberUserInfo userInfo) {

        JSONObject ext = new JSONObject();
        try {

            // A QQ login gives user_type "1" plus openid, access token and app id, read from the
            // external-params JSON. If that JSON fails to parse or lacks a key, ext keeps only the
            // fields added before the failure. Other logins give "0" when logged in and "-1"
            // otherwise.
            if ("QQ".equalsIgnoreCase(userInfo.getLogin_type())) {
                ext.put("user_type", "1");
                JSONObject qqObj = new JSONObject(userInfo.getExternal_params());
                ext.put("openid", qqObj.get("openId"));
                ext.put("open_accesstoken", qqObj.get("accessToken"));
                ext.put("open_appid", qqObj.get("appId"));
            } else {
                if (userInfo.getIsLogIn()) {
                    ext.put("user_type", "0");
                } else {
                    ext.put("user_type", "-1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    @Override
    public void userInfoChange(MemberUserInfo userInfo) {
        this.userInfo = userInfo;
        // The shared task is posted only when mWorkThread.hasThead returns false for it. The user
        // is stored first, so the request that runs reads the newest user info.
        if (!mWorkThread.hasThead(memberReqTask)) {
            mWorkThread.post(memberReqTask);
        }
    }


    class MemberReqTask implements Runnable {
        MemberReqTask() {

        }

        @Override
        public void run() {
            getMemberReq();
        }
    }


    /**
     * 登录监听
     */
    public interface CallBack {
        void onComplete(MemberUserInfo mUserBean);
    }


    public interface VipInfoRequestCompleteListener {
        /**
         * vip请求完成的回调
         *
         * @param panelData
         */
        void vipInfoRequestComplete(VipPanelRespBean.VipPanelData panelData);
    }


    public static abstract class PanelUpdateListener {
        public PanelUpdateListener() {
        }

        /**
         * Dispatches by the number of recommend buttons: none or a null list calls norExtension,
         * one calls oneExtension, and three calls threeExtension. Any other count, such as two,
         * calls nothing, and so does a null bean or null data.
         */
        void update(VipPanelRespBean panelRespBean) {
            if (panelRespBean == null) {
                Logger.e("cyber.MemberRequestUtil", "VipPanelRespBean is null");
                return;
            }
            VipPanelRespBean.VipPanelData data = panelRespBean.getData();
            if (data == null) {
                Log.v("cyber.MemberRequestUtil", "VipPanelData is null");
                return;
            }

            List<VipPanelRespBean.VipPanelRecommendBtn> recommendbtn = data.getRecommendbtn();
            if (recommendbtn == null || recommendbtn.size() == 0) {
                norExtension(panelRespBean);
            }
            if (recommendbtn != null && recommendbtn.size() == 1) {
                oneExtension(panelRespBean);
            }
            if (recommendbtn != null && recommendbtn.size() == 3) {
                threeExtension(panelRespBean);
            }

        }


        public abstract void norExtension(VipPanelRespBean vipPanelRespBean);

        public abstract void oneExtension(VipPanelRespBean vipPanelRespBean);

        public abstract void threeExtension(VipPanelRespBean vipPanelRespBean);


    }


}
