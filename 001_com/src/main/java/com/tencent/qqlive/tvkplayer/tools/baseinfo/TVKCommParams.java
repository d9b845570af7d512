package com.tencent.qqlive.tvkplayer.tools.baseinfo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** What the host app gave the SDK at init: its context, app key, QQ number and guid. */
public class TVKCommParams {
    /** Free-traffic flags of the carrier ("unicomtype", "telcom", …), sent with the reports. */
    public static Map<String, String> mFreeNetFlowRequestMap = new HashMap<>();
    /** The carrier's original user-plan description, sent with the reports. */
    public static String mOriginalUpc = "";

    private static Context applicationContext;
    private static String appKey = "";
    private static String qq = "";
    private static String staGuid = "";
    private static String confid = "";
    private static int ottFlag;

    public static void init(Context context, String key, String qqNumber, String guid) {
        applicationContext = context == null ? null : context.getApplicationContext();
        appKey = key == null ? "" : key;
        qq = qqNumber == null ? "" : qqNumber;
        staGuid = guid == null ? "" : guid;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getQQ() {
        return qq;
    }

    public static String getStaGuid() {
        return staGuid;
    }

    public static String getConfid() {
        return confid;
    }

    public static void setOttFlag(int flag) {
        ottFlag = flag;
    }
}
