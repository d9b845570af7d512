package com.ss.android.ott.uisdk.author.view

import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.mvp.MvpView
import com.ss.android.ott.uisdk.resp.UserHomeResponse

/** What the author page shows: the author, pages of their videos (loadType 0 first, 1 more), failures. */
interface AuthorDataView : MvpView {
    fun onUserHomeLoaded(response: UserHomeResponse?, timestamp: Long)

    fun onVideoListLoaded(videos: List<StreamBean>?, loadType: Int, hasMore: Boolean)

    fun onVideoListFailed(videoType: String?)

    fun onRequestFailed(msg: String)
}
