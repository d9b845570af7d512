/*
 * Runs each request on the shared real-time pool. execute builds the OkHttp request and resends it
 * after timeouts under the request's retry policy. The request then decodes the body, and every
 * outcome becomes one Runnable made either inline for success or by failure. get posts that
 * Runnable to the main looper through the one static Handler, while getOnMainThread runs it on the
 * pool thread that did the work. The retry policy object is changed by each timeout, so a request
 * sent again keeps its spent retries and its grown timeout.
 */
package com.tencent.qqlivetv.tvnetwork;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ktsdk.common.common.NetworkSetting;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.qqlivetv.tvnetwork.error.AuthFailureError;
import com.tencent.qqlivetv.tvnetwork.error.RespErrorData;
import com.tencent.qqlivetv.tvnetwork.inetwork.IResponse;
import com.tencent.qqlivetv.tvnetwork.inetwork.Response;
import com.tencent.qqlivetv.tvnetwork.request.TvJceRequest;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends TvNetwork requests over the SDK's HTTP clients (with its proxy) on the SDK's real-time
 * pool. A failure's errCode is the HTTP status, or 2 timeout, 3 no connection, 5 unknown host, 7
 * connection refused, 11 unparsable answer.
 */
public class TvNetwork {
    /**
     * Bound to the main looper once at class load; every result from get is queued there, in the
     * order the pool threads post them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The result is told on the main thread. */
    public static <T> void get(TvJceRequest<T> request, IResponse<T> response) {
        send(request, response, true);
    }

    /** For a caller on the main thread that may wait for the result: it is told on the network thread. */
    public static <T> void getOnMainThread(TvJceRequest<T> request, IResponse<T> response) {
        send(request, response, false);
    }

    /**
     * onMain only picks the thread for the callback: the exchange and parseJce always run on a
     * pool thread.
     */
    private static <T> void send(final TvJceRequest<T> request, final IResponse<T> response, final boolean onMain) {
        ThreadPoolMng.getInstance().getCommonRtExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Built on the pool thread and kept for every failure record, so reqUrl names the
                // address even when sending fails.
                final String url = request.makeRequestUrl();
                Runnable result;
                try {
                    // A non-2xx status never reaches parsing, because execute throws
                    // HttpStatusException first.
                    final Response<T> parsed = request.parseNetworkResponse(execute(request, url));
                    if (parsed.error == null) {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                response.onSuccess(parsed.result, false);
                            }
                        };
                    } else {
                        // The HTTP exchange succeeded here; code 11 means the subclass's decoder
                        // failed, with its exception's text as the message.
                        result = failure(response, 11, String.valueOf(parsed.error), url);
                    }
                } catch (HttpStatusException e) {
                    // This clause must come before the IOException clause, since
                    // HttpStatusException extends IOException; a 404 answer thus reports errCode
                    // 404 and "HTTP 404".
                    result = failure(response, e.statusCode, e.getMessage(), url);
                } catch (InterruptedIOException e) {
                    // Reached only once the retry policy is spent; a socket timeout is an
                    // InterruptedIOException, so it becomes code 2.
                    result = failure(response, 2, e.toString(), url);
                } catch (UnknownHostException e) {
                    result = failure(response, 5, e.toString(), url);
                } catch (ConnectException e) {
                    result = failure(response, 7, e.toString(), url);
                } catch (IOException | AuthFailureError | IllegalArgumentException e) {
                    // Any other IOException, an AuthFailureError from getBody, or a URL that
                    // OkHttp's builder rejects with IllegalArgumentException all become code 3.
                    result = failure(response, 3, e.toString(), url);
                }
                // Each send produces exactly one Runnable, so the listener hears once, through
                // onSuccess or onFailure.
                if (onMain) {
                    mainHandler.post(result);
                } else {
                    result.run();
                }
            }
        });
    }

    /**
     * Builds the OkHttp request once and resends that same object on each try; only timeouts loop,
     * and any other exception leaves at once.
     */
    private static TvNetworkResponse execute(TvJceRequest<?> request, String url)
            throws IOException, AuthFailureError {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // A null or empty cookie adds nothing; addHeader keeps any Cookie the subclass already set
        // beside this one.
        String cookie = request.getCommonCookie();
        if (cookie != null && !cookie.isEmpty()) {
            builder.addHeader("Cookie", cookie);
        }
        byte[] body = request.getBody();
        // A null body becomes an empty one, so POST and PUT always carry a body; the null media
        // type gives it no Content-Type.
        RequestBody requestBody = RequestBody.create(null, body == null ? new byte[0] : body);
        // Any code other than 1 to 3, including the default 0, sends a GET.
        switch (request.getMethod()) {
            case 1:
                builder.post(requestBody);
                break;
            case 2:
                builder.put(requestBody);
                break;
            case 3:
                builder.delete();
                break;
            default:
                builder.get();
                break;
        }
        Request okRequest = builder.build();
        // With the default policy (2500 ms, one retry, factor 1), a first timeout grows the wait
        // to 2500 + 2500 = 5000 ms, and a second timeout ends the loop.
        while (true) {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            // A new client is built on each pass, so the current timeout applies to both connect
            // and read.
            OkHttpClient client = NetworkSetting.newHttpClientBuilder(okRequest.isHttps())
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
            // try-with-resources closes the response on every exit, including the status throw.
            try (okhttp3.Response response = client.newCall(okRequest).execute()) {
                if (!response.isSuccessful()) {
                    // This is not an InterruptedIOException, so a bad status leaves execute
                    // without a retry.
                    throw new HttpStatusException(response.code());
                }
                Map<String, String> headers = new HashMap<String, String>();
                // Where a header name repeats, only the value response.header returns is kept,
                // which in OkHttp is the last.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                return new TvNetworkResponse(response.code(), response.body().bytes(), headers);
            } catch (InterruptedIOException e) {
                // retry() both spends a try and grows the timeout; once it returns false, the last
                // timeout goes to send as code 2.
                if (!request.getRetryPolicy().retry()) {
                    throw e;
                }
            }
        }
    }

    /**
     * The error record is filled now on the pool thread and handed over only when the Runnable
     * runs.
     */
    private static <T> Runnable failure(final IResponse<T> response, int errCode, String errMsg, String url) {
        final RespErrorData errorData = new RespErrorData();
        errorData.errCode = errCode;
        errorData.errMsg = errMsg;
        errorData.reqUrl = url;
        return new Runnable() {
            @Override
            public void run() {
                response.onFailure(errorData);
            }
        };
    }

    /**
     * Extends IOException so execute's throws clause covers it; statusCode carries the failing
     * HTTP code back to send.
     */
    private static class HttpStatusException extends IOException {
        final int statusCode;

        HttpStatusException(int statusCode) {
            super("HTTP " + statusCode);
            this.statusCode = statusCode;
        }
    }
}
