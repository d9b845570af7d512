/*
 * Runnable that adds the owner's device properties to a property set and then sends it under the
 * given key.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;

class ReportSendTask implements Runnable {
    final ReportBase owner;
    final Context context;
    final String key;
    final TVKProperties properties;

    ReportSendTask(ReportBase reportBase, TVKProperties tvkProperties, Context context, String key) {
        this.owner = reportBase;
        this.properties = tvkProperties;
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        // The device fields are added on the running thread just before sending, so the sent set
        // always includes them.
        owner.fillDeviceProperties(properties);
        owner.sendReport(context, key, properties);
    }
}
