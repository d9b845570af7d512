package com.ralsadex.commonupdate.http.listener;

/**
 * The answer of the update server, or why there is none.
 */
public interface IDataNotifyListener<T> {
    void dataNotifySuccess(T data);

    void dataError(String failReason);
}
