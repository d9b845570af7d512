/*
 * Turns a QR target URL into a shortened link for an AdHintView. On success the view gets both the
 * short and the original URL; on failure or empty input it gets only the original. One
 * subscription is held at a time, so a new request or cancelRequest drops any result still pending
 * from the previous one.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.presenter

import com.ixigua.lightrx.Subscriber
import com.ixigua.lightrx.Subscription
import com.ss.android.ott.uisdk.ad.ecommerce.shorturl.ShortUrlFetcher
import com.ss.android.ott.uisdk.ad.ecommerce.view.AdHintView
import com.ss.android.ott.uisdk.mvp.BasePresenter

class CommodityAdPresenter(targetView: AdHintView) : BasePresenter<AdHintView>() {
    private val urlResolver = ShortUrlFetcher()
    private var subscription: Subscription? = null

    init {
        view = targetView
    }

    fun loadAdUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            cancelRequest()
            view.setAdLabel(url)
            return
        }
        // Dropping the earlier in-flight request keeps a slower stale reply from overwriting the
        // QR for the newer URL.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
        subscription = urlResolver.shortenUrl(url)
                .subscribe(object : Subscriber<Any>() {
                    override fun onNext(shortUrl: Any?) {
                        view.setAdLabels(shortUrl as String?, url)
                    }

                    // Falls back to the long URL so a QR can still be drawn when shortening fails.
                    override fun onError(error: Throwable) {
                        view.setAdLabel(url)
                    }

                    override fun onCompleted() {

                    }
                })
    }

    fun cancelRequest() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
    }
}
