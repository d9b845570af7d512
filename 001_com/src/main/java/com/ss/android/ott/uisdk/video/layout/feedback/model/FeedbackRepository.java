/*
 * Sends a user's feedback text to a feedback endpoint, together with device model, app version,
 * network type, ROM info and the recent video log, and returns the outcome as an Observable.
 * Nothing is sent until someone subscribes. The blocking request runs on the async scheduler and
 * results are delivered on the main thread. The Observable emits one success string and completes
 * only when the response JSON's message is "success"; every other outcome ends in onError.
 */
package com.ss.android.ott.uisdk.video.layout.feedback.model;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;
import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ss.android.common.applog.AppLog;
import com.ss.android.ott.ottplayersdk.network.ProxyRetrofitUtils;
import com.ss.android.ott.uisdk.UisdkInitService;
import com.ss.android.ott.uisdk.video.VideoLogManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackRepository {

    public Observable<String> postFeedback(final String content) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // LinkedHashMap keeps the fields in the order they are put below.
                    Map<String, TypedOutput> map = new LinkedHashMap<String, TypedOutput>();
                    map.put("appkey", new TypedString("YOUR_APP_KEY"));
                    map.put("content", new TypedString(content));
                    map.put("device", new TypedString(Build.MODEL));
                    // Version and signature hash are optional. If getVersion succeeds but
                    // getSigHash throws, app_version is already in the map and only sig_hash is
                    // missing; the post still goes ahead.
                    try {
                        String ver = AppLog.getVersion(UisdkInitService.getContext());
                        map.put("app_version", new TypedString(ver));
                        map.put("sig_hash", new TypedString(AppLog.getSigHash(UisdkInitService.getContext())));
                    } catch (Exception e) {
                        // ignore
                    }

                    // The video log is attached only when it is non-empty.
                    String videoLog = VideoLogManager.getInstance().getVideoLog();
                    if (!TextUtils.isEmpty(videoLog)) {
                        map.put("video_log", new TypedString(videoLog));
                    }

                    String network_type = NetworkUtils.getNetworkAccessType(UisdkInitService.getContext());
                    map.put("network_type", new TypedString(network_type));
                    String rom = AppLog.getRomInfo();
                    // ROM info is sent only when it is present and shorter than 30 characters; a
                    // longer value is dropped, not truncated.
                    if (rom != null && rom.length() < 30) {
                        map.put("rom", new TypedString(rom));
                    }

                    IFeedbackApi api = ProxyRetrofitUtils.createSsService("http://ichannel.example", IFeedbackApi.class);
                    // execute() blocks the calling thread, which is the async scheduler's thread
                    // because of subscribeOn below.
                    SsResponse<String> responseStr = api.postMessage(12040, map).execute();
                    String data = responseStr.body();
                    // An empty body, a body that is not valid JSON (the JSONException is caught
                    // below) and any message other than "success" all end in onError.
                    if(!StringUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String message = jsonObject.optString("message");
                        if(!"success".equals(message)) {
                            subscriber.onError(new Exception("Api request error"));
                        } else {
                            subscriber.onNext("Post success");
                            subscriber.onCompleted();
                        }
                    } else {
                        subscriber.onError(new Exception("Api request error"));
                    }
                } catch (Throwable t) {
                    // Any failure, including network and parsing errors, is passed to the
                    // subscriber instead of escaping from call().
                    subscriber.onError(t);
                }
            }
        })
        .subscribeOn(Schedulers.asyncThread())
        .observeOn(AndroidSchedulers.mainThread());
    }
}
