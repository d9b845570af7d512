/*
 * Creates an Observable that, on each subscription, fetches one page of stream items for a
 * category from the stream endpoint on an async thread. It delivers the parsed list on the main
 * thread. The URL combines fixed paging values, FeedState fields read at subscription time, a time
 * cursor whose parameter depends on refer, and common play parameters. Each failure records an
 * SDKNetworkException with a reason, a code from -1 to -5 and the log id through KeyEventHelper,
 * then emits onError with a fresh exception that carries none of these.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.google.gson.JsonSyntaxException;
import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ixigua.utility.UrlBuilder;
import com.ss.android.ott.ottplayersdk.commonbase.UrlRequestMonitor;
import com.ss.android.ott.ottplayersdk.network.KeyEventHelper;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.ottplayersdk.network.SDKNetworkException;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.api.ApiUrls;
import com.ss.android.ott.uisdk.api.RefreshMethod;
import com.ss.android.ott.uisdk.helper.PlayParams;
import com.ss.android.ott.uisdk.helper.JsonHelper;
import com.ss.android.ott.uisdk.longvideo.presenter.FeedState;
import com.ss.android.ott.uisdk.resp.StreamJson;

import java.util.List;

public class StreamFetcher {

    private String TAG = getClass().getSimpleName();

    public StreamFetcher() {
    }

    /**
     * refer picks the cursor parameter and is logged as the refresh method name; the URL itself
     * always sends refer=1.
     */
    public Observable<List<StreamBean>> fetchStreams(final String category, final int refer, final long feedCursor) {
        return Observable.create(new Observable.OnSubscribe<List<StreamBean>>() {
            @Override
            public void call(Subscriber<? super List<StreamBean>> subscriber) {

                // Checked before any URL is built; the recorded event has code -1 and no log id.
                if (!NetworkUtilsCompat.isNetworkOn()) {
                    SDKNetworkException e = new SDKNetworkException("/video/app/stream/v51/", "no_connection", -1, null);
                    KeyEventHelper.recordNetWorkRequestEvent(e);
                    subscriber.onError(new SDKNetworkException());
                    return;
                }
                UrlBuilder builder = new UrlBuilder(ApiUrls.STREAM_URL);
                builder.addParam("category", category);
                builder.addParam("refer", 1);
                builder.addParam("count", 10);
                // FeedState is read inside call(), so these values are taken when a subscriber
                // arrives, not when fetchStreams is called.
                if(PlayerSettings.inst().mEnableStreamRecommendControl.enable()) {
                    builder.addParam("disable_recommend", FeedState.retryCount);
                }else{
                    builder.addParam("disable_recommend", 0);
                }
                // Empty or null FeedState strings are left out of the URL.
                if(!TextUtils.isEmpty(FeedState.category)){
                    builder.addParam("server_extra", FeedState.category);
                }
                if(!TextUtils.isEmpty(FeedState.referer)){
                    builder.addParam("xg_tv_choose_category_list", FeedState.referer);
                }
                // A cursor of 0 sets no time bound. Otherwise refer 7 sends it as min_behot_time
                // and any other refer as max_behot_time; refer 7 with cursor 1500 adds
                // min_behot_time=1500.
                if (feedCursor != 0) {
                    if (refer == 7) {
                        builder.addParam("min_behot_time", feedCursor);
                    } else {
                        builder.addParam("max_behot_time", feedCursor);
                    }
                }

                PlayParams.addPlayParam(builder);
                String result = null;
                String log_id = null;
                try {
                    UrlRequestMonitor requestMonitor = new UrlRequestMonitor("/video/app/stream/v51/");
                    requestMonitor.put("category_name", category);
                    requestMonitor.put("refresh_method", RefreshMethod.toName(refer));
                    // The header-returning call is used so that X-Tt-Logid can be read for the
                    // monitor and error records.
                    SsResponse<String> response = NetworkUtilsCompat.executeGetWithHeader(10 * 1024 * 1000, builder.build());
                    if (response != null) {
                        result = response.body();
                        List<Header> headers = response.headers();
                        if (headers != null) {
                            // If the header appears more than once, the last value wins.
                            for (int i = 0; i < headers.size(); i++) {
                                if ("X-Tt-Logid".equals(headers.get(i).getName())) {
                                    log_id = headers.get(i).getValue();
                                }
                            }
                        }
                    }
                    // A null response and a null body both end here with code -3.
                    if (result == null) {
                        SDKNetworkException e = new SDKNetworkException("/video/app/stream/v51/", "network_error", -3, log_id);
                        KeyEventHelper.recordNetWorkRequestEvent(e);
                        subscriber.onError(new SDKNetworkException());
                        return;
                    }
                    // for log api
                    requestMonitor.put("log_id", log_id);
                    requestMonitor.startParse();

                    StreamJson json = JsonHelper.gson.fromJson(result, StreamJson.class);
                    // JSON that parses but has no data ends with code -2.
                    if (json == null || json.getData() == null) {
                        SDKNetworkException e = new SDKNetworkException("/video/app/stream/v51/", "no_response", -2, log_id);
                        KeyEventHelper.recordNetWorkRequestEvent(e);
                        subscriber.onError(new SDKNetworkException());
                        return;
                    }
                    List<StreamBean> streams = JsonHelper.parseStreamList(category, "", 0L, "", json, "", true);

                    // The monitor is uploaded only on success; error paths record through
                    // KeyEventHelper instead.
                    requestMonitor.upload();
                    subscriber.onNext(streams);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // A Gson JsonSyntaxException is recorded as code -4, and any other exception
                    // as code -5.
                    if (e instanceof JsonSyntaxException) {
                        SDKNetworkException exception = new SDKNetworkException("/video/app/stream/v51/", "解析出错", -4, log_id);
                        KeyEventHelper.recordNetWorkRequestEvent(exception);
                        subscriber.onError(new Exception("解析出错"));
                    } else {
                        SDKNetworkException exception = new SDKNetworkException("/video/app/stream/v51/", "unknown_error", -5, log_id);
                        KeyEventHelper.recordNetWorkRequestEvent(exception);
                        subscriber.onError(new Exception("unknown_error"));
                    }
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.asyncThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
