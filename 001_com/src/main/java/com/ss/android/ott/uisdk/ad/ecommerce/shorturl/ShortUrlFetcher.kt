/*
 * Asks the ApiUrls.SHORT_URL endpoint for a short form of a long URL and delivers it as a lightrx
 * Observable. shortenUrl wraps a ShortUrlSubscriber, runs it on an async thread, delivers results
 * on the main thread, and applies RequestExecutor's delayed retry policy. Each subscription
 * performs a fresh request. It emits one short URL and then completes, or it ends with an error.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.shorturl

import com.ixigua.lightrx.Observable
import com.ixigua.lightrx.Schedulers
import com.ixigua.lightrx.Subscriber
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers
import com.ixigua.utility.JsonUtil
import com.ixigua.utility.UrlBuilder
import com.ss.android.ott.ottplayersdk.commonbase.RequestExecutor
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat
import com.ss.android.ott.ottplayersdk.network.SDKNetworkException
import com.ss.android.ott.uisdk.api.ApiUrls
import com.ss.android.ott.uisdk.helper.PlayParams

/**
 * Fetch short URL from long one
 */
class ShortUrlFetcher {

    fun shortenUrl(longUrl: String): Observable<String> {
        // The retry re-subscribes, which calls call again, so the network check and the request
        // are repeated from scratch.
        return Observable.create(ShortUrlSubscriber(longUrl))
            .retryWhen(RequestExecutor.RetryWhenWithDelay(1, 500L))
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private class ShortUrlSubscriber(
        private val longUrl: String
    ) : Observable.OnSubscribe<String> {

        override fun call(subscriber: Subscriber<in String>) {
            fetchShortUrl(subscriber)
        }

        private fun fetchShortUrl(subscriber: Subscriber<in String>) {
            // When the network is off, no request is made and SDKNetworkException goes straight to
            // the subscriber.
            if (!NetworkUtilsCompat.isNetworkOn()) {
                subscriber.onError(SDKNetworkException())
                return
            }

            val urlBuilder = UrlBuilder(ApiUrls.SHORT_URL).apply {
                addParam("target", longUrl)
                // PlayParams adds its shared parameters to the same builder, after target.
                PlayParams.addPlayParam(this)
            }

            try {
                val response = NetworkUtilsCompat.executeGet(10240000, urlBuilder.build())

                // A null or empty body is reported as a network error rather than parsed.
                if (response.isNullOrEmpty()) {
                    subscriber.onError(SDKNetworkException())
                    return
                }

                val jsonObject = JsonUtil.buildJsonObject(response)
                // getJSONObject and getString throw when data or short_url is missing. The catch
                // below turns that into onError, just like a failed request.
                val data = jsonObject.getJSONObject("data")
                val shortUrl = data.getString("short_url")
                // onNext is followed by onCompleted, so each successful subscription yields
                // exactly one value.
                subscriber.onNext(shortUrl)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
                e.printStackTrace()
            }
        }
    }
}
