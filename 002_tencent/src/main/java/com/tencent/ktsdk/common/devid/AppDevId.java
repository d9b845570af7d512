/*
 * Holds the app-level device ID together with the shared ID and its sequence, and converts it to
 * and from the pipe-separated text "app|comm|seq" that AppPrivateMediaStore writes to storage.
 */
package com.tencent.ktsdk.common.devid;

import android.text.TextUtils;

public class AppDevId {
    String appDevId;
    String commDevId = "";
    String commDevIdSeq = "";

    String join() {
        return appDevId + "|" + commDevId + "|" + commDevIdSeq;
    }

    static AppDevId parse(String str) {
        AppDevId appDevId = null;
        if (!TextUtils.isEmpty(str)) {
            // The pipe is escaped because split takes a regex, and trailing empty parts are
            // dropped: "a||" yields only appDevId "a", while "|" splits to an empty array, so
            // parse returns null.
            String[] strSplit = str.split("\\|");
            if (strSplit.length > 0) {
                appDevId = new AppDevId();
                appDevId.appDevId = strSplit[0];
                if (strSplit.length > 1) appDevId.commDevId = strSplit[1];
                if (strSplit.length > 2) appDevId.commDevIdSeq = strSplit[2];
            }
        }
        return appDevId;
    }

    @Override
    public String toString() {
        return "appDevId=" + appDevId +
                ", comm_devid=" + commDevId + ", comm_devid_seq=" + commDevIdSeq;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof AppDevId)) return false;
        AppDevId other = (AppDevId) obj;
        // TextUtils.equals treats two nulls as equal, which matches hashCode mapping a null field
        // to 0.
        if (!TextUtils.equals(this.appDevId, other.appDevId)) return false;
        if (!TextUtils.equals(this.commDevId, other.commDevId)) return false;
        if (!TextUtils.equals(this.commDevIdSeq, other.commDevIdSeq)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = appDevId != null ? appDevId.hashCode() : 0;
        result = 31 * result + (commDevId != null ? commDevId.hashCode() : 0);
        result = 31 * result + (commDevIdSeq != null ? commDevIdSeq.hashCode() : 0);
        return result;
    }
}
