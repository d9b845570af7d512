package com.tencent.ktsdk.common.common;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.tencent.ktsdk.common.log.CommonLog;

public class HttpUtils2 {
    private static final String TAG = HttpUtils2.class.getSimpleName();
    /**
     * Separate clients for http and https, each created on first use by getClient and reused by
     * all later requests.
     */
    private static OkHttpClient httpClient;
    private static OkHttpClient httpsClient;

    /**
     * Passing true returns the https client and false the plain one, building the client first if
     * needed.
     */
    public static OkHttpClient getClient(boolean bHttps) {
        OkHttpClient okHttpClient = null;
        if (bHttps) {
            if (httpsClient == null) {
                OkHttpClient.Builder builder = NetworkSetting.newHttpClientBuilder(true);
                httpsClient = builder.build();
            }
            okHttpClient = httpsClient;
        } else {
            if (httpClient == null) {
                OkHttpClient.Builder builder = NetworkSetting.newHttpClientBuilder(false);
                httpClient = builder.build();
            }
            okHttpClient = httpClient;
        }

        return okHttpClient;
    }

    public static String httpGet(String url, String cookies) {
        Response response = null;
        String content = "";
        try {
            Request.Builder builder = new Request.Builder().url(url).addHeader("accept", "*/*").get();
            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }
            Request request = builder.build();
            // isHttps follows the URL scheme, so the scheme ApiUrls.getProtocol chose decides
            // which client runs the call. A malformed URL throws inside the try and ends as "".
            response = getClient(request.isHttps()).newCall(request).execute();

            // Any non-2xx status leaves content as "", the same result as an exception or an empty
            // body.
            if (response.isSuccessful()) {
                content = response.body().string();
            } else {
                CommonLog.error(TAG, "response fail.");
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (response != null) {
                // Closing releases the connection even when the body was never read, e.g. on a
                // failed status.
                response.close();
            }
        }

        return content;
    }

    public static int httpGetCode(String url, String cookies) {
        Response response = null;
        // -1 means no status was received because an exception occurred first. Otherwise any HTTP
        // code, including 4xx and 5xx, is returned.
        int code = -1;
        try {
            Request.Builder builder = new Request.Builder().url(url).addHeader("accept", "*/*").get();
            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }
            Request request = builder.build();
            response = getClient(request.isHttps()).newCall(request).execute();
            code = response.code();
        } catch (Exception ex) {
            CommonLog.error(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return code;
    }

    /**
     * isJson picks "application/json", otherwise the form content type. The body is sent exactly
     * as given, so form fields must already be encoded. The return value follows the same rules as
     * httpGet.
     */
    public static String httpPost(String url, String cookies, String body, boolean isJson) {
        Response response = null;
        String content = "";
        try {
            String mediaTypeStr = "application/x-www-form-urlencoded";
            if (isJson)
                mediaTypeStr = "application/json";

            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaTypeStr), body);
            Request.Builder builder = new Request.Builder().url(url)
                    .addHeader("accept", "*/*")
                    .post(requestBody);

            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }
            Request request = builder.build();
            response = getClient(request.isHttps()).newCall(request).execute();
            if (response.isSuccessful()) {
                content = response.body().string();
            } else {
                CommonLog.error(TAG, "response fail.");
            }
        } catch (Exception ex) {
            CommonLog.error(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return content;
    }

    public static int httpPostCode(String url, String cookies, String body) {
        Response response = null;
        int code = -1;
        try {

            // This variant always sends a form-encoded body and reports only the status code.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
            Request.Builder builder = new Request.Builder().url(url)
                    .addHeader("accept", "*/*")
                    .post(requestBody);

            if (!TextUtils.isEmpty(cookies)) {
                builder.addHeader("cookie", cookies);
            }
            Request request = builder.build();
            response = getClient(request.isHttps()).newCall(request).execute();
            code = response.code();
        } catch (Exception ex) {
            CommonLog.error(TAG, "Exception: " + ex.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return code;
    }
}
