/*
 * Receives a request's parsed result or its failure text.
 */
package com.ralsadex.plugin.http;

/**
 * 网络请求回调：成功时给出解析好的结果，失败时给出原因
 */
public interface IDataCallback<T> {
    void onSuccess(T result);

    void onError(String message);
}
