/*
 * Builds an Observable that, on each subscription, runs a blocking GET on an async thread, parses
 * the JSON body with Gson and emits one PlayAuthBean before completing. The subscriber is kept in
 * current so cancel() can unsubscribe it.
 */
package com.ss.android.ott.ottplayersdk.playauth;

import com.bytedance.common.utility.StringUtils;
import com.google.gson.Gson;
import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.Subscription;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ixigua.utility.UrlBuilder;
import com.ss.android.ott.ottplayersdk.PlayVideoInfo;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.ottplayersdk.network.SDKURLConstants;

/**
 * Asks the play-auth server for a video's play authorization (by group id). The answer arrives
 * on the main thread; a missing body or one without data is an error.
 */
public class PlayAuthRequest {
    private Subscriber<? super PlayAuthBean> current;

    public Observable<PlayAuthBean> request(final PlayVideoInfo info) {
        return Observable.create(new Observable.OnSubscribe<PlayAuthBean>() {
            @Override
            public void call(Subscriber<? super PlayAuthBean> subscriber) {
                // Overwritten on each subscription, so cancel() reaches only the most recent
                // request.
                current = subscriber;
                try {
                    UrlBuilder builder = new UrlBuilder(SDKURLConstants.TV_OTT_PLAY_AUTH);
                    builder.addParam("group_id", info.getGid());
                    // Blocks this async thread until the body arrives; anything thrown here ends
                    // in onError.
                    String body = NetworkUtilsCompat.executeGet(-1, builder.build());
                    PlayAuthBean bean = StringUtils.isEmpty(body) ? null : new Gson().fromJson(body, PlayAuthBean.class);
                    // A body whose data has no vid also counts as a failure, for example
                    // {"data":{}}.
                    if (bean == null || bean.dataBean == null || StringUtils.isEmpty(bean.dataBean.vid)) {
                        subscriber.onError(new Exception("play auth failed"));
                        return;
                    }
                    // When the body has no group_id, the bean gets the id that was asked for.
                    if (bean.groupId == null) {
                        bean.groupId = info.getGid();
                    }
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public void cancel() {
        // Read into a local once. Calling cancel before any subscription does nothing.
        Subscription s = current;
        if (s != null) {
            s.unsubscribe();
        }
    }
}
