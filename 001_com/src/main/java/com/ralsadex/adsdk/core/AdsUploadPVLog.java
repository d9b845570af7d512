/*
 * Sends an ad page-view tracking URL as an HTTP GET on its own thread and reports the result to an
 * optional listener. Each attempt first raises a stored counter kept under the untrimmed URL, then
 * sends the trimmed URL with optional Cookie and User-Agent headers. A 2xx response with a body
 * ends the retries, and if cookie sending is on, every Set-Cookie header is handed to the cookie
 * manager and saved. Up to three attempts are made, with growing waits between them. The listener
 * then gets the last status code, the trimmed URL and the caller's type value.
 */
package com.ralsadex.adsdk.core;

import android.text.TextUtils;

import com.ralsadex.adsdk.database.DataStorage;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.RequestListener;
import com.ralsadex.adsdk.utils.NetUtils;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AdsUploadPVLog extends Thread {

    private static final String TAG = "AdsUploadPVLog";

    /**
     * Used unchanged as the storage key for the attempt counter. Only the copy sent over the
     * network is trimmed.
     */
    private final String mRequestString;

    private String mCookie = null;

    private String mUA = null;

    private int mType;

    private boolean mSendCookie;

    private RequestListener mRequestListener;

    public AdsUploadPVLog(String url, String cookie, String ua, boolean sendCookie, int type,
                          RequestListener requestListener) {
        mRequestString = url;
        mCookie = cookie;
        mUA = ua;
        mType = type;
        mSendCookie = sendCookie;
        mRequestListener = requestListener;
    }

    @Override
    public void run() {
        int retryCount = 0;
        int responseCode = 0;
        while (retryCount < 3) {
            SelfLog.show(TAG, "retryCount retry : " + retryCount + " times .");
            // With a null or empty URL, run returns before any request. The listener is not called
            // in this case.
            if (mRequestString == null || mRequestString.length() < 1) {
                return;
            }
            String urlString = null;
            urlString = mRequestString.trim();

            SelfLog.show(TAG, " mRequestString == " + mRequestString);
            SelfLog.show(TAG, " urlString == " + urlString);
            try {
                // Read, increment and write-back, so the stored count rises by one per attempt,
                // including failed ones. For example, 2 stored before becomes 3 after this attempt
                // starts.
                int uploadTimes1 = DataStorage.getInstance(AdUtil.getContext())
                        .getInt(mRequestString);
                SelfLog.show(TAG, "uploadTimes1 == " + uploadTimes1);
                uploadTimes1++;
                SelfLog.show(TAG, "uploadTimes2 == " + uploadTimes1 + "  mRequestString "
                        + mRequestString);
                DataStorage.getInstance(AdUtil.getContext())
                        .putInt(mRequestString, uploadTimes1);
                int uploadTimes3 = DataStorage.getInstance(AdUtil.getContext())
                        .getInt(mRequestString);
                SelfLog.show(TAG, "uploadTimes3 == " + uploadTimes3);
                Request.Builder builder = new Request.Builder();
                builder.url(urlString);

                if (!TextUtils.isEmpty(mCookie)) {
                    SelfLog.show(TAG, " mCookie== " + mCookie);
                    builder.addHeader("Cookie", mCookie);
                }
                if (!TextUtils.isEmpty(mUA)) {
                    SelfLog.show(TAG, " mUA== " + mUA);
                    builder.addHeader("User-Agent", mUA);
                }
                Request request = builder.build();
                Response response = NetUtils.getClient().newCall(request).execute();
                responseCode = response.code();
                ResponseBody body = response.body();
                // Success needs both a 2xx status and a non-null body. Calling body.string() reads
                // the body to the end.
                if (response.isSuccessful() && body != null) {
                    retryCount = 3;
                    SelfLog.show(TAG, "upload pv success");
                    SelfLog.show(TAG, "code -> " + responseCode);
                    SelfLog.show(TAG, "body -> " + body.string());
                    SelfLog.show(TAG, " mSendCookie== " + mSendCookie);
                    // Each Set-Cookie header value is passed to the cookie manager separately.
                    // saveCookies is called once after all of them.
                    if (mSendCookie) {
                        List<String> cookie = response.headers("Set-Cookie");
                        for (String value : cookie) {
                            SelfLog.show(TAG, " value~~~~~~~~~ " + value);
                            AdCookieManager.getInstance(AdUtil.getContext()).setCookies(value);
                        }
                        AdCookieManager.getInstance(AdUtil.getContext()).saveCookies();
                    }
                } else {
                    SelfLog.show(TAG, "upload pv failed");
                    SelfLog.show(TAG, "code -> " + responseCode);
                    SelfLog.show(TAG, "code -> " + response.message());
                    // Only the failure branch closes the response. On success the body is consumed
                    // by string() instead.
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SelfLog.show(TAG, "exception -> " + e.getMessage());
            }
            // A failure waits 5 s after the first attempt and 10 s after the second, then stops
            // after the third.
            retryCount++;
            if (retryCount < 3) {
                try {
                    int sleepTime = retryCount * 5000;
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // responseCode holds the last status received. It stays 0 only if every attempt threw
        // before a response arrived.
        if (mRequestListener != null) {
            mRequestListener.onResponse(responseCode, mRequestString.trim(), mType);
        }

    }
}
