/*
 * Signs each outgoing OkHttp request unless HttpCore has signing turned off or the request's key
 * is on HttpCore's white list. intercept builds a canonical string from the method, encoded path,
 * encoded query, the request's own headers and a Base64 SHA-256 of the body, then hashes it. It
 * then signs the algorithm name, a seconds timestamp and that hash with HMAC-SHA256 keyed by
 * HttpCore's app key. appendHeaders and encodePayload supply the header and body parts, and the
 * result is sent in three added headers.
 */
package com.ralsadex.ff.component.core.http.core.interceptors;

import android.text.TextUtils;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.core.http.core.callback.HttpEvnetListener;
import com.ralsadex.ff.component.utils.common.ConvertUtils;
import com.ralsadex.ff.component.utils.common.EncodeUtils;
import com.ralsadex.ff.component.utils.common.EncryptUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * A interceptor to add header(sign).
 */
public class SignInterceptor implements Interceptor {

    private static final String TAG = SignInterceptor.class.getSimpleName();

    /**
     * Leads both the string to sign and the authorization header value.
     */
    private static final String ALGORITHM = "TCL1-HMAC-SHA256";
    private static final String HEADER_AUTH = "XTCL-Authorization";
    private static final String HEADER_TIME = "XTCL-Timestamp";
    private static final String HEADER_APP = "XTCL-App";
    private static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Hex constant that encodePayload converts to bytes and Base64-encodes whenever it does not
     * hash a body.
     */
    private static final String HEX_BLANK_STRING_SHA_256 = "E3B0C44298FC1C149AFBF4C8996FB92427AE41E4649B934CA495991B7852B855";

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Taken before any other work so the debug log can report how many milliseconds signing
        // took.
        long startTime = System.currentTimeMillis();

        Request originalRequest = chain.request();
        if (!HttpCore.getInstance().isEnableSignCheck()) {
            return chain.proceed(originalRequest);
        }

        String originalPath;
        // GET requests are matched against the white list by a key that HttpEvnetListener.genKey
        // derives from the URL; every other method matches on the full URL string.
        if (TextUtils.equals("GET", originalRequest.method())) {
            originalPath = HttpEvnetListener.genKey(originalRequest.url().toString());
        } else {
            originalPath = originalRequest.url().toString();
        }

        if (HttpCore.getInstance().getWhiteList().contains(originalPath)) {
            return chain.proceed(originalRequest);
        }

        String encodedQuery = originalRequest.url().encodedQuery();
        // A missing query would otherwise put null into the canonical string; it becomes an empty
        // line instead.
        if (TextUtils.isEmpty(encodedQuery)) {
            encodedQuery = "";
        }

        // TreeMap keeps header names sorted, so both header strings come out in one order however
        // the request listed them; names and values are lower-cased, and a repeated name keeps
        // only its last value.
        SortedMap<String, String> params = new TreeMap<String, String>();

        int headersSize = originalRequest.headers().size();
        for (int i = 0; i < headersSize; i++) {
            params.put(originalRequest.headers().name(i).toLowerCase(), originalRequest.headers().value(i).toLowerCase());
        }

        String headers = appendHeaders(params, true);
        String signedHeaders = appendHeaders(params, false);

        // Whole seconds, rounded down, e.g. 12345678 ms becomes "12345".
        String timestamp = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        // Only the request's original headers are signed; the three headers added below are not
        // part of this string.
        String canonicalRequestString = originalRequest.method() + "\n"
                + originalRequest.url().encodedPath() + "\n"
                + encodedQuery + "\n"
                + headers + "\n"
                + encodePayload(originalRequest.body());

        String hashedRequestPayload = EncodeUtils.base64Encode2String(EncryptUtils.encryptSHA256(canonicalRequestString.getBytes(CHARSET)));

        String stringToSignString = ALGORITHM + "\n"
                + timestamp + "\n"
                + hashedRequestPayload;

        // Keyed with the UTF-8 bytes of HttpCore's app key; the app id appears only in the
        // Credential field.
        byte[] signature = EncryptUtils.encryptHmacSHA256(stringToSignString.getBytes(CHARSET), HttpCore.getInstance().getAppKey().getBytes(CHARSET));
        String encodedSignature = EncodeUtils.base64Encode2String(signature);

        String authorizationString = ALGORITHM + " "
                + "Credential" + "=" + HttpCore.getInstance().getAppId() + ","
                + "SignedHeaders" + "=" + signedHeaders + ","
                + "Signature" + "=" + encodedSignature;

        // Logs every intermediate string and the elapsed milliseconds, only in debug mode.
        if (HttpCore.getInstance().isDebug()) {
            long endTime = System.currentTimeMillis();
            long exhaustTime = endTime - startTime;
            String cost = "时间戳=" + timestamp
                    + "|请求串=" + canonicalRequestString
                    + "|hash后的请求串=" + hashedRequestPayload
                    + "|待签名串=" + stringToSignString
                    + "|签名=" + encodedSignature
                    + "|authorization=" + authorizationString
                    + "|耗时=" + exhaustTime;
            LogUtils.d(TAG, cost);
        }

        // addHeader appends rather than replaces, so any existing header with the same name stays
        // on the request.
        Request newRequest = originalRequest.newBuilder()
                .addHeader(HEADER_AUTH, authorizationString)
                .addHeader(HEADER_TIME, timestamp)
                .addHeader(HEADER_APP, Utils.getApp().getPackageName())
                .build();
        return chain.proceed(newRequest);
    }

    /**
     * With useValue each entry becomes name:value, otherwise just the name; every entry ends with
     * a semicolon, and an empty map gives an empty string.
     */
    private String appendHeaders(SortedMap<String, String> sortedHeaders, boolean useValue) {
        StringBuilder builder = new StringBuilder();
        if (!sortedHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : sortedHeaders.entrySet()) {
                builder.append(entry.getKey());
                if (useValue) {
                    builder.append(":").append(entry.getValue());
                }
                builder.append(";");
            }
        }
        return builder.toString();
    }

    private String encodePayload(final RequestBody requestBody) {
        try {
            // A null body, or a contentLength of 0 or -1 (unknown length), skips hashing and falls
            // through to the constant below, as does an IOException while writing the body.
            if (requestBody != null && requestBody.contentLength() > 0) {
                Buffer bodyBuffer = new Buffer();
                requestBody.writeTo(bodyBuffer);
                byte[] body = bodyBuffer.readByteArray();
                return EncodeUtils.base64Encode2String(EncryptUtils.encryptSHA256(body));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return EncodeUtils.base64Encode2String(ConvertUtils.hexString2Bytes(HEX_BLANK_STRING_SHA_256));
    }
}
