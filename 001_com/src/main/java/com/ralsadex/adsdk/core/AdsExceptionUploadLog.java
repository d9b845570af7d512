/*
 * Sends one error report for an ad as an HTTP GET on its own thread, with no retry. run picks a
 * base URL and adds the ad ID, package name, screen size, error code and message as query fields
 * joined by "^". It then percent-encodes the carets and spaces, sends the request with the
 * optional User-Agent header, and only logs the status code.
 */
package com.ralsadex.adsdk.core;

import android.text.TextUtils;

import com.ralsadex.adsdk.biz.Servers;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.utils.NetUtils;

import okhttp3.Request;
import okhttp3.Response;

public class AdsExceptionUploadLog extends Thread {

    private String mAdId;

    private String mRequestString = null;
    private static String TAG = AdsExceptionUploadLog.class.getSimpleName();

    private String userAgent;

    private int mErrorCode;

    private String mErrorMsg;

    public AdsExceptionUploadLog(String adId, int errorCode, String errorMsg,
                                 String userAgent) {
        this.mAdId = adId;
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        // A property override is used only if it is longer than 4 characters. The override gets
        // only "/report/error" appended, while the built-in server URLs get "/ads/report/error".
        String propertyValue = MSystemProperties.getInstance().get("persist.url.adsdk", "");
        if (!TextUtils.isEmpty(propertyValue) && propertyValue.length() > 4) {
            mRequestString = propertyValue + "/report/error";
        } else {
            if (AdUtil.isDebugServer()) {
                mRequestString = Servers.getDebugServerUrl() + "/ads/report/error";
            } else {
                mRequestString = Servers.getServerUrl() + "/ads/report/error";
            }
        }
        // For example, ad "A1", package "com.x", size 1920x1080, code 3 and message "no fill" give
        // "?ao=1^l=A1^app=com.x^w=1920^h=1080^errcode=3^errmsg=no fill".
        mRequestString = mRequestString.trim() + "?ao=1^l=" + mAdId + "^app="
                + AdUtil.getPackageName() + "^w=" + AdUtil.getWidth() + "^h="
                + AdUtil.getHeight() + "^errcode=" + mErrorCode + "^errmsg=" + mErrorMsg;

        SelfLog.show(TAG, " run ~~~~~ " + mRequestString);
        // Only "^" and spaces are encoded, so the example becomes "...^" → "%5E" separators and
        // "no%20fill". Other characters in the message are sent unencoded.
        mRequestString = mRequestString.replaceAll("\\^", "%5E");
        mRequestString = mRequestString.replaceAll(" ", "%20");
        SelfLog.show(TAG, " run ~~~~~mRequestString " + mRequestString);

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(mRequestString);
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader("User-Agent", userAgent);
            }
            Request request = builder.build();
            // Runs synchronously on this thread. Exceptions, including a malformed URL, are caught
            // and printed, so the report is dropped.
            Response response = NetUtils.getClient().newCall(request).execute();
            int code = response.code();
            response.close();
            SelfLog.show(TAG, " getStatusCode()== " + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
