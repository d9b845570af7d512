/*
 * Gates three identifier checks on QIMEI state: each method asks BeaconHelper whether QIMEI still
 * has to be fetched, passing its own integer code. If it does, the method only logs and returns;
 * otherwise it forwards to the GuidManager or TvDevIdManager check.
 */
package com.tencent.ktsdk.common.deviceid;

import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.devid.TvDevIdManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;

public class GuidDevIdHelper {
    public static void checkTvGuid() {
        // QIMEI信息获取中
        if(BeaconHelper.getInstance().checkNeedGetQimei(1)) {
            CommonLog.info("GuidDevIdHelper", "### checkTvGuid QIMEI empty wait return.");
        } else {
            GuidManager.getInstance().requestCheckGuid();
        }
    }

    public static void checkGuid() {
        // QIMEI信息获取中
        if(BeaconHelper.getInstance().checkNeedGetQimei(0)) {
            CommonLog.info("GuidDevIdHelper", "### checkGUID QIMEI empty wait return.");
        } else {
            GuidManager.getInstance().checkGuid();
        }
    }

    public static void checkTvDevId() {
        // QIMEI信息获取中
        if(BeaconHelper.getInstance().checkNeedGetQimei(2)) {
            CommonLog.info("GuidDevIdHelper", "### checkTvDevId QIMEI empty wait return.");
        } else {
            TvDevIdManager.getInstance().checkTvDevId();
        }
    }
}
