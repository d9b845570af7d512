/*
 * Retrofit converter that follows the same read, signature check and BOM strip as the JSONObject
 * converter but returns the text itself. With no parsing step, only a read failure is reported,
 * with code NETWORK_TRANSMISSION_ERROR.
 */
package com.ralsadex.ff.component.httpext.converter.json;

import com.ralsadex.ff.component.httpext.converter.ResponseBodyWrapperConverter;
import com.ralsadex.ff.component.httpext.entity.ResponseBodyWrapper;
import com.ralsadex.ff.component.httpext.exception.DataParseException;
import com.ralsadex.ff.component.httpext.exception.NetworkErrorCodeMessageMap;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class JsonStringResponseBodyConverter implements Converter<ResponseBody, String> {

    public JsonStringResponseBodyConverter() {
    }

    @Override
    public String convert(ResponseBody responseBody) throws IOException {
        try {
            String text = responseBody.string();
            ResponseBodyWrapper responseBodyWrapper = ResponseBodyWrapperConverter.convert(responseBody);
            if (responseBodyWrapper != null) {
                boolean result = ResponseBodyWrapperConverter.checkDataCorrect(responseBodyWrapper);
                // A rejected signature replaces the whole text with the fixed error JSON.
                if (!result) {
                    text = NetworkErrorCodeMessageMap.ERROR_1000;
                }
            }
            text = ResponseBodyWrapperConverter.removeBomHeader(text);
            return text;
        } catch (IOException e) {
            throwException(e, responseBody, NetworkErrorCodeMessageMap.NETWORK_TRANSMISSION_ERROR);
        }
        // Never reached, because throwException always throws.
        return null;
    }

    /**
     * Gives DataParseException with the URL for wrapper bodies, otherwise a plain IOException.
     */
    private void throwException(Exception e, ResponseBody responseBody, int code) throws IOException {
        if (responseBody instanceof ResponseBodyWrapper) {
            ResponseBodyWrapper wrapper = (ResponseBodyWrapper) responseBody;
            throw new DataParseException(code, e, wrapper.getParamUrl());
        }
        throw new IOException(e);
    }
}
