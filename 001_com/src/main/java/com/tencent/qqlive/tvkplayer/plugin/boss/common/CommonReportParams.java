/*
 * Builds the shared property set attached to both BOSS and Beacon reports: device identifiers,
 * network codes, app and player versions, OS details and a timestamp. Each call creates a new
 * TVKProperties, so a caller such as HttpExceptionReporter can add its own event keys without
 * touching any other report.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.common;

import android.os.Build;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;

/**
 * boss和beacon上报公共参数
 */
public class CommonReportParams {

    /**
     * 组装BOSS和Beacon上报的公共参数
     */
    public static TVKProperties buildReportProperties() {
        TVKProperties prop = new TVKProperties();
        prop.put("imei", CpuUtils.getImei(TVKCommParams.getApplicationContext()));
        prop.put("imsi", CpuUtils.getImsi(TVKCommParams.getApplicationContext()));
        prop.put("mac", CpuUtils.getMacAddress(TVKCommParams.getApplicationContext()));
        // mcc and mnc are stored as strings via String.valueOf, while devtype, os_ver_int and
        // current_time below are put as numbers.
        prop.put("mcc", String.valueOf(CpuUtils.getMcc(TVKCommParams.getApplicationContext())));
        prop.put("mnc", String.valueOf(CpuUtils.getMnc(TVKCommParams.getApplicationContext())));
        prop.put("app_ver", CpuUtils.getAppVersion(TVKCommParams.getApplicationContext()));
        prop.put("play_ver", AppBaseInfo.getPlayerVersion());
        prop.put("devid", CpuUtils.getGuid(TVKCommParams.getApplicationContext()));
        prop.put("biz_type", AppBaseInfo.getBizType());
        prop.put("qq", TVKCommParams.getQQ());
        prop.put("devtype", 2);
        prop.put("os_ver", CpuUtils.getOsVersion());
        prop.put("os_ver_int", Build.VERSION.SDK_INT);
        // Wall-clock time is read at build time, so each report carries the moment its properties
        // were assembled.
        prop.put("current_time", System.currentTimeMillis());
        prop.put("guid", TVKCommParams.getStaGuid());
        prop.put("app_package", CpuUtils.getPackageName());

        return prop;
    }
}
