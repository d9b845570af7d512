/*
 * Sends the user actions behind following an author, adding or removing a favourite, and liking a
 * video, through one shared instance. Each method returns a cold Observable that builds its
 * request inside the subscription, runs it on the async scheduler and reports on the Android main
 * thread. The favourite and like requests attach device identity through DeviceIdentity; the
 * follow request does not. A null reply becomes an error, and exceptions thrown while sending or
 * parsing are passed to onError unchanged.
 */
package com.ss.android.ott.uisdk.api;

import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ixigua.lightrx.Observable;
import com.ixigua.lightrx.Schedulers;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.android.schedulers.AndroidSchedulers;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.uisdk.action.ActionConstants;
import com.ss.android.ott.uisdk.bean.FollowBean;
import com.ss.android.ott.uisdk.api.ApiUrls;
import com.ss.android.ott.uisdk.helper.JsonHelper;
import com.ss.android.ott.uisdk.helper.GsonHolder;
import com.ss.android.ott.uisdk.resp.PraiseActionJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoActionApi {

    private VideoActionApi() {

    }

    /**
     * Single instance created on first call through the holder class; the class has no fields, so
     * every caller shares the same stateless object.
     */
    public static VideoActionApi getInstance() {
        return VideoActionApi.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final VideoActionApi INSTANCE = new VideoActionApi();
    }

    /**
     * action 0 follows; any other value unfollows.
     */
    public Observable<FollowBean> follow(final String toUserId, final int action) {
        return Observable.create(new Observable.OnSubscribe<FollowBean>() {
            @Override
            public void call(Subscriber<? super FollowBean> subscriber) {
                String apiUrl;
                if (action == 0) {
                    apiUrl = ApiUrls.FOLLOW_URL;
                } else {
                    apiUrl = ApiUrls.UNFOLLOW_URL;
                }
                final UrlBuilder urlBuilder = new UrlBuilder(apiUrl);
                Map<String, String> headers = new HashMap<>();
                // The target user goes in the map passed to executePost, not in the URL, which is
                // used as the bare constant with no query added.
                headers.put("to_user_id", toUserId);
                try {
                    String info = NetworkUtilsCompat.executePost(10 * 1024, urlBuilder.getUrl(), headers);
                    if (info == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                    } else {
                        // Only a null parse result counts as failure; unlike praiseVideo, the
                        // reply's message is not checked.
                        FollowBean json = GsonHolder.getGson().fromJson(info, FollowBean.class);
                        if (json != null) {
                            subscriber.onNext(json);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("json 错误"));
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户对视频、剧集、专辑收藏与取消收藏
     *
     * @param primaryId   专辑或视频的 id
     * @param secondaryId 剧集或条目的 id
     * @param contentId   content_id
     * @param action      0=收藏，1=取消收藏
     * @param contentType content_type
     */
    public Observable<String> updateContentState(final long primaryId, final long secondaryId, final long contentId, final int action, final int contentType) {
        // Any action other than 0, 1 or the counter checked below leaves info null and ends in the
        // network error. If that counter equals 0 or 1, the earlier branch handles it instead.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String info = null;
                    if (action == 0) {
                        final UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.ADD_COLLECTION_URL);
                        Map<String, String> headers = new HashMap<>();
                        // The id fields depend on contentType. Type 13 sends contentId as both
                        // content_id and page_id, type 1 sends group_id and item_id, and any other
                        // type sends album_id and episode_id. For example, contentType 1,
                        // primaryId 5 and secondaryId 0 sends group_id=5 and content_type=1 with
                        // no item_id, since zero ids are omitted.
                        if (contentType == 13) {
                            headers.put("content_id", contentId + "");
                            headers.put("page_id", contentId + "");
                        } else if (contentType != 1) {
                            if (primaryId != 0) {
                                headers.put("album_id", primaryId + "");
                            }
                            if (secondaryId != 0) {
                                headers.put("episode_id", secondaryId + "");
                            }
                        } else {
                            if (primaryId != 0) {
                                headers.put("group_id", primaryId + "");
                            }
                            if (secondaryId != 0) {
                                headers.put("item_id", secondaryId + "");
                            }
                        }
                        headers.put("content_type", contentType + "");
                        DeviceIdentity.putDeviceParams(headers);
                        info = NetworkUtilsCompat.executePost(1000 * 1024, urlBuilder.build(), headers);
                    } else if (action == 1) {
                        final UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.DELETE_COLLECTION_URL);
                        // Removal goes as a GET query. content_id is primaryId, except for type
                        // 13, where it is contentId and page_id is added too; del_type is sent as
                        // 0.
                        if (contentType != 13) {
                            urlBuilder.addParam("content_id", primaryId);
                        } else {
                            urlBuilder.addParam("content_id", contentId);
                            urlBuilder.addParam("page_id", contentId + "");
                        }
                        urlBuilder.addParam("format", "json");
                        urlBuilder.addParam("del_type", "0");
                        urlBuilder.addParam("content_type", contentType);
                        DeviceIdentity.addDeviceParams(urlBuilder);
                        info = NetworkUtilsCompat.executeGet(1000 * 1024, urlBuilder.build(), true);
                    } else if (action == ActionConstants.CounterTwoHolder.Companion.getCounter()) {
                        final UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.DELETE_COLLECTION_URL);
                        urlBuilder.addParam("format", "json");
                        urlBuilder.addParam("del_type", ActionConstants.CounterOneHolder.Companion.getCounter());
                        urlBuilder.addParam("content_type", contentType);
                        DeviceIdentity.addDeviceParams(urlBuilder);
                        info = NetworkUtilsCompat.executeGet(1000 * 1024, urlBuilder.build(), true);
                    }
                    if (info == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                    } else {
                        // Only removal replies are parsed, and only for status_message. A body
                        // that is not JSON or lacks that key throws JSONException and ends in
                        // onError. Other actions emit the raw body.
                        if (action == 1) {
                            JSONObject json = new JSONObject(info);
                            subscriber.onNext(json.getString("status_message"));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onNext(info);
                            subscriber.onCompleted();
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * action 0 posts a like to the like URL; any other value posts to the cancel URL, and the
     * action field follows the same split.
     */
    public Observable<String> praiseVideo(final long groupId, final long itemId, final int action) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String apiUrl;
                if (action == 0) {
                    apiUrl = ApiUrls.DIGG_URL;
                } else {
                    apiUrl = ApiUrls.CANCEL_DIGG_URL;
                }
                final UrlBuilder urlBuilder = new UrlBuilder(apiUrl);
                Map<String, String> headers = new HashMap<>();
                // Zero ids are left out, so a call with groupId 0 and itemId 7 sends only
                // item_id=7.
                if (groupId != 0) {
                    headers.put("group_id", groupId + "");
                }
                if (itemId != 0) {
                    headers.put("item_id", itemId + "");
                }
                // content_type is fixed at 1 here, the same value updateContentState uses for
                // group and item content.
                headers.put("content_type", 1 + "");
                if (action == 0) {
                    headers.put("action", "digg");
                } else {
                    headers.put("action", "cancel");
                }
                // When action equals the shared counter, the request also carries del_type 1.
                // Unless that counter is 0, it goes to the cancel URL with action "cancel".
                if (action == ActionConstants.CounterTwoHolder.Companion.getCounter()) {
                    headers.put("del_type", "1");
                }
                DeviceIdentity.putDeviceParams(headers);
                try {
                    String info = NetworkUtilsCompat.executePost(1000 * 1024, urlBuilder.getUrl(), headers);
                    if (info == null) {
                        subscriber.onError(new Exception("网络请求出错"));
                    } else {
                        PraiseActionJson json = JsonHelper.GSON.fromJson(info, PraiseActionJson.class);
                        // Success needs a parsed reply whose message is exactly "success". The
                        // subscriber then gets the literal "success" rather than the body.
                        if (json != null && "success".equals(json.getMessage())) {
                            subscriber.onNext("success");
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("json 错误"));
                        }
                    }
                } catch (Exception e) {
                    // Unlike follow, failures here are also logged with their stack trace under
                    // the praise_debug tag before being passed on.
                    Logger.e("praise_debug", Log.getStackTraceString(e));
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.asyncThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
