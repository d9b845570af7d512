/*
 * Provides blocking and callback-based helpers for GET, form POST, JSON POST and upload, built on
 * the Api classes and their RxJava observables. Blocking calls go through executeHttpSyncRequest,
 * which waits for the first Response emitted and turns any error into null. Asynchronous calls go
 * through executeHttpRequest, which forwards the emitted item or the error to an
 * OnHttpResponseCallback. Some helpers check the body against the l_sign header with
 * ResponseBodyWrapperConverter.checkDataCorrect and replace a failed check with
 * {"error_code":1000}. Others return that same JSON when the call fails.
 */
package com.ralsadex.ff.component.httpext.old;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.core.http.api.ApiErrorConsumer;
import com.ralsadex.ff.component.core.http.api.ApiExecutor;
import com.ralsadex.ff.component.core.http.api.ApiObserver;
import com.ralsadex.ff.component.core.http.core.exception.ApiException;
import com.ralsadex.ff.component.httpext.business.HttpGetApi;
import com.ralsadex.ff.component.httpext.business.HttpPostApi;
import com.ralsadex.ff.component.httpext.business.HttpUploadApi;
import com.ralsadex.ff.component.httpext.converter.ResponseBodyWrapperConverter;
import com.ralsadex.ff.component.httpext.core.OnHttpResponseCallback;
import com.ralsadex.ff.component.httpext.core.WrapperBaseApi;
import com.ralsadex.ff.component.httpext.entity.HttpPostRequest;
import com.ralsadex.ff.component.httpext.entity.HttpRequest;
import com.ralsadex.ff.component.httpext.entity.HttpUploadRequest;
import com.ralsadex.ff.component.httpext.exception.NetworkErrorCodeMessageMap;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public class HttpUtils {
    private final static String TAG = "cyberui.HttpUtils";

    /**
     * param_url is passed as null and reaches checkDataCorrect unchanged.
     */
    public static String getHttpSync(String reqUrl) {
        return getHttpSync(reqUrl, null);
    }

    /**
     * Returns the body, the error JSON when the signature check fails, or null when the request
     * fails or throws. param_url goes to checkDataCorrect as is.
     */
    public static String getHttpSync(String reqUrl, StringBuffer param_url) {
        String response = null;

        try {
            HttpRequest request = new HttpRequest.Builder()
                    .fullUrl(reqUrl)
                    .build();
            Response<String> stringResponse = executeHttpSyncRequest(new HttpGetApi(request));
            if (stringResponse != null) {
                response = stringResponse.body();

                boolean isCorrect = ResponseBodyWrapperConverter.checkDataCorrect(
                        reqUrl,
                        stringResponse.headers().get("l_sign"),
                        response,
                        param_url);
                if (!isCorrect) {
                    response = "{\"error_code\":1000}";//校验签名失败，回填1000错误码
                }
            } else {
                response = null;
            }
        } catch (Exception e) {
            Logger.v(TAG, "getHttpSync fail, return null; err = " + Logger.getStackTraceString(e));
            response = null;
        }

        return response;
    }

    /**
     * There is no signature check. A null response or a status outside 200-299 gives the error
     * JSON; otherwise the body is returned, which may itself be null.
     */
    public static String postHttpSync(HttpPostRequest request) {
        Response<String> stringResponse = executeHttpSyncRequest(new HttpPostApi(request));
        boolean isFailList = (stringResponse == null) || !stringResponse.isSuccessful();
        String json = isFailList ? "{\"error_code\":1000}" : stringResponse.body();

        return json;
    }
    /**
     * Posts the map as a form body and returns the raw body without any signature check, or null
     * on failure.
     */
    public static String postHttpSyncNoCheck(Map<String, String> the_params, String url) {

        // Entries with null values are removed from the caller's own map: {a=1, b=null} becomes
        // {a=1}. If nothing remains, a new map holding only ignore=ignore is sent instead, so the
        // form body is never empty, while the caller's map is left empty.
        for (Iterator<Map.Entry<String, String>> it = the_params.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }

        if (the_params.isEmpty()) {
            the_params = new HashMap<>();
            the_params.put("ignore", "ignore");
        }

        try {
            HttpPostRequest request = new HttpPostRequest.Builder()
                    .fullUrl(url)
                    .formBody(the_params)
                    .build();
            Response<String> response = executeHttpSyncRequest(new HttpPostApi(request));

            if (response != null) {
                return response.body();
            }

        } catch (Exception e) {
            Log.v(TAG, "postHttpSyncNoCheck fail, return null; err = " + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Form-post counterpart of getHttpSync. It uses the same null pruning and ignore fallback and
     * the same l_sign check, and returns the body, the error JSON or null.
     */
    public static String postHttpSync(Map<String, String> the_params, String url, StringBuffer param_url) {
        for (Iterator<Map.Entry<String, String>> it = the_params.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }

        if (the_params.isEmpty()) {
            the_params = new HashMap<>();
            the_params.put("ignore", "ignore");
        }
        // The request is built outside the try block, so an exception from the builder reaches the
        // caller instead of becoming null.
        HttpPostRequest request = new HttpPostRequest.Builder()
                .fullUrl(url)
                .formBody(the_params)
                .build();
        String response = null;

        try {
            Response<String> stringResponse = executeHttpSyncRequest(new HttpPostApi(request));
            if (stringResponse != null) {
                response = stringResponse.body();
                boolean isCorrect = ResponseBodyWrapperConverter.checkDataCorrect(
                        url,
                        stringResponse.headers().get("l_sign"),
                        response,
                        param_url);
                if (!isCorrect) {
                    response = "{\"error_code\":1000}";
                }
            } else {
                response = null;
            }
        } catch (Exception e) {
            Logger.v(TAG, "postHttpSync fail, return null; err = " + Logger.getStackTraceString(e));
            response = null;
        }

        return response;
    }
    /**
     * JSON-body post with the same result rule as the HttpPostRequest overload: the body on a 2xx
     * status, the error JSON otherwise.
     */
    public static String postHttpSync(final JSONObject _jobj, String url) {
        HttpPostRequest request = new HttpPostRequest.Builder()
                .fullUrl(url)
                .bodyJson(_jobj)
                .build();
        Response<String> stringResponse = executeHttpSyncRequest(new HttpPostApi(request));
        boolean isFailList = (stringResponse == null) || !stringResponse.isSuccessful();
        String json = isFailList ? "{\"error_code\":1000}" : stringResponse.body();

        return json;

    }


    /**
     * Asynchronous JSON post with no signature check. A missing or non-2xx response reports
     * ApiException code 8 with its mapped message. An empty body calls neither callback method.
     */
    public static void postHttpAsync(final JSONObject _jobj, String url, OnHttpResponseCallback<String> onHttpResponseCallback) {
        HttpPostRequest request = new HttpPostRequest.Builder()
                .fullUrl(url)
                .bodyJson(_jobj)
                .build();
        executeHttpRequest(new HttpPostApi(request), new OnHttpResponseCallback<Response<String>>() {
            @Override
            public void onSuccessResponse(Response<String> response) {
                if (response == null || !response.isSuccessful()) {
                    if (onHttpResponseCallback != null) {
                        onHttpResponseCallback.onError(new ApiException(8,
                                NetworkErrorCodeMessageMap.getMessage(8)));
                        return;
                    }
                }
                String json = response == null ? "" : response.body();

                if (!TextUtils.isEmpty(json) && onHttpResponseCallback != null) {
                    onHttpResponseCallback.onSuccessResponse(json);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e(TAG, Logger.getStackTraceString(throwable));
                if (onHttpResponseCallback != null) {
                    onHttpResponseCallback.onError(throwable);
                }
            }
        });

    }
    /**
     * Asynchronous form post. Null values are pruned and an empty map replaced as in the other
     * form helpers, and a missing or non-2xx response reports ApiException code 8.
     */
    public static void postHttpAsync(Map<String, String> the_params, String url, OnHttpResponseCallback<String> onHttpResponseCallback) {
        for (Iterator<Map.Entry<String, String>> it = the_params.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }

        if (the_params.isEmpty()) {
            the_params = new HashMap<>();
            the_params.put("ignore", "ignore");
        }
        final HttpPostRequest request = new HttpPostRequest.Builder()
                .fullUrl(url)
                .formBody(the_params)
                .build();
        executeHttpRequest(new HttpPostApi(request), new OnHttpResponseCallback<Response<String>>() {
            @Override
            public void onSuccessResponse(Response<String> response) {
                if (response == null || !response.isSuccessful()) {
                    if (onHttpResponseCallback != null) {
                        onHttpResponseCallback.onError(new ApiException(8,
                                NetworkErrorCodeMessageMap.getMessage(8)));
                        return;
                    }
                }
                String json = response.body();

                String signature = response.headers().get("l_sign");
                // A buffer is passed to the check only when request.needCheckKey() is true;
                // otherwise null is passed.
                StringBuffer buffer = request.needCheckKey() ? new StringBuffer() : null;
                boolean isCorrect = ResponseBodyWrapperConverter.checkDataCorrect(request.getFullUrl(), signature, json, buffer);
                if (!isCorrect) {
                    json = "{\"error_code\":1000}";//校验签名失败，回填1000错误码
                }

                // The result is delivered only when it is non-empty, and this includes the error
                // JSON after a failed check.
                if (!TextUtils.isEmpty(json) && onHttpResponseCallback != null) {
                    onHttpResponseCallback.onSuccessResponse(json);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e(TAG, Logger.getStackTraceString(throwable));
                if (onHttpResponseCallback != null) {
                    onHttpResponseCallback.onError(throwable);
                }
            }
        });

    }

    public static void uploadFile(String url, File file, final OnHttpResponseCallback<String> onHttpResponseCallback) {
        Logger.v(TAG, "uploadFile --> url ==" + url);
        // A null or missing file returns at once without calling the callback, so the caller gets
        // no result at all.
        if (file == null || !file.exists()) {
            Logger.v(TAG, "uploadFile --> file == null");
            return;
        }

        HttpUploadRequest request = new HttpUploadRequest.Builder()
                .fullUrl(url)
                .file(file)
                .build();

        // The callback receives whatever item the upload observable emits. The returned Disposable
        // is discarded.
        executeHttpRequest(new HttpUploadApi(request), onHttpResponseCallback);
    }

    /**
     * Blocks the calling thread until the observable emits its first item. The error consumer sees
     * any failure first, and then blockingFirst rethrows it. An observable that completes without
     * emitting also throws. Both cases are caught and become null, so callers treat null as
     * failure.
     */
    private static <T> Response<T> executeHttpSyncRequest(WrapperBaseApi<? extends HttpRequest, Response<T>> api) {

        try {
            return api.buildObservable()
                    .doOnError(ApiErrorConsumer.sErrorConsumer)
                    .blockingFirst();
        } catch (Throwable e) {
            Logger.v(TAG, "executeHttpSyncRequest fail,,,," + api.getFullUrl() + " ,,,,return null; err = " + Logger.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Subscribes through ApiExecutor and forwards each item and any error to the callback when the
     * callback is non-null. Because the raw WrapperBaseApi type leaves T unchecked, T must match
     * the type that the api actually emits.
     */
    private static <T> Disposable executeHttpRequest(WrapperBaseApi api, final OnHttpResponseCallback<T> onHttpResponseCallback) {
        return ApiExecutor.execute(api.buildObservable(), new ApiObserver<T>() {
            @Override
            public void onNext(T t) {
                if (onHttpResponseCallback != null) {
                    onHttpResponseCallback.onSuccessResponse(t);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (onHttpResponseCallback != null) {
                    onHttpResponseCallback.onError(throwable);
                }
            }
        });
    }
}
