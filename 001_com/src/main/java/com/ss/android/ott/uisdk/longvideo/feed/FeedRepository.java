/*
 * Forwards feed requests to a single FeedFetcher, returning its Observable unchanged, so nothing
 * runs until subscribed.
 */
package com.ss.android.ott.uisdk.longvideo.feed;

import com.ixigua.lightrx.Observable;
import com.ss.android.ott.uisdk.longvideo.feed2.CellPage;

public class FeedRepository {

	private FeedFetcher fetcher = new FeedFetcher();

	public Observable<CellPage> fetchFeed(String category, int refreshType, long offset) {
		return fetcher.requestFeed(category, refreshType, offset);
	}


}
