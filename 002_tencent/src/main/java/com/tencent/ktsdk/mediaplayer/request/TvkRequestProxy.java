/*
 * Wraps one HTTP request from the TVK player bridge in a TvNetwork request and turns the outcome
 * into ITVKHttpProcessor results. Each call builds a fresh instance: sendAsync supplies a callback
 * and no latch, while sendSync supplies a latch and no callback and then blocks on it. send()
 * hands TvNetwork a ProxyRequest, which reads this instance's url, headers and body, together with
 * a ResponseCallback. parseNetworkResponse stores the response headers, and the callback routes to
 * handleSuccess or handleFailure. Those fill httpResponse or invalidResponseException, then notify
 * the callback or release the latch.
 */
package com.tencent.ktsdk.mediaplayer.request;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.qqlive.core.JceDecodeException;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlivetv.tvnetwork.TvNetwork;
import com.tencent.qqlivetv.tvnetwork.error.AuthFailureError;
import com.tencent.qqlivetv.tvnetwork.error.RespErrorData;
import com.tencent.qqlivetv.tvnetwork.inetwork.IResponse;
import com.tencent.qqlivetv.tvnetwork.inetwork.Response;
import com.tencent.qqlivetv.tvnetwork.util.DefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TvkRequestProxy {
    /**
     * The hash code is appended so log lines from separate requests can be told apart.
     * ProxyRequest also reports this string as its request name.
     */
    private final String tag = "TvkRequestProxy_" + hashCode();

    @NonNull
    private final String url;
    @NonNull
    private final Map<String, String> headers;
    @Nullable
    private final byte[] body;
    private final int method;
    private final int timeoutMs;

    @Nullable
    private final ITVKHttpProcessor.ITVKHttpCallback callback;
    @Nullable
    private final CountDownLatch latch;

    /**
     * ProxyRequest.parseNetworkResponse writes this field and handleSuccess reads it. It starts
     * empty, so handleSuccess can still build a response when no headers were stored.
     */
    @NonNull
    private Map<String, String> responseHeaders = Collections.emptyMap();

    /**
     * handleSuccess sets httpResponse, and handleFailure sets invalidResponseException only in
     * sync mode. sendSync checks httpResponse first.
     */
    @Nullable
    private ITVKHttpProcessor.HttpResponse httpResponse = null;
    @Nullable
    private ITVKHttpProcessor.InvalidResponseCodeException invalidResponseException = null;

    /**
     * Long.MIN_VALUE means not measured. The field is set only in debug mode, and the elapsed-time
     * logs that read it also run only in debug mode.
     */
    private long startTime = Long.MIN_VALUE;

    private TvkRequestProxy(int method, @NonNull String url, @Nullable Map<String, String> headers,
                            @Nullable byte[] body, int timeoutMs, @Nullable ITVKHttpProcessor.ITVKHttpCallback callback,
                            @Nullable CountDownLatch latch){
        this.method = method;
        this.url = url;
        // A null header map becomes an empty one, so dumpRequest and getHeaders can iterate
        // without null checks.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.body = body;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
        this.latch = latch;

        dumpRequest();

    }

    /**
     * In debug mode only, logs the method, url, each header, the body length (or null), and
     * whether the request is synchronous, meaning it has a latch.
     */
    private void dumpRequest(){
        if(CommonLog.isDebugMode()){
            CommonLog.info(tag, "dump: method = [" + method + "]");
            CommonLog.info(tag, "dump: url = [" + url + "]");
            for(Map.Entry<String, String> item : headers.entrySet()){
                CommonLog.info(tag, "dump: header{" + item.getKey() + ": " + item.getValue() + "}");
            }
            CommonLog.info(tag, "dump: body = [" + (body == null ? null : body.length) + "}");
            CommonLog.info(tag, "dump: sync = [" + (latch != null) + "]");
        }
    }

    private void send(){
        if(CommonLog.isDebugMode()) {
            startTime = SystemClock.uptimeMillis();
        }
        ProxyRequest request = new ProxyRequest();
        request.setMethod(method);
        request.setAppCGIEntryType(1);
        request.setRetryPolicy(new DefaultNetworkRetryPolicy(timeoutMs, 1, 1f));
        request.setRequestMode(3);

        // Uses TvNetwork.getOnMainThread when ThreadChecker reports the bound thread and
        // TvNetwork.get otherwise. Both receive a new ResponseCallback tied to this instance.
        if(ThreadChecker.isOnBoundThread()) {
            TvNetwork.getOnMainThread(request, new ResponseCallback());
        }else{
            TvNetwork.get(request, new ResponseCallback());
        }
    }

    /**
     * Returns immediately, and the outcome arrives only through callback.onSuccess or
     * callback.onFailure.
     */
    public static void sendAsync(int method, @NonNull String url, @Nullable Map<String, String> headers,
                          @Nullable byte[] body, int timeoutMs, @NonNull ITVKHttpProcessor.ITVKHttpCallback callback){
        new TvkRequestProxy(method, url, headers, body, timeoutMs,
                callback, null).send();
    }

    @NonNull
    static ITVKHttpProcessor.HttpResponse sendSync(int method, @NonNull String url, @Nullable Map<String, String> headers,
                                                   @Nullable byte[] body, int timeoutMs)
            throws ITVKHttpProcessor.InvalidResponseCodeException {
        final CountDownLatch latch = new CountDownLatch(1);

        TvkRequestProxy item = new TvkRequestProxy(method, url, headers, body, timeoutMs,
                null, latch);

        long startTime = Long.MIN_VALUE;
        if(CommonLog.isDebugMode()){
            startTime = SystemClock.uptimeMillis();
        }

        item.send();

        try {
            // Waits at most timeoutMs and ignores await's boolean result. A timeout and an
            // interrupt therefore both fall through to the field checks below, and an interrupt is
            // only logged.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CommonLog.logThrowableWithMessage("TvkRequestProxy", "sendSync: " + e.getMessage(), e);
        }
        if(CommonLog.isDebugMode()){
            CommonLog.info("TvkRequestProxy", "sendSync: done in " + (SystemClock.uptimeMillis() - startTime) + " ms");
        }

        // handleSuccess and handleFailure assign their field before countDown, so once the latch
        // is released the matching field is visible here.
        if(item.httpResponse != null){
            return item.httpResponse;
        }else if(item.invalidResponseException != null){
            throw item.invalidResponseException;
        }else{
            // no result arrived before the timeout
            throw new ITVKHttpProcessor.InvalidResponseCodeException(0,
                    10, "");
        }
    }

    protected void handleSuccess(byte[] data){
        if(CommonLog.isDebugMode()){
            CommonLog.info(tag, "onSuccess: in " + (SystemClock.uptimeMillis() - startTime) + " ms");
        }else{
            CommonLog.info(tag, "onSuccess: ");
        }

        // Response headers arrive as single values, and each is wrapped in a one-element list
        // before the map is made read-only. For example, {Content-Type: text/html} becomes
        // {Content-Type: [text/html]}.
        Map<String, List<String>> resHeaders = new HashMap<>(responseHeaders.size());
        for(Map.Entry<String, String> entry : responseHeaders.entrySet()){
            resHeaders.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
        httpResponse = new ITVKHttpProcessor.HttpResponse(
                Collections.unmodifiableMap(resHeaders),
                data
        );

        // The callback is notified before the latch is released. Which of the two is non-null
        // depends on whether sendAsync or sendSync created this instance.
        if(callback != null){
            callback.onSuccess(httpResponse);
        }
        if(latch != null){
            latch.countDown();
        }
    }

    private void handleFailure(RespErrorData errorData){
        if(CommonLog.isDebugMode()){
            CommonLog.info(tag, "onFailure: in " + (SystemClock.uptimeMillis() - startTime) + " ms");
        }

        int statusCode = 0;
        int tvkErrorCode = 0;

        // Codes are split by digit count. A three-digit code not starting with 2 is treated as an
        // HTTP status, so 404 gives statusCode 404 and tvkErrorCode 0. A 2xx code such as 200
        // gives 0 and 0. Any other length goes through ErrorCodeMapper, so 4 gives statusCode 0
        // and tvkErrorCode 2. Null errorData leaves both values at 0.
        if(errorData != null){
            String codeStr = String.valueOf(errorData.errCode);
            if(codeStr.length() == 3){
                if(codeStr.startsWith("2")){
                    statusCode = 0;
                }else{
                    // statusCode必须为3位,且不为2xx
                    statusCode = Integer.parseInt(codeStr);
                }
            }else{
                statusCode = 0;
                tvkErrorCode = ErrorCodeMapper.mapErrorCode(errorData.errCode);
            }
        }
        CommonLog.warn(tag, "onFailure: statusCode = [" + statusCode + "], tvkErrCode = [" + tvkErrorCode + "], errorData = [" + errorData + "]");

        if(callback != null){
            callback.onFailure(statusCode, tvkErrorCode, "");
        }

        if(latch != null){
            // 异常情况下countdown，供sendSync函数获取异常时在当前线程抛出
            invalidResponseException = new ITVKHttpProcessor.InvalidResponseCodeException(
                    statusCode, tvkErrorCode, ""
            );
            latch.countDown();
        }
    }

    /**
     * Request object handed to TvNetwork. As an inner class it reads url, headers, body, method
     * and tag from the enclosing proxy, and it writes responseHeaders back into it.
     */
    private class ProxyRequest extends BaseJceRequest<byte[]>{

        @Override
        public String makeRequestUrl() {
            return url;
        }

        @Override
        public String getCommonCookie() {
            return "";
        }

        @Override
        public String getRequstName() {
            return tag;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // The stored body is sent only when method is 1 or 2; other methods use the base
            // request's body.
            return (method == 1 || method == 2) ? body : super.getBody();
        }

        public byte[] passThrough(byte[] rawData){
            return rawData;
        }

        /**
         * The payload is returned unchanged as raw bytes rather than decoded as JCE.
         */
        @Override
        public Object parseJce(byte[] jce) throws JceDecodeException {
            return passThrough(jce);
        }

        /**
         * Captures the response headers before delegating to the base parser. A null response or a
         * null header map leaves responseHeaders empty rather than null.
         */
        @Override
        public Response<byte[]> parseNetworkResponse(TvNetworkResponse response) {
            Map<String, String> headers = response == null ? null : response.headers;
            if(headers == null){
                responseHeaders = Collections.emptyMap();
            }else{
                responseHeaders = headers;
            }

            if(CommonLog.isDebugMode()){
                for(Map.Entry<String, String> item : responseHeaders.entrySet()){
                    CommonLog.info(tag, "parseNetworkResponse: header{" + item.getKey() + ": " + item.getValue() + "}");
                }
            }

            return super.parseNetworkResponse(response);
        }
    }

    /**
     * Routes TvNetwork's result to the enclosing instance. isFromCache is ignored, so cached and
     * network results are handled alike.
     */
    private class ResponseCallback extends IResponse<byte[]>{

        @Override
        public void onSuccess(byte[] result, boolean isFromCache) {
            handleSuccess(result);
        }

        @Override
        public void onFailure(RespErrorData errorData) {
            handleFailure(errorData);
        }
    }
}
