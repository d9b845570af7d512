/*
 * Turns a Retrofit response body into the app's ResponseBodyWrapper, checks its signature through
 * KeyUtils, and strips a leading byte order mark. The JSON converters call convert first, then
 * checkDataCorrect on the result, then removeBomHeader on the text. The reflected Field is looked
 * up once and kept in a static field that every call shares.
 */
package com.ralsadex.ff.component.httpext.converter;

import android.text.TextUtils;

import com.ralsadex.ff.component.httpext.entity.ResponseBodyWrapper;
import com.ralsadex.ff.component.httpext.utils.KeyUtils;

import java.lang.reflect.Field;

import okhttp3.ResponseBody;

public class ResponseBodyWrapperConverter {

    private static final String TAG = ResponseBodyWrapperConverter.class.getSimpleName();
    /**
     * Filled in on the first call that receives a body that is not already a ResponseBodyWrapper.
     */
    private static Field delegateField = null;

    public static ResponseBodyWrapper convert(ResponseBody responseBody) {
        // A body that is already a wrapper is returned as it is, with no reflection.
        if (!(responseBody instanceof ResponseBodyWrapper)) {
            try {
                // retrofit wraps the body; read its "delegate" field to reach the original body
                if (delegateField == null) {
                    delegateField = Class.forName("retrofit2.OkHttpCall$ExceptionCatchingResponseBody").getDeclaredField("delegate");
                    delegateField.setAccessible(true);
                }
                responseBody = (ResponseBody) delegateField.get(responseBody);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                // If the class or field cannot be found or read, the method returns null, and
                // callers then skip the signature check.
                responseBody = null;
            }
        }
        return (ResponseBodyWrapper) responseBody;
    }

    /**
     * Fails only when all of these hold: the sign is non-empty, KeyUtils rejects it, the URL lacks
     * "/upgrade?", and the text is non-empty. For example, a failed check on ".../upgrade?v=1"
     * still returns true.
     */
    public static boolean checkDataCorrect(ResponseBodyWrapper responseBodyWrapper) {
        if (responseBodyWrapper == null) return false;
        String jsonTxt = responseBodyWrapper.toString();
        String sign = responseBodyWrapper.getSign();
        boolean result = true;
        if (!TextUtils.isEmpty(sign)) {
            result = KeyUtils.checkData(sign, jsonTxt, new StringBuffer().append(sign));
            if (!responseBodyWrapper.getParamUrl().contains("/upgrade?") && !result && jsonTxt.length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as the wrapper overload, but the caller supplies each part.
     */
    public static boolean checkDataCorrect(String requestFullUrl, String sign, String jsonTxt, StringBuffer dataTobeSkip) {
        // The sign is appended before the empty check, so the buffer grows even when there is no
        // sign to verify.
        if (dataTobeSkip != null) {
            dataTobeSkip.append(sign);
        }
        if (TextUtils.isEmpty(sign)) return true;
        boolean result = KeyUtils.checkData(sign, jsonTxt, dataTobeSkip);
        if (!requestFullUrl.contains("/upgrade?") && !result && jsonTxt.length() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Removes one leading U+FEFF character; null and text without it are returned unchanged.
     */
    public static String removeBomHeader(String text) {
        if (text != null && text.startsWith("\uFEFF")) {
            return text.substring(1);
        }
        return text;
    }
}
