/*
 * Turns MlmainApi's callback lookup of weather animations into a suspend call: getData waits until
 * the callback answers, then resumes with the list's first entry, or with null on error.
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context
import com.ralsadex.component.arch.CA
import com.ralsadex.mllauncher.mlmain.CardWeatherAnimationInfo
import com.ralsadex.mllauncher.mlmain.MlmainApi
import com.ralsadex.mllauncher.mlmain.WeatherAnimationInfoCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The first weather animation the server lists for the key in params; null when there is none.
 */
class WeatherCardAnimationDataImp : ICardData<CardWeatherAnimationInfo?> {
    override suspend fun getData(context: Context?, params: Any?): CardWeatherAnimationInfo? {
        // The wait cannot be cancelled, and a null params is sent as an empty key.
        return suspendCoroutine { continuation ->
            CA.of(MlmainApi::class.java)
                .getWeatherAnimationInfo(params?.toString() ?: "", object : WeatherAnimationInfoCallback {
                    override fun onSuccess(weatherAnimationList: List<CardWeatherAnimationInfo>) {
                        continuation.resume(weatherAnimationList.firstOrNull())
                    }

                    override fun onError(code: String?) {
                        // The error code is dropped, so callers cannot tell a failure from an
                        // empty list.
                        continuation.resume(null)
                    }
                })
        }
    }
}
