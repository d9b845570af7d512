/*
 * Holds one parsed tv_devid reply. ret starts at -1, so a reply that never went through JSON
 * parsing can be told apart from a parsed one, and every string field starts empty rather than
 * null.
 */
package com.tencent.ktsdk.common.devid;

public class TvDevIdResp {
    @SuppressWarnings("WeakerAccess")
    String appDevId = "";
    String commDevId = "";
    String commDevIdSeq = "";
    int ret = -1;
    String errMsg = "";
    int updateFlag;
    int heartIntervalSec;

    /**
     * The constructor sets the same values as the field initializers and leaves ret untouched, so
     * it keeps -1.
     */
    public TvDevIdResp() {
        updateFlag = 0;
        commDevId = "";
        commDevIdSeq = "";
        appDevId = "";
        heartIntervalSec = 0;
    }

    @Override
    public String toString() {
        return "TvDevIdResp{" +
                "ret=" + ret +
                ", err_msg='" + errMsg + '\'' +
                ", app_devid='" + appDevId + '\'' +
                ", comm_devid='" + commDevId + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                ", update_flag=" + updateFlag +
                ", heart_interval_sec=" + heartIntervalSec +
                '}';
    }
}
