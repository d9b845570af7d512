/*
 * Loads feed pages from FeedRepository by category and hands the results to an LVPageView. Each
 * load passes the last known offset and updates it from the result or from an LVFeedException; the
 * end is shown when the offset goes negative. A failed load with a positive offset is retried up
 * to three times before the error is shown and logged.
 */
package com.ss.android.ott.uisdk.longvideo.presenter;

import com.bytedance.common.utility.Logger;
import com.ixigua.lightrx.Subscriber;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.longvideo.LVFeedException;
import com.ss.android.ott.uisdk.longvideo.feed.FeedRepository;
import com.ss.android.ott.uisdk.longvideo.feed2.CellPage;
import com.ss.android.ott.uisdk.longvideo.view.LVPageView;
import com.ss.android.ott.uisdk.mvp.BasePresenter;

public class LVPagePresenter extends BasePresenter {

    private LVPageView view;

    private FeedRepository repository = new FeedRepository();

    public LVPagePresenter(LVPageView view) {
        this.view = view;
    }

    public void loadCategory(String category, int loadType) {
        loadPage(category, loadType, false);
    }

    /**
     * Offset for the next request; a negative value makes the view show the end.
     */
    private long nextOffset = 0;

    private void loadPage(final String category, final int loadType, boolean isRetry) {
        // A fresh load resets the retry counter; retries from retryLoad keep it, so the
        // three-attempt limit holds.
        if (!isRetry) {
            retryCount = 0;
        }
        // Load type 1 skips the loading indicator.
        if (loadType != 1) {
            view.showLoading();
        }
        // Start time, used to report the fetch delay to the view.
        final long startTime = System.currentTimeMillis();
        addSubscription(repository.fetchFeed(category, loadType, nextOffset).subscribe(new Subscriber() {
            @Override
            public void onNext(Object value) {
                handleResult((CellPage) value);
            }

            @Override
            public void onCompleted() {
                Logger.d("LVPagePresenter", "onCompleted");
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("LVPagePresenter", "onError", e);
                if (e instanceof LVFeedException) {
                    nextOffset = ((LVFeedException)e).getOffset();
                }
                if (nextOffset < 0) {
                    view.showEnd();
                }
                // Retries only with a positive offset. An offset of 0 or below, or a retryCount
                // already at 3, goes straight to showError.
                if (nextOffset > 0 && retryCount < 3) {
                    retryLoad(category, loadType);
                } else {
                    view.hideLoading();
                    view.showError(e.toString(), loadType, System.currentTimeMillis() - startTime, category);
                    AppLogCompat.onEventV3("long_request_fail",
                            "category", category, "msg", e.toString());
                }
            }

            public void handleResult(CellPage cellPage) {
                Logger.d("LVPagePresenter", "onNext");
                nextOffset = cellPage.getOffset();
                if (nextOffset < 0) {
                    view.showEnd();
                }
                view.showItems(cellPage.getCells(), loadType, System.currentTimeMillis() - startTime, category);
            }
        }));
    }

    public long getNextOffset() {
        return nextOffset;
    }

    private int retryCount;

    private void retryLoad(final String category, final int loadType) {
        Logger.d("LVPagePresenter", "retry category:" + category + " loadType:" + loadType);
        // Repeats the caller's check so a direct call cannot exceed three retries or retry past
        // the end.
        if (nextOffset < 0 || retryCount >=3) {
            return;
        }
        retryCount++;
        loadPage(category, loadType, true);
    }
}
