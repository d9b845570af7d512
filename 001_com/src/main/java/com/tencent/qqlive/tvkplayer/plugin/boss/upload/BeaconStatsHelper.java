/*
 * Configures the ODK statistics library once per process and lazily holds the shared
 * OdkStatReportedInfo that MTA events are sent with. init guards against repeat calls with a flag
 * checked under the class lock. It then sets the channel, cache size, retry count, batching, user
 * id and debug mode.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.upload;

import android.content.Context;

import com.tencent.odk.player.OdkStatReportedInfo;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;

/**
 * MTA统计配置类
 */
public class BeaconStatsHelper
{
    //统计初始化开关
    private static boolean initialized = false;
    /**
     * Created on first use under the class lock in getOdkStatReportedInfo, then reused for every
     * later call.
     */
    private static OdkStatReportedInfo odkStatReportedInfo;
    
    public static synchronized OdkStatReportedInfo getOdkStatReportedInfo()
    {
        if (odkStatReportedInfo == null)
        {
            odkStatReportedInfo = new OdkStatReportedInfo();
            odkStatReportedInfo.setAppKey("YOUR_APP_KEY");
        }
        return odkStatReportedInfo;
    }
    
    public static void init(Context act, boolean isDebug)
    {
        synchronized (BeaconStatsHelper.class)
        {
            if (initialized)
                return;
            // The flag is set before the StatConfig calls below run, so a concurrent second call
            // returns at once rather than waiting for them.
            initialized = true;
        }
        
        StatConfig.setInstallChannel(String.valueOf(CpuUtils.getChannelId(act)));
        StatConfig.setMaxStoreEventCount(100000);// 设置本地最大缓存事件数
        StatConfig.setMaxSendRetryCount(3); // 设置发送失败重试次数
        StatConfig.setMaxBatchReportCount(30);// 设置上报时最大事件超过30个就合包
        // The custom user id is the device GUID from CpuUtils, the same value CommonReportParams
        // sends as devid.
        StatConfig.setCustomUserId(act, CpuUtils.getGuid(act));
        
        if (isDebug)
        {
            StatConfig.setDebugEnable(true);
        }
        else
        {
            StatConfig.setDebugEnable(false);
        }
    }
}
