/*
 * Loads stream pages and refreshes playback tokens on behalf of a FeedView. loadStreams fetches a
 * category's list through StreamRepositoryLoader and passes the list or the failure to the view,
 * together with the time elapsed since the call. retryTokenRefresh asks RefreshTokenLoader for a
 * new token and allows at most three requests per token. Both methods register their subscriptions
 * through addSubscription.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import com.bytedance.article.common.monitor.stack.ExceptionMonitor;
import com.ixigua.lightrx.Subscriber;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.mvp.BaseSubscriber;
import com.ss.android.ott.uisdk.mvp.BasePresenter;
import com.ss.android.ott.uisdk.resp.RefreshTokenJson;

import java.util.List;

public class SVPagePresenter extends BasePresenter {

    private static final Object LOCK = new Object();

    private StreamRepositoryLoader helper;

    private FeedView feedView;

    public SVPagePresenter(FeedView view) {
        helper = new StreamRepositoryLoader();
        this.feedView = view;
    }


    public void loadStreams(String category, final int refreshMethod, long feedCursor) {
        // The loading indicator is skipped when refreshMethod is 7 or 1, or for the xg_tv_inner
        // and xg_tv_slide categories; every callback still calls hideLoading.
        if (refreshMethod != 7
                && refreshMethod != 1
                && !"xg_tv_inner".equals(category)
                && !"xg_tv_slide".equals(category)) {
            feedView.showLoading();
        }
        // The view's elapsed times are measured from here rather than taken from the timeCost the
        // subscriber receives.
        final long loadStartMillis = System.currentTimeMillis();
        addSubscription(helper.loadStreamData(category, refreshMethod, feedCursor).subscribe(new BaseSubscriber<List<StreamBean>>(this) {
            @Override
            public void onFinish() {
                feedView.hideLoading();
            }

            @Override
            public void onFailure(int code, String msg, long timeCost) {
                AppLogCompat.onEventV3("short_request_fail", "category", category, "msg",  msg);
                feedView.onStreamsFailed(msg, refreshMethod, System.currentTimeMillis() - loadStartMillis, category);
                feedView.hideLoading();
            }

            @Override
            public void onSuccess(List<StreamBean> streams, long timeCost) {
                feedView.onStreamsLoaded(streams, refreshMethod, System.currentTimeMillis() - loadStartMillis, category);
                feedView.hideLoading();
            }
        }));
    }


    private RefreshTokenLoader tokenService;
    private String lastToken;
    /**
     * Counts refresh requests for lastToken and is set back to 1 whenever a different token
     * arrives.
     */
    private int refreshCount = 0;

    //shortVideo token刷新
    public void retryTokenRefresh(final String token, final com.ss.ttvideoengine.utils.Error error) {
        if (token == null) {
            return;
        }
        // For one token, the first three calls start requests as the count goes 1→2, 2→3 and 3→4;
        // the fourth finds 4 and fails at once with the original error.
        if (!token.equals(lastToken)) {
            refreshCount = 1;
        }
        if (refreshCount <= 3) {
            refreshCount++;
            lastToken = token;
            if (tokenService == null) {
                tokenService = new RefreshTokenLoader();
            }
            addSubscription(tokenService.loadRefreshToken(token).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed request passes the original player error to the view, not the
                    // refresh exception, and records that exception with ExceptionMonitor.
                    e.printStackTrace();
                    feedView.onTokenRefreshFailed(error);
                    ExceptionMonitor.ensureNotReachHere(e, "播放失败，token刷新接口失败");
                }

                @Override
                public void onNext(Object o) {
                    handleRefreshToken((RefreshTokenJson) o);
                }

                public void handleRefreshToken(RefreshTokenJson refreshTokenJson) {
                    // A null response reaches neither view callback.
                    if (refreshTokenJson != null) {
                        feedView.onTokenRefreshed(refreshTokenJson, token);
                    }
                }
            }));
        } else {
            feedView.onTokenRefreshFailed(error);
        }
    }

}
