/*
 * An OkHttp interceptor that writes each request and its response to LogUtils under the tag
 * "HttpLog", at a detail level set by Level. It builds the request log in a StringBuilder and
 * writes it before calling proceed. It then times proceed and builds a separate response log. The
 * request body is copied into a fresh Buffer. The response body is fully buffered in its source
 * and read from a clone, so the caller still receives the whole body. Failures from proceed are
 * logged and rethrown unchanged.
 */
package com.ralsadex.ff.component.core.http.core.interceptors;

import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLogInterceptor implements Interceptor{

    /**
     * Used as the charset when the content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TAG = "HttpLog";

    /**
     * Each log block opens with this header, prefixes every line with "|   " and ends with
     * LOG_BOTTOM.
     */
    private static final String LOG_REQUEST_HEADER = "======   开始请求-> %s  ======";
    private static final String LOG_RESPONSE_HEADER = "======   响应<- %s  ======";
    private static final String LOG_LINE_START = "|   %s";
    private static final String LOG_BOTTOM = "=====================";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. Request bodies declaring more are noted as omitted. An
     * unknown length (-1) never exceeds it, so such bodies are buffered and logged.
     */
    private static int LOG_MAX_SIZE = 2 * 1024 * 1024;
    /**
     * 2 * 1024 = 2048 bytes, the response limit. For example, a declared length of 5000 is
     * omitted, while -1 (unknown) passes the check and is logged in full. Gzip responses are
     * handled before this check and never meet it.
     */
    private static final long LARGE_BODY = 2 * 1024;
    /**
     * Counted in characters per log call. For example, a 4500-character body is logged as 2000,
     * 2000 and 500.
     */
    private static int LOG_LINE_MAX_SIZE = 2000;

    /**
     * BASIC logs only the start lines, adding the body size to each. HEADERS also logs headers.
     * BODY also logs bodies.
     */
    public enum Level {
        /** No logs. */
        NONE,
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         *
         * <p>Example:
         *
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         * --> END POST
         *
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         * <-- END HTTP
         * }</pre>
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         *
         * <p>Example:
         *
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         *
         * Hi?
         * --> END POST
         *
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         *
         * Hello!
         * <-- END HTTP
         * }</pre>
         */
        BODY
    }

    public HttpLogInterceptor(HttpLogInterceptor.Level level) {
        this.level = level;
    }

    /**
     * Rejects null so that intercept always sees a real level.
     */
    public HttpLogInterceptor setLevel(HttpLogInterceptor.Level level) {
        if (level == null) {
            throw new NullPointerException("level is null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Volatile, so a setLevel from another thread is seen by the next call.
     */
    private volatile Level level = Level.NONE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied once, so one call uses a single level even if setLevel runs meanwhile.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder requestLog = new StringBuilder();

        requestLog.append(String.format(LOG_REQUEST_HEADER, request.tag()));
        requestLog.append("\n");

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // connection is null when installed as an application interceptor, so the protocol label
        // falls back to HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        if (!logHeaders && hasRequestBody) {
            // An unknown length prints as "-1-byte body".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";

        }
        requestLog.append(String.format(LOG_LINE_START,requestStartMessage));
        requestLog.append("\n");
        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so there values are known.
                if (requestBody.contentType() != null) {
                    requestLog.append(String.format(LOG_LINE_START, "Content-Type: " + requestBody.contentType()));
                    requestLog.append("\n");
                }
                if (requestBody.contentLength() != -1) {
                    requestLog.append(String.format(LOG_LINE_START, "Content-Length: " + requestBody.contentLength()));
                    requestLog.append("\n");
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                   requestLog.append(String.format(LOG_LINE_START, String.format("%s:%s", name, headers.value(i))));
                   requestLog.append("\n");
                }
            }

            // Four endings follow: no body or a level below BODY, an encoded body, an oversized
            // body, and a buffered body logged as plain text or noted as binary.
            if (!logBody || !hasRequestBody) {
                {
                   requestLog.append(String.format(LOG_LINE_START, "--> END " + request.method()));
                   requestLog.append("\n");
                   requestLog.append(LOG_BOTTOM);
                    LogUtils.v(TAG, requestLog.toString());
                }
            } else if (bodyEncoded(request.headers())) {
               requestLog.append(String.format(LOG_LINE_START, "--> END " + request.method() + " (encoded body omitted)"));
               requestLog.append("\n");
               requestLog.append(LOG_BOTTOM);
                LogUtils.v(TAG, requestLog.toString());
            } else {
                if (requestBody.contentLength() > LOG_MAX_SIZE) {
                    {
                       requestLog.append(String.format(LOG_LINE_START, "--> END " + request.method() + " (binary "
                                + requestBody.contentLength() + "-byte body omitted)"));
                       requestLog.append("\n");
                       requestLog.append(LOG_BOTTOM);
                        LogUtils.v(TAG, requestLog.toString());
                    }

                } else {
                    Buffer buffer = new Buffer();
                    // The body is written into a separate Buffer and read from that copy.
                    requestBody.writeTo(buffer);

                    Charset charset = UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // A charset parameter in the content type overrides UTF-8.
                        charset = contentType.charset(UTF8);
                    }
                    // Only the first bytes are checked; see isPlaintext.
                    if (isPlaintext(buffer)) {
                       requestLog.append(String.format(LOG_LINE_START, buffer.readString(charset)));
                       requestLog.append("\n");
                       requestLog.append(String.format(LOG_LINE_START, "--> END " + request.method()
                                + " (" + requestBody.contentLength() + "-byte body)"));
                       requestLog.append("\n");
                       requestLog.append(LOG_BOTTOM);
                        LogUtils.v(TAG, requestLog.toString());
                    } else {

                       requestLog.append(String.format(LOG_LINE_START, "--> END " + request.method() + " (binary "
                                + requestBody.contentLength() + "-byte body omitted)"));
                       requestLog.append("\n");
                       requestLog.append(LOG_BOTTOM);
                        LogUtils.v(TAG, requestLog.toString());
                    }
                }
            }
        } else {
            // Reached only at BASIC, because NONE returned earlier: the start line and the bottom
            // line are the whole request log.
            requestLog.append(LOG_BOTTOM);
            LogUtils.v(TAG, requestLog.toString());
        }

        StringBuilder responseLog = new StringBuilder();

        // The time includes the rest of the chain, the network round trip and any later
        // interceptors.
        long startNs = System.nanoTime();
        Response response;
        try {
            // Checked and unchecked failures alike are caught. The header, the error and the
            // bottom line are then logged as three separate calls before the same exception is
            // rethrown.
            response = chain.proceed(request);
            responseLog.append(String.format(LOG_RESPONSE_HEADER, request.tag()));
            responseLog.append("\n");
        } catch (Exception e) {
            LogUtils.i(TAG, String.format(LOG_RESPONSE_HEADER, request.tag()));

            LogUtils.e(TAG, String.format(LOG_LINE_START,"<-- HTTP FAILED: " + e));
            LogUtils.i(TAG, LOG_BOTTOM);

            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // contentLength is -1 when the length is unknown, and this shows as "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        responseLog.append(String.format(LOG_LINE_START,"<-- " + response.code() + ' ' + response.message() + ' ' //
                + response.request().url() + " (" + tookMs + "ms"
                + (!logHeaders ? ", " + bodySize + " body" : "") + ')'));
        responseLog.append("\n");
        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                responseLog.append(String.format(LOG_LINE_START, headers.name(i) + ": " + headers.value(i)));
                responseLog.append("\n");
            }
            // hasBody is false when the response carries no body, for example a HEAD request or a
            // 204 or 304 status.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                responseLog.append(String.format(LOG_LINE_START, "<-- END HTTP"));
                responseLog.append("\n");
                responseLog.append(LOG_BOTTOM);
                LogUtils.i(TAG, responseLog.toString());
            } else {
                BufferedSource source = responseBody.source();
                // Pulls the whole body into the source's buffer. Reads below use clones, so the
                // original bytes stay unread for the caller.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                // Gzip bodies are decompressed from a clone and logged whatever their size. This
                // early return skips the LARGE_BODY check.
                if (isGzip(response)) {
                    String result = unzip(buffer.clone());
                    logFormatResponse(responseLog,result);
                    responseLog.setLength(0);
                    return response;
                }

                if (contentLength > LARGE_BODY) {
                    responseLog.append(String.format(LOG_LINE_START, "<-- END HTTP (large body omitted)"));
                    responseLog.append("\n");
                    responseLog.append(LOG_BOTTOM);
                    LogUtils.i(TAG, responseLog.toString());
                    responseLog.setLength(0);
                    return response;
                }
                // When contentLength is 0, only the lines gathered so far are logged, with the
                // bottom line as a separate call. -1 does not equal 0, so unknown-length bodies
                // are read.
                if (contentLength != 0) {
                    logFormatResponse(responseLog,buffer.clone().readString(charset));
                } else {
                    LogUtils.i(TAG, responseLog.toString());
                    LogUtils.i(TAG, LOG_BOTTOM);
                }
            }
        } else {
            responseLog.append(LOG_BOTTOM);
            LogUtils.i(TAG, responseLog.toString());
        }
        responseLog.setLength(0);
        return response;
    }

    /**
     * Decodes at most 16 code points from the first 64 bytes or fewer. Any ISO control character
     * that is not whitespace marks the data as binary. A tab or newline passes, while a NUL byte
     * fails. A multi-byte character cut off at the end of the data throws EOFException and also
     * counts as binary.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !"identity".equalsIgnoreCase(contentEncoding);
    }

    /**
     * Matches only the single value "gzip", ignoring case. A list such as "gzip, br" does not
     * match.
     */
    private boolean isGzip(Response response) {
        return "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
    }

    /**
     * 返回经过gzip解码后的字符串
     *
     * @param responseBuffer
     * @return
     */
    private String unzip(Buffer responseBuffer) {
        // Reads in 256-byte chunks until read returns -1. ByteArrayOutputStream.toString decodes
        // with the platform default charset, not the response's charset. On an IOException, for
        // example corrupt gzip data, it returns an empty string.
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipInputStream = new GZIPInputStream(responseBuffer.inputStream());
            byte[] buffer = new byte[256];
            int n;
            while ((n = gzipInputStream.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            String responseString = byteArrayOutputStream.toString();

            return responseString;
        } catch (IOException e) {
        } finally {
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * 处理大于LOG_LINE_MAX_SIZE的响应体长度的日志样式格式化
     *
     * @param responseLog 响应日志
     * @param body 响应体字符串
     */
    private void logFormatResponse(StringBuilder responseLog, String body) {
        // Bodies longer than LOG_LINE_MAX_SIZE are logged over several calls: the gathered lines
        // first, then one call per chunk, then the bottom line. Shorter bodies go into the builder
        // and are logged in one call.
        int length = body.length();
        if (length > LOG_LINE_MAX_SIZE) {
            LogUtils.i(TAG, responseLog.toString());
            for (int i = 0; i < length; i += LOG_LINE_MAX_SIZE) {
                // Every chunk but the last is exactly LOG_LINE_MAX_SIZE characters long. The last
                // one takes whatever remains, up to length.
                if (i + LOG_LINE_MAX_SIZE < length) {
                    LogUtils.i(TAG, String.format(LOG_LINE_START, body.substring(i, i + LOG_LINE_MAX_SIZE)));

                } else {
                    LogUtils.i(TAG, String.format(LOG_LINE_START, body.substring(i, length)));
                }
            }
            LogUtils.i(TAG, LOG_BOTTOM);
        } else {
            responseLog.append(String.format(LOG_LINE_START, body));
            responseLog.append("\n");
            responseLog.append(LOG_BOTTOM);
            LogUtils.i(TAG, responseLog.toString());
        }
    }
}
