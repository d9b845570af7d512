/*
 * Holds the shared device ID and its sequence number, and converts them to and from the
 * pipe-separated text "id|seq" that AppCommMediaStore stores.
 */
package com.tencent.ktsdk.common.devid;

import android.text.TextUtils;

public class CommDevId {
    String commDevId = "";
    String commDevIdSeq = "";

    String join() {
        return commDevId + "|" + commDevIdSeq;
    }

    static CommDevId parse(String str) {
        CommDevId commDevId = null;
        if (!TextUtils.isEmpty(str)) {
            // The escaped pipe is needed because split takes a regex; with trailing empty parts
            // dropped, "x|" leaves the sequence as "", and "|" splits to nothing, so parse returns
            // null.
            String[] strSplit = str.split("\\|");
            if (strSplit.length > 0) {
                commDevId = new CommDevId();
                commDevId.commDevId = strSplit[0];
                if (strSplit.length > 1) commDevId.commDevIdSeq = strSplit[1];
            }
        }
        return commDevId;
    }

    @Override
    public String toString() {
        return "CommDevId{" +
                "comm_devid='" + commDevId + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                '}';
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof CommDevId)) return false;
        CommDevId other = (CommDevId) obj;
        if (!TextUtils.equals(this.commDevId, other.commDevId)) return false;
        if (!TextUtils.equals(this.commDevIdSeq, other.commDevIdSeq)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals: null and "" both hash to 0, while TextUtils.equals
        // still tells them apart.
        int result = commDevId != null ? commDevId.hashCode() : 0;
        result = 31 * result + (commDevIdSeq != null ? commDevIdSeq.hashCode() : 0);
        return result;
    }
}
