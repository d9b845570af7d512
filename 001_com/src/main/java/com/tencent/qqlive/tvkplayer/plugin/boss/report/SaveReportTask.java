/*
 * Runnable that adds the network type, OS version, device model and the owner's tag to a property
 * set. It then stores the set's map in the shared ReportBase storage, keyed by the owner's session
 * id.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class SaveReportTask implements Runnable {
    final ReportBase owner;
    final TVKProperties properties;

    SaveReportTask(ReportBase reportBase, TVKProperties tvkProperties) {
        this.owner = reportBase;
        this.properties = tvkProperties;
    }

    @Override
    public void run() {
        // The same network type value is written under both net_type and network_type.
        properties.put("net_type", CpuUtils.getNetworkType(TVKCommParams.getApplicationContext()));
        properties.put("network_type", CpuUtils.getNetworkType(TVKCommParams.getApplicationContext()));
        properties.put("os_ver", Build.VERSION.RELEASE);
        properties.put("dev_model", Build.MODEL);
        properties.put("report_event_id", owner.tag);
        Logger2.debug("TVKPlayer[TVKBossCmdReportBase.java]", "save report message, key:" + owner.sessionId + ", event id:" + owner.tag + ", params:" + properties);
        // sessionId is read when the task runs, not when it was created. An empty id skips
        // storing, but the properties have already been modified by then.
        if (TextUtils.isEmpty(owner.sessionId)) {
            Logger2.info("TVKPlayer[TVKBossCmdReportBase.java]", "savedkey is empty, return");
        } else {
            ReportBase.storage.put(owner.sessionId, properties.getProperties());
        }
    }
}
