package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.mvp.MvpView;
import com.ss.android.ott.uisdk.resp.RefreshTokenJson;

import java.util.List;

public interface FeedView extends MvpView {

    void onTokenRefreshed(RefreshTokenJson refreshTokenJson, String token);

    void onTokenRefreshFailed(com.ss.ttvideoengine.utils.Error error);

    /**
     * timeCost is the time in milliseconds from just before the request was subscribed until this
     * callback.
     */
    void onStreamsFailed(String msg, int refreshMethod, long timeCost, String category);

    void onStreamsLoaded(List<StreamBean> streams, int refreshMethod, long timeCost, String category);
}
