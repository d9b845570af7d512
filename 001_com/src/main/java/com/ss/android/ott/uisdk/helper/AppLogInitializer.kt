/*
 * Sets up the AppLog analytics SDK: initAppLog builds an InitConfig with the channel, the server
 * device id, device-register and send URIs on the current API host, and a host_appid header taken
 * from the host package name, then initializes AppLog with it. It then looks up the instance under
 * the same app id, marks the launch as custom and reports the launch event.
 */
package com.ss.android.ott.uisdk.helper

import com.apm.applog.AppLog
import com.apm.applog.InitConfig
import com.apm.applog.UriConfig
import com.ss.android.common.applog.TeaAgent
import com.ss.android.ott.ottplayersdk.CommonConstants
import com.ss.android.ott.ottplayersdk.network.NetHostUtils
import com.ss.android.ott.uisdk.UisdkInitService
import java.util.LinkedHashMap

object AppLogInitializer: SdkInitializer() {
	@JvmField val instance = this
	fun initAppLog() {
		// 初始化applog
		val config = InitConfig("YOUR_APP_ID", CommonConstants.uisdkChannel)
		config.setCustomLaunch(true)
		config.did = TeaAgent.getServerDeviceId()
		val baseServiceUrl = "https://" + NetHostUtils.getApiHost()
		val uriConfig = UriConfig.Builder()
				.setRegisterUri("$baseServiceUrl/tobsdk/apm/device_register")
				.setSendUris(arrayOf("$baseServiceUrl/tobsdk/monitor/collect/c/session"))
				.build()
		config.uriConfig = uriConfig
		val headers = LinkedHashMap<String, String>()
		headers["host_appid"] = UisdkInitService.getApplication().packageName
		config.putCommonHeader(headers)
		AppLog.init(UisdkInitService.getApplication(), config)
		AppLog.getInstance("YOUR_APP_ID").apply {
			setCustomLaunch(true)
			onLaunchEvent()
		}
	}
}
