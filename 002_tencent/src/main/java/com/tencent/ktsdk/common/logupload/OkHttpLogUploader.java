/*
 * Uploads a log file to a given URL as a multipart form POST with OkHttp and reports success only
 * when the HTTP status is 2xx and the JSON reply carries a zero result code. The client is built
 * once in the constructor from NetworkSetting and reused for every upload; each upload call is
 * synchronous and blocks the calling thread until the reply arrives or a timeout fires.
 */
package com.tencent.ktsdk.common.logupload;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.tencent.ktsdk.common.common.NetworkSetting;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.logupload.collect.UploadEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpLogUploader implements UploadEngine {

    private static String tag = "OkHttpLogUploadEngine";

    /**
     * Content type declared for the uploaded file part.
     */
    public static final MediaType mediaType
            = MediaType.parse("application/gzip; charset=utf-8");

    private final OkHttpClient client;
    private final Context context;

    public OkHttpLogUploader(Context context, int msgCode) {
        OkHttpClient.Builder builder = NetworkSetting.newHttpClientBuilder(false);
        // Connect and read are limited to 12 seconds, while writing gets 100 seconds, which bounds
        // the time allowed to send the file body.
        builder.connectTimeout(12000, TimeUnit.MILLISECONDS);
        builder.readTimeout(12000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(100000, TimeUnit.MILLISECONDS);
        client = builder.build();
        this.context = context;
    }

    @Override
    public boolean upload(File file, String url) {
        CommonLog.info(tag, "OkHttpLogUploadEngine doUpload.url:" + url);

        // A null or missing file fails at once, before any network call.
        if (file == null || !file.exists()) {
            CommonLog.error(tag, "doUpload file is empty!");
            return false;
        }

        CommonLog.info(tag, "doUpload.file:" + file.getName());

        boolean isSuccess = false;
        RequestBody fileBody = RequestBody.create(mediaType, file);
        // The file is sent in form field "source" with its own name as the filename.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("source", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder().url(url).post(requestBody).build();
        Response result = null;

        // Every exception is logged and leaves isSuccess false; the catch blocks differ only in
        // the log text.
        try {
            result = client.newCall(request).execute();
            String strResult = null;
            if (result != null) {
                // The body can be read only once, so it is kept in strResult for both logging and
                // parsing.
                strResult = result.body().string();
                CommonLog.info(tag, "doUpload, result:" + strResult);
                // A 2xx status alone is not enough; parseSuccess must also find ret equal to 0 in
                // the body.
                if (result.isSuccessful() && parseSuccess(strResult)) {
                    isSuccess = true;
                    CommonLog.info(tag, "doUpload,SUCCESS");
                } else {
                    isSuccess = false;
                    CommonLog.error(tag, "doUpload,FAIL!");
                }
            }
        } catch (FileNotFoundException e) {
            CommonLog.error(tag, "FileNotFoundException: " + e);
        } catch (SocketTimeoutException e) {
            CommonLog.error(tag, "SocketTimeoutException: " + e);
        } catch (ClientProtocolException e) {
            CommonLog.error(tag, "ClientProtocolException: " + e);
        } catch (Exception e) {
            CommonLog.error(tag, "IOException: " + e);
        } finally {
            // Closing the response releases its connection.
            if (result != null) {
                result.close();
            }
        }

        return isSuccess;
    }

    // The server reports success as {"result":{"ret":0}}.
    private boolean parseSuccess(String resp) {
        boolean success = false;
        // An empty reply or malformed JSON counts as failure, and a missing ret defaults to -1, so
        // only an explicit 0 succeeds.
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject root = new JSONObject(resp);
                JSONObject respObject = root.optJSONObject("result");
                int ret = respObject.optInt("ret", -1);

                if (ret == 0) {
                    success = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return success;
    }

}
