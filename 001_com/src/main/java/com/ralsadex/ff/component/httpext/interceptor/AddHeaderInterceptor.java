/*
 * Adds three headers to every outgoing request and passes the rebuilt request down the chain: a
 * JSON content type, a cached user address, and a Base64 flag for recommendation consent. The two
 * header values come from synchronized helpers, and these helpers share the field that caches the
 * address.
 */
package com.ralsadex.ff.component.httpext.interceptor;

import android.util.Base64;
import android.util.Log;

import com.ralsadex.cyber.location.LocationManager;
import com.ralsadex.cyber.location.bean.UserAddress;
import com.ralsadex.cyberui.middleware.settings.PersonalRecommendManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在okhttp的请求头部加入OAID状态、及地址信息
 */
public class AddHeaderInterceptor implements Interceptor {
    private static final String TAG = AddHeaderInterceptor.class.getSimpleName();
    /**
     * Null means the address has not been read yet. The first call after LocationManager is
     * initialised stores the address's Base64 form, or an empty string when there is no address.
     * After that, this instance never reads the address again.
     */
    private String mCacheAddress;

    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Request request = chain.request();
        // addHeader appends rather than replaces, so a Content-Type that the request already has
        // stays alongside this one. The elapsed time logged below covers only this header
        // building, because it is taken before chain.proceed.
        Request newRequest = request.newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("user-address", getAddress())// 地址信息
                .addHeader("user-allow-recommend", getRecommend())//OAID状态
                .build();

        long end = System.currentTimeMillis();
        long used = end - start;
        Log.d(TAG, "intercept end " + used + "ms.");

        return chain.proceed(newRequest);
    }

    /**
     * 获取OAID授权状态
     */
    private synchronized String getRecommend() {
        String allowStr = PersonalRecommendManager.getOAIDStatus() ? "1" : "0";
        // The "1" or "0" string is encoded with NO_WRAP so that no trailing newline ends up in the
        // header value.
        return Base64.encodeToString(allowStr.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 获取用户自定义地址信息
     */
    private synchronized String getAddress() {
        // Nothing is cached while the component is uninitialised, so a later call made after
        // initialisation still performs the read.
        if (!LocationManager.getInstance().isInit()) {
            //地址组件未初始化
            return "";
        }
        if (mCacheAddress == null) {
            UserAddress userAddress = LocationManager.getInstance().getAddress();
            if (userAddress != null) {
                mCacheAddress = userAddress.getBase64();
            } else {
                mCacheAddress = "";
            }
        }
        return mCacheAddress;
    }

}
