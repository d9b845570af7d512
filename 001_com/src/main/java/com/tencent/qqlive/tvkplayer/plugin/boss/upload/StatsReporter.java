/*
 * Entry point for sending statistic events. submitInit queues StatsInitTask on TaskExecutor2's
 * executor. trackEvent sends each event to MTA and Beacon according to two independent config
 * switches, so an event may go to both, one or neither. Beacon initialisation is lazy and
 * double-checked, so trackEvent still works if the init task has not yet run.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.upload;

import android.content.Context;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;

import java.util.Properties;

public class StatsReporter
{
    /**
     * Volatile so that the unsynchronised first check in initBeacon sees a value written by
     * another thread.
     */
    static volatile boolean beaconInitialized = false;
    
    public static void submitInit(Context act)
    {
        try
        {
            // A failed submission is only logged; Beacon is still initialised by initBeacon on the
            // first tracked event.
            TaskExecutor2.getExecutor().execute(new StatsInitTask(act));
        }
        catch (Throwable e)
        {
            Logger2.info("TVKPlayer", "TVKReportOptions:" + e.toString());
        }
    }
    
    public static void trackEvent(Context act, String eventId, Properties prop)
    {
        // MTA上报
        if (TVKMediaPlayerConfig.PlayerConfig.mta_report_on.getValue())
        {
            // MTA events carry the shared OdkStatReportedInfo, created on first use.
            StatService.trackCustomKVEvent(act, eventId, prop, BeaconStatsHelper.getOdkStatReportedInfo());
        }
        
        // Beacon上报
        if (TVKMediaPlayerConfig.PlayerConfig.beacon_report_on.getValue())
        {
            // Makes sure Beacon is initialised before its first event is sent; after that the call
            // costs one volatile read.
            initBeacon(act);
            BeaconReporter.trackCustomEvent(act, eventId, prop);
        }
    }

    /**
     * Initialises Beacon once, under this class's lock; the flag is set only after init has
     * finished.
     */
    static void initBeacon(Context act)
    {
        if (!beaconInitialized)
        {
            synchronized (StatsReporter.class)
            {
                // Re-checked under the lock so that two threads racing past the outer check
                // initialise Beacon only once.
                if (!beaconInitialized)
                {
                    BeaconReporter.init(act.getApplicationContext(), TVKSDKMgrWrapper.isDebug);
                    beaconInitialized = true;
                }
            }
        }
    }
}
