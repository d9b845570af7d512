/*
 * Sends a click tracking URL as an HTTP GET on a background thread. A caller builds a Builder with
 * the URL, cookie and user agent and calls build. The private constructor trims the inputs and
 * starts a new thread right away, unless the URL is null or blank. The thread tries up to three
 * times and stops at the first 2xx response, sending the Cookie and User-Agent headers only when
 * they are non-empty.
 */
package com.ralsadex.adsdk.core;

import android.text.TextUtils;

import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.utils.NetUtils;

import okhttp3.Request;
import okhttp3.Response;

public final class AdsUploadClickLog {
    private static final String TAG = "AdsUploadClickLog";
    private String mRequestString = null;

    private String mCookie = null;

    private String mUA = null;

    /**
     * The only way to create an instance. build both creates the log object and starts the upload.
     */
    public static class Builder {

        private String url = null;

        private String cookie = null;

        private String ua = null;

        public Builder(String url, String cookie, String ua) {
            this.url = url;
            this.cookie = cookie;
            this.ua = ua;
        }

        public AdsUploadClickLog build() {
            return new AdsUploadClickLog(this);
        }
    }

    /**
     * Construction itself starts the upload. With a null or blank URL, nothing is sent and the
     * object does nothing.
     */
    private AdsUploadClickLog(Builder builder) {
        if (createRequestString(builder)) {
            new Thread(new Connection()).start();
        }
    }

    private Boolean createRequestString(Builder builder) {
        // A URL made only of whitespace is rejected because the trimmed length must be at least 1.
        if (builder.url != null && builder.url.trim().length() >= 1) {
            mRequestString = builder.url.trim();
        } else {
            return false;
        }
        if (!TextUtils.isEmpty(builder.cookie)) {
            mCookie = builder.cookie.trim();
        }
        if (!TextUtils.isEmpty(builder.ua)) {
            mUA = builder.ua.trim();
        }
        return true;
    }

    /**
     * Inner class, so it reads the request string, cookie and user agent from the enclosing
     * object, which are set before the thread starts.
     */
    class Connection implements Runnable {
        @Override
        public void run() {
            int retryCount = 0;
            while (retryCount < 3) {
                SelfLog.show(TAG, "retryCount retry : " + retryCount + " times .");
                try {
                    SelfLog.show(TAG, "run " + mRequestString);
                    Request.Builder builder = new Request.Builder();
                    builder.url(mRequestString);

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
                    SelfLog.show(TAG, "mRequestString:" + mRequestString + ";" + TAG + " Send request  == " + response.code());
                    // The response is closed before isSuccessful is checked. That check uses only
                    // the status code, which is still available after closing.
                    response.close();
                    if (response.isSuccessful()) {
                        SelfLog.show(TAG, TAG + " Send request ok ~~~~~~~~~~~~~~~~~~~");
                        // Setting the count to 3 and breaking both end the loop, so no further
                        // retries run after a 2xx response.
                        retryCount = 3;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception and a non-2xx response both count as a failed attempt. The waits
                // grow with the attempt number: 5 s after the first failure and 10 s after the
                // second. There is no wait after the third.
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
        }
    }
}
