/*
 * Turns repository calls into view callbacks. loadUserHome shows a loader and hides it on a result
 * or an error. loadVideos passes each page back with its loadType and has-more flag, so the view
 * can tell a first page from a later one. Every subscription is handed to addSubscription.
 */
package com.ss.android.ott.uisdk.author.data

import com.ixigua.lightrx.Subscriber
import com.ss.android.ott.uisdk.author.view.AuthorDataView
import com.ss.android.ott.uisdk.helper.PlayParams
import com.ss.android.ott.uisdk.mvp.BasePresenter
import com.ss.android.ott.uisdk.resp.AuthorVideoListJson
import com.ss.android.ott.uisdk.resp.UserHomeResponse

/** Loads the author page's data (the author, then pages of their videos) into the view. */
class AuthorDataPresenter(private val dataView: AuthorDataView) : BasePresenter<AuthorDataView>() {
    private val repository = AuthorRepository()

    fun loadUserHome(authorId: String?) {
        // A null author id does nothing: no loader is shown and no request is sent.
        authorId ?: return
        dataView.showLoading()
        addSubscription(repository.fetchUserHome(authorId).subscribe(object : Subscriber<UserHomeResponse>() {
            override fun onNext(t: UserHomeResponse) {
                dataView.hideLoading()
                // The current time is passed along with the response as its timestamp.
                dataView.onUserHomeLoaded(t, System.currentTimeMillis())
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                dataView.hideLoading()
                // Falls back to the exception's toString when it has no message.
                dataView.onRequestFailed(e.message ?: e.toString())
            }
        }))
    }

    fun loadVideos(authorId: String?, maxBehotTime: Long, loadType: Int, videoType: String) {
        // Unlike loadUserHome, this shows no loader, and a failure reports only videoType, not the
        // error.
        authorId ?: return
        addSubscription(
            repository.fetchAuthorVideos(authorId, maxBehotTime, videoType, PlayParams.buildPlayParam())
                .subscribe(object : Subscriber<AuthorVideoListJson>() {
                    override fun onNext(t: AuthorVideoListJson) {
                        dataView.onVideoListLoaded(t.data, loadType, t.isHas_more)
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        dataView.onVideoListFailed(videoType)
                    }
                })
        )
    }
}
