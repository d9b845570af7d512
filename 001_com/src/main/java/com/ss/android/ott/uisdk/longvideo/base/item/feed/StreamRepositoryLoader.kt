/*
 * Delegates stream loading for a category, offset and behot time to its own StreamFetcher, and
 * returns that fetcher's Observable unchanged.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed

import com.ixigua.lightrx.Observable
import com.ss.android.ott.uisdk.bean.StreamBean

class StreamRepositoryLoader {

    private val repository = StreamFetcher()

    fun loadStreamData(category: String, offset: Int, behotTime: Long): Observable<List<StreamBean>> {
        return repository.fetchStreams(category, offset, behotTime)
    }
}
