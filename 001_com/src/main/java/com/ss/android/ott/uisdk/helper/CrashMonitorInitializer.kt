/*
 * Starts crash monitoring. initCrashSdk points crash reports at the /tobsdk path on the current
 * API host, then initializes MonitorCrash with the application, the native libraries from
 * getNativeLibraryNames and a callback that attaches user data. It finally sets the channel and
 * device id on the returned config. The report prefix is set before initSDK is called.
 */
package com.ss.android.ott.uisdk.helper

import com.apm.insight.AttachUserData
import com.apm.insight.CrashType
import com.apm.insight.MonitorCrash
import com.ss.android.common.applog.TeaAgent
import com.ss.android.ott.ottplayersdk.CommonConstants
import com.ss.android.ott.ottplayersdk.network.NetHostUtils
import com.ss.android.ott.uisdk.UisdkInitService

object CrashMonitorInitializer : SdkInitializer() {
	@JvmField val instance = this
	fun initCrashSdk() {
		val baseServiceUrl = "https://" + NetHostUtils.getApiHost()
		MonitorCrash.setDefaultReportUrlPrefix("${baseServiceUrl}/tobsdk")
		MonitorCrash.initSDK(
				UisdkInitService.getApplication(),
				"YOUR_APP_ID",
				27000,
				"2.7.0",
				"com.ss.android.ott.uisdk",
				getNativeLibraryNames()
		)
				.setCustomDataCallback(UserDataProvider)
				.config()
				.setChannel(CommonConstants.uisdkChannel)
				.setDeviceId(TeaAgent.getServerDeviceId())
	}

	/**
	 * Names of the native .so libraries handed to MonitorCrash.initSDK.
	 */
	fun getNativeLibraryNames(): Array<String> {
		return arrayOf(
				"libavmdl.so",
				"libmffmpeg.so",
				"libttmplayer.so",
				"libc++_shared.so",
				"libstatic-webp.so",
				"libkeva.so",
				"libimagepipeline.so",
				"libmonitorcollector-lib.so",
				"libpreload.so",
				"libalog-lib.so",
				"libEncryptor.so",
				"libvideodec.so",
				"libifimage.so",
				"libnative-filters.so",
				"libttmverify.so",
				"libttmverifylite.so",
				"libwebviewchromium.so",
				"libandroid_runtime.so"
		)
	}

	object UserDataProvider : AttachUserData {
		/**
		 * Returns the same single host_appid entry, the host package name, for every crash type,
		 * building a fresh map on each call.
		 */
		override fun getUserData(crashType: CrashType): MutableMap<String, String> {
			return buildUserData(crashType)
		}

		fun buildUserData(crashType: CrashType): HashMap<String, String> {
			return HashMap<String, String>().apply {
				put("host_appid", UisdkInitService.getApplication().packageName)
			}
		}
	}
}
