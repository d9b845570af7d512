/*
 * Starts the SDK performance monitor. startMonitor registers a settings URL and a default report
 * URL on the current API host under the app id. It then initializes the monitor with the
 * application, the header from buildMonitorParams and an ExtendParamsProvider. Both URLs are set
 * before initMonitor runs.
 */
package com.ss.android.ott.uisdk.helper

import com.bytedance.framwork.core.apm.SDKMonitor
import com.bytedance.framwork.core.apm.SDKMonitorUtils
import com.ss.android.common.applog.TeaAgent
import com.ss.android.ott.ottplayersdk.CommonConstants
import com.ss.android.ott.ottplayersdk.network.NetHostUtils
import com.ss.android.ott.uisdk.UisdkInitService
import java.util.Collections
import org.json.JSONObject

object SdkMonitorInitializer : SdkInitializer() {
    @JvmField val instance = this
    fun startMonitor() {
        val baseServiceUrl = "https://" + NetHostUtils.getApiHost()
        SDKMonitorUtils.setConfigUrl(
            "YOUR_APP_ID",
            listOf("${baseServiceUrl}/tobsdk/settings/get")
        )
        SDKMonitorUtils.setDefaultReportUrl(
            "YOUR_APP_ID",
            Collections.singletonList("${baseServiceUrl}/tobsdk/monitor/collect/c/performance/")
        )
        SDKMonitorUtils.initMonitor(
            UisdkInitService.getApplication(),
            "YOUR_APP_ID",
            buildMonitorParams(),
            false,
            false,
            ExtendParamsProvider()
        )
    }

    /**
     * Builds the header fresh on each call, so device id, channel and host package name are read
     * at that moment.
     */
    fun buildMonitorParams(): JSONObject {
        return JSONObject().apply {
            put("aid", "YOUR_APP_ID")
            put("device_id", TeaAgent.getServerDeviceId())
            put("host_appid", UisdkInitService.getApplication().packageName)
            put("app_version", "2.7.0")
            put("channel", CommonConstants.uisdkChannel)
            put("update_version_code", 27000)
        }
    }

    /**
     * Supplies no extra common params and no session id; both callbacks return null.
     */
    class ExtendParamsProvider : SDKMonitor.IGetExtendParams {
        override fun getCommonParams(): Map<String, String>? {
            return null
        }

        override fun getSessionId(): String? {
            return null
        }
    }
}
