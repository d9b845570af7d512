/*
 * Runnable that StatsReporter.submitInit hands to an executor: it configures BeaconStatsHelper
 * with the application context and debug flag, then initialises Beacon only if the
 * beacon_report_on switch is on.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.upload;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

final class StatsInitTask implements Runnable {

    final Context context;

    StatsInitTask(Context act) {
        this.context = act;
    }

    @Override
    public void run()
    {
        BeaconStatsHelper.init(context.getApplicationContext(), TVKSDKMgrWrapper.isDebug);
        // Beacon初始化
        if (TVKMediaPlayerConfig.PlayerConfig.beacon_report_on.getValue())
        {
            StatsReporter.initBeacon(context);
        }
    }
}
