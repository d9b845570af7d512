package com.tencent.qqlive.tvkplayer.bridge;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The HTTP client the player sends its requests through; the host app hands one in with
 * TVKSDKMgr.setHttpProcessor.
 */
public interface ITVKHttpProcessor {

    void getAsync(String url, Map<String, String> headers, int timeoutMs, ITVKHttpCallback callback);

    void postAsync(String url, Map<String, String> headers, byte[] body, int timeoutMs, ITVKHttpCallback callback);

    void putAsync(String url, Map<String, String> headers, byte[] body, int timeoutMs, ITVKHttpCallback callback);

    void deleteAsync(String url, Map<String, String> headers, int timeoutMs, ITVKHttpCallback callback);

    HttpResponse getSync(String url, Map<String, String> headers, int timeoutMs)
            throws InvalidResponseCodeException;

    HttpResponse postSync(String url, Map<String, String> headers, byte[] body, int timeoutMs)
            throws InvalidResponseCodeException;

    void putSync(String url, Map<String, String> headers, byte[] body, int timeoutMs)
            throws InvalidResponseCodeException;

    HttpResponse deleteSync(String url, Map<String, String> headers, int timeoutMs)
            throws InvalidResponseCodeException;

    void httpGetCommonSync(String url, Map<String, String> headers, int timeoutMs, IWriteCallback callback)
            throws InvalidResponseCodeException;

    void httpPostCommonSync(String url, Map<String, String> headers, byte[] body, int timeoutMs,
            IWriteCallback callback) throws InvalidResponseCodeException;

    /** The answer of an async request. */
    interface ITVKHttpCallback {
        void onSuccess(HttpResponse response);

        void onFailure(int responseCode, int errCode, String errMsg);
    }

    /** Receives a response as it streams in, for downloads written straight to a file. */
    interface IWriteCallback {
        void writeHeaders(Map<String, List<String>> headers) throws IOException;

        void writeBody(byte[] buffer, int len) throws IOException;

        void onWriteBodyEnd() throws IOException;
    }

    /** Headers and body of a successful response. */
    class HttpResponse {
        public final Map<String, List<String>> mHeaders;
        public final byte[] mData;

        public HttpResponse(Map<String, List<String>> headers, byte[] data) {
            mHeaders = headers;
            mData = data;
        }
    }

    /** A failed request: the HTTP status (0 when there was none) and the player's error code. */
    class InvalidResponseCodeException extends Exception {
        public final int responseCode;
        public final int errCode;

        public InvalidResponseCodeException(int responseCode, int errCode, String message) {
            super(message);
            this.responseCode = responseCode;
            this.errCode = errCode;
        }
    }
}
