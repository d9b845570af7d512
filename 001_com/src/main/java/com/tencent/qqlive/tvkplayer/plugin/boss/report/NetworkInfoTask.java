/*
 * Runs with all four fields fixed at construction, on whatever thread executes it. Device fields
 * from fillDeviceProperties go in first, then the Wi-Fi identifiers, screen size, network state
 * and app details. sendReport is called last, so the report carries every field put before it.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;

/**
 * Fills device and network fields into the given properties, then sends them with sendReport under
 * the given key. Values are read from the application context; the stored context is only passed
 * on to sendReport.
 */
class NetworkInfoTask implements Runnable {
   final TVKProperties boss_props;
   final Context context;
   final String reporter_key;
   final BossCmdVvReport reporter;

   NetworkInfoTask(BossCmdVvReport reporter, TVKProperties props, Context context, String key) {
      this.reporter = reporter;
      this.boss_props = props;
      this.context = context;
      this.reporter_key = key;
   }

   @Override
   public void run() {
      this.reporter.fillDeviceProperties(this.boss_props);
      this.boss_props.put("ssid", CpuUtils.getSsid(TVKCommParams.getApplicationContext()));
      this.boss_props.put("bssid", CpuUtils.getBssid(TVKCommParams.getApplicationContext()));
      // Screen size as width*height, for example "1080*2340".
      this.boss_props.put("rslt", CpuUtils.getScreenWidth(TVKCommParams.getApplicationContext()) + "*" + CpuUtils.getScreenHeight(TVKCommParams.getApplicationContext()));
      boolean netOk = CpuUtils.isNetworkAvailable(TVKCommParams.getApplicationContext());
      // Stored as the string "1" when a network is available and "2" otherwise.
      this.boss_props.put("net_ok", String.valueOf(netOk? 1: 2));
      // market_id is put only when the string form of the channel id is non-empty; the channel id
      // is read once for the check and again for the value.
      if (!TextUtils.isEmpty(String.valueOf(CpuUtils.getChannelId(TVKCommParams.getApplicationContext())))) {
         this.boss_props.put("market_id", String.valueOf(CpuUtils.getChannelId(TVKCommParams.getApplicationContext())));
      }

      this.boss_props.put("app_ver", AppBaseInfo.getAppVersion());
      this.boss_props.put("th3_app", CpuUtils.getThirdApp(TVKCommParams.getApplicationContext()));
      this.reporter.sendReport(this.context, this.reporter_key, this.boss_props);
   }
}
