/*
 * Loads an author's home page data and paged video lists from the server as lightrx Observables.
 * Each fetch method wraps a private OnSubscribe that does blocking work when subscribed. That work
 * checks connectivity, builds the URL from the author id, extra query params and the shared play
 * params, runs a GET and parses the JSON with the shared Gson. Work runs on the async scheduler
 * and results arrive on the Android main thread. A good response emits one value followed by
 * completion, while no network, a message other than "success" or a thrown exception ends in
 * onError.
 */
package com.ss.android.ott.uisdk.author.data

import com.ixigua.lightrx.Observable
import com.ixigua.lightrx.Schedulers
import com.ixigua.lightrx.Subscriber
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers
import com.ixigua.utility.UrlBuilder
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat
import com.ss.android.ott.ottplayersdk.network.SDKNetworkException
import com.ss.android.ott.uisdk.api.ApiUrls
import com.ss.android.ott.uisdk.helper.GsonHolder
import com.ss.android.ott.uisdk.helper.PlayParams
import com.ss.android.ott.uisdk.resp.AuthorVideoListJson
import com.ss.android.ott.uisdk.resp.UserHomeResponse

/**
 * 作者主页信息获取类
 * 包括：用户信息、用户视频分类获取
 */
class AuthorRepository {

    /**
     * 获取用户主页信息
     */
    fun fetchUserHome(authorId: String): Observable<UserHomeResponse> {
        // Nothing is requested until subscription, and each new subscriber triggers its own
        // request.
        return Observable.create(
            AuthorHomeOnSubscribe(authorId)
        )
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchAuthorVideos(
        authorId: String,
        maxBehotTime: Long,
        tab: String,
        playParam: String
    ): Observable<AuthorVideoListJson> {
        return Observable.create(
            AuthorVideosOnSubscribe(authorId, maxBehotTime, tab, playParam)
        )
            .subscribeOn(Schedulers.asyncThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private class AuthorHomeOnSubscribe(private val authorId: String) :
        Observable.OnSubscribe<UserHomeResponse> {
        override fun call(subscriber: Subscriber<in UserHomeResponse>) {
            emitUserHome(subscriber)
        }

        private fun emitUserHome(subscriber: Subscriber<in UserHomeResponse>) {
            // Fails before any request is made, so callers get the same SDKNetworkException for no
            // connection and for a rejected response.
            if (!NetworkUtilsCompat.isNetworkOn()) {
                subscriber.onError(SDKNetworkException())
                return
            }
            val urlBuilder = UrlBuilder(ApiUrls.USER_HOME_URL)
            urlBuilder.addParam("to_user_id", authorId)
            PlayParams.addPlayParam(urlBuilder)
            try {
                val responseStr = NetworkUtilsCompat.executeGet(
                    10240000, urlBuilder.build()
                )
                val response = GsonHolder.getGson()
                    .fromJson(responseStr, UserHomeResponse::class.java)
                // A body that parses to null or carries any message other than "success" is
                // treated as a failure.
                if (response == null || "success" != response.message) {
                    subscriber.onError(SDKNetworkException())
                    return
                }
                if ("success" == response.message) {
                    subscriber.onNext(response)
                    subscriber.onCompleted()
                }
            } catch (e: Exception) {
                // Network and parsing exceptions reach the subscriber as they were thrown, not
                // wrapped in SDKNetworkException.
                subscriber.onError(e)
                e.printStackTrace()
            }
        }

    }

    private class AuthorVideosOnSubscribe(
        private val authorId: String,
        private val maxBehotTime: Long,
        private val tab: String,
        private val playParam: String
    ) :
        Observable.OnSubscribe<AuthorVideoListJson> {

        override fun call(subscriber: Subscriber<in AuthorVideoListJson>) {
            emitAuthorVideos(subscriber)
        }

        private fun emitAuthorVideos(subscriber: Subscriber<in AuthorVideoListJson>) {
            if (!NetworkUtilsCompat.isNetworkOn()) {
                subscriber.onError(SDKNetworkException())
                return
            }
            val urlBuilder = UrlBuilder(ApiUrls.AUTHOR_VIDEO_LIST_URL)
            urlBuilder.addParam("to_user_id", authorId)
            // maxBehotTime, tab and playParam are added as query params before the shared play
            // params are appended.
            urlBuilder.addParam("max_behot_time", maxBehotTime)
            urlBuilder.addParam("tab", tab)
            urlBuilder.addParam("play_param", playParam)
            PlayParams.addPlayParam(urlBuilder)
            try {
                val responseStr = NetworkUtilsCompat.executeGet(
                    10240000, urlBuilder.build()
                )
                val response = GsonHolder.getGson()
                    .fromJson(responseStr, AuthorVideoListJson::class.java)
                // data?.isEmpty() != false is true both when data is null (null != false) and when
                // the list is empty, so a successful but empty page is reported as an error rather
                // than as an empty result.
                if (response == null || response.data?.isEmpty() != false || "success" != response.message) {
                    subscriber.onError(SDKNetworkException())
                    return
                }
                if ("success" == response.message) {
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
