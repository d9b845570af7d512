/*
 * Wraps an OkHttp Response, possibly null, and turns a successful JSON body into an object with
 * Gson, answering null on any failure. HttpHelper.invokeGsonResponse fills the response through
 * setResponse before callers read it.
 */
package com.ralsadex.commonupdate.http;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.ralsadex.commonupdate.utils.LogHelper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public class GsonResponse {
    private static final String logTag = LogHelper.makeLogTag(GsonResponse.class);

    private Response response;

    /**
     * Builds a ParameterizedType such as List of UpdateBean for Gson when a generic type is
     * needed; the owner type is always null.
     */
    public static ParameterizedType type(final Class raw, final Type... args){
        return new ParameterizedType(){
            public Type getRawType(){
                return raw;
            }
            public Type[] getActualTypeArguments(){
                return args;
            }

            public Type getOwnerType(){
                return null;
            }
        };

    }

    protected void setResponse(Response response){
        this.response = response;
    }

    /**
     * Returns null for a missing response, a non-2xx code, an empty body or an IOException; Gson
     * parse errors are not caught here. The body is consumed, so it can be read only once.
     */
    public <T> T getGsonBean(Class<T> tClass){
        if (response == null) {
            LogHelper.e(logTag,"request fail; response is null!!!");
            return null;
        }

        try {
            if (response.isSuccessful()) {
                //返回的json字符串数据
                String json = response.body().string();
                if (!TextUtils.isEmpty(json)) {
                    //转换Gson对象
                    return new GsonBuilder().setPrettyPrinting().create().
                            fromJson(json, tClass);
                } else {
                    //返回成功,但是数据为空
                    LogHelper.e(logTag,"request success,but the data is null; response: " + response.toString());
                }
            } else {
                LogHelper.e(logTag,"request fail; response: " + response.toString());
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e(logTag,"request has exception: " + e.getMessage());
        }

        return null;
    }

    /**
     * -1 means no response was received, e.g. after a network IOException in HttpHelper.
     */
    public int getResponseCode(){
        if (response == null){
            return -1;
        }

        return response.code();
    }
}
