/*
 * Reads app history ordered by receivedtime, newest first, turns each record into an AppsCardBean
 * and passes the list to the apps API, which reports results through the callback given at
 * construction. destroy removes that callback from the API.
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.apps.AppsCardBean
import com.ralsadex.mlauncher.apps.AppsCardInfoCallback
import com.ralsadex.mlauncher.apps.MlAppsApi

class HistoryAppCardDataImp(
    private val context: Context,
    private val appsCardInfoCallback: AppsCardInfoCallback
) {

    fun getData(params: Any?) {
        val appApi = CA.of(MlAppsApi::class.java)
        val historyList = AppHistoryOperateImpl().queryMyAppHistory(
            context,
            null,
            null,
            null,
            2,
            "receivedtime DESC"
        )

        val beans = mutableListOf<AppsCardBean>()

        // Each packageName is split on "/": "com.a/.Main" yields "com.a" and ".Main". With no
        // slash, index 1 throws, and the catch keeps the whole string with an empty second part.
        historyList.forEach { history ->
            val packageInfoList = history.packageName.split("/")
            val bean = try {
                AppsCardBean("", "", packageInfoList[0], packageInfoList[1])
            } catch (e: Exception) {
                e.printStackTrace()
                AppsCardBean("", "", history.packageName, "")
            }
            beans.add(bean)
        }

        Logger.i("devlog", "historySize: ${beans.size}")

        appApi.getCardAppBeanList(beans, appsCardInfoCallback)
    }

    fun destroy() {
        CA.of(MlAppsApi::class.java).removeCallback(appsCardInfoCallback)
    }
}
