/*
 * Builds the author video list request, runs it on the async scheduler and delivers the parsed
 * list on the Android main thread. fetchAuthorVideos returns a cold Observable, so no request is
 * made until someone subscribes, and each subscription makes a new GET. If the reply's message is
 * "success", every item's business model is relabelled with category "author" before one onNext
 * and onCompleted; every other outcome ends in onError.
 */
package com.ss.android.ott.uisdk.api;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.api.ApiUrls;
import com.ss.android.ott.uisdk.helper.JsonHelper;
import com.ss.android.ott.uisdk.resp.AuthorVideoListJson;

public class AuthorVideoApi {

    private static final String TAG = AuthorVideoApi.class.getSimpleName();

    private String pageOffset = "0";
    private String lastBehotTime = "0";

    public AuthorVideoApi() {

    }

    /**
     * The tab falls back to "video" when null or empty. A behotTime of 0 leaves max_behot_time out
     * of the query, and next_offset is always sent as "0".
     */
    public Observable<AuthorVideoListJson> fetchAuthorVideos(final String userId, final int categoryType, final long behotTime, final String tab) {
        return Observable.create(new Observable.OnSubscribe<AuthorVideoListJson>() {
            @Override
            public void call(Subscriber<? super AuthorVideoListJson> subscriber) {
                final UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.AUTHOR_VIDEO_LIST_URL);
                urlBuilder.addParam("to_user_id", userId);
                urlBuilder.addParam("isBackground", "false");
                urlBuilder.addParam("next_offset", "0");
                if (TextUtils.isEmpty(tab)) {
                    urlBuilder.addParam("tab", "video");
                } else {
                    urlBuilder.addParam("tab", tab);
                }
                if (behotTime != 0) {
                    urlBuilder.addParam("max_behot_time", behotTime);
                }

                try {
                    String info = NetworkUtilsCompat.executeGet(100 * 1024, urlBuilder.build());
                    if (info == null) {
                        subscriber.onError(new Exception("网络请求出错, 无返回值"));
                        return;
                    }

                    // A null data list makes the loop below throw inside the try, so it reaches
                    // the subscriber as the catch-block error rather than the empty-result error.
                    AuthorVideoListJson authorListJson = JsonHelper.GSON.fromJson(info, AuthorVideoListJson.class);
                    if (authorListJson != null && "success".equals(authorListJson.getMessage())) {
                        for (int i = 0; i < authorListJson.getData().size(); i++) {
                            StreamBean item = authorListJson.getData().get(i);
                            // Every item is tagged with category_name "author", whatever the
                            // server sent, so later consumers can tell where it came from.
                            item.businessModel.category_name = "author";
                        }
                        subscriber.onNext(authorListJson);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("网络请求出错,结果空"));
                    }
                } catch (Exception e) {
                    // The caught exception is only logged. Subscribers get a fixed message, so the
                    // real cause is visible only in the log.
                    subscriber.onError(new Exception("网络请求出错3"));
                    Logger.e(TAG, "fetchFeedInfo: fetch info from network failed : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
