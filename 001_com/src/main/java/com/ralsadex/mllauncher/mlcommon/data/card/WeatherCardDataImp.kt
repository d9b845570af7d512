/*
 * Turns a callback-based weather lookup into a suspending call. getData gets the MlmainApi
 * implementation through CA.of and suspends until the WeatherCardCallback reports back, then
 * returns the bean from onResponse or null from onError.
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context
import com.ralsadex.component.arch.CA
import com.ralsadex.mllauncher.mlmain.CardWeatherInfoBean
import com.ralsadex.mllauncher.mlmain.MlmainApi
import com.ralsadex.mllauncher.mlmain.WeatherCardCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class WeatherCardDataImp : ICardData<CardWeatherInfoBean?> {
    override suspend fun getData(context: Context?, params: Any?): CardWeatherInfoBean? {
        // The callback must fire exactly one of its methods, once. If neither fires, the caller
        // stays suspended, and a second resume throws IllegalStateException.
        return suspendCoroutine { continuation ->
            CA.of(MlmainApi::class.java)
                .getWeatherInfo(context, object : WeatherCardCallback {
                    override fun onResponse(info: CardWeatherInfoBean) {
                            continuation.resume(info)
                    }

                    // Errors resolve to no weather data instead of failing the caller
                    override fun onError(msg: String?) {
                            continuation.resume(null as CardWeatherInfoBean?)
                    }
                })
        }
    }
}
