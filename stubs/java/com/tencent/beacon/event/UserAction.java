package com.tencent.beacon.event;

import android.content.Context;

import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.beacon.upload.InitHandleListener;

import java.util.Map;

/**
 * Stand-in for the Beacon (QIMEI) analytics SDK, which can't be had here: it reports nothing and
 * the device gets no QIMEI (both ids are empty).
 */
public class UserAction {
    public static void setLogAble(boolean logAble, boolean detail) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setReportDomain(String policyHost, String eventHost) {
    }

    public static void setUserID(String userId) {
    }

    public static void setAdditionalInfo(Map<String, String> info) {
    }

    public static String getQimeiNew() {
        return "";
    }

    public static void getQimei(IAsyncQimeiListener listener) {
        listener.onQimeiDispatch(new Qimei("", ""));
    }

    public static void initUserAction(Context context, boolean upload, long delay, InitHandleListener listener,
                                      Object strategy) {
        if (listener != null) {
            listener.onInitEnd();
        }
    }

    /** Takes one event; it is sent nowhere (false: not sent). */
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime) {
        return false;
    }
}
