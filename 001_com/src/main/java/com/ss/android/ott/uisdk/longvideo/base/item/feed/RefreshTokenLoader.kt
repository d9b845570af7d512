/*
 * Loads a refresh token for a video id as a one-shot Observable whose request and parsing run on
 * the async scheduler, with results delivered on the Android main thread. RefreshTokenOnSubscribe
 * does the work at subscription time: it builds the URL with the vid parameter, fetches it and
 * parses the body with the shared Gson instance. A subscriber receives either one RefreshTokenJson
 * followed by completion, or a single error.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed

import com.ixigua.lightrx.Observable
import com.ixigua.lightrx.Schedulers
import com.ixigua.lightrx.Subscriber
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers
import com.ixigua.utility.UrlBuilder
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat
import com.ss.android.ott.uisdk.api.ApiUrls
import com.ss.android.ott.uisdk.helper.JsonHelper
import com.ss.android.ott.uisdk.resp.RefreshTokenJson

class RefreshTokenLoader {

    fun loadRefreshToken(vid: String): Observable<RefreshTokenJson> {
        // Nothing is requested until subscription, and each subscription makes its own request.
        return Observable.create(RefreshTokenOnSubscribe(vid))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private class RefreshTokenOnSubscribe(private val vid: String) : Observable.OnSubscribe<RefreshTokenJson> {

        override fun call(subscriber: Subscriber<in RefreshTokenJson>) {
            fetchRefreshToken(subscriber)
        }

        private fun fetchRefreshToken(subscriber: Subscriber<in RefreshTokenJson>) {
            val urlBuilder = UrlBuilder(ApiUrls.refreshTokenUrl)
            urlBuilder.addParam("vid", vid)

            try {
                val jsonString = NetworkUtilsCompat.executeGet(1024000, urlBuilder.build())
                val response = JsonHelper.gson.fromJson(jsonString, RefreshTokenJson::class.java)
                // Gson gives null for an empty body, and that case becomes an error instead of a
                // null emission.
                if (response == null) {
                    subscriber.onError(Exception("网络传输异常"))
                } else {
                    subscriber.onNext(response)
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                subscriber.onError(e)
                e.printStackTrace()
            }
        }
    }
}
