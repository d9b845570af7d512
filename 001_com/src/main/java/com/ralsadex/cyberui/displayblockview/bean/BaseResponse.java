package com.ralsadex.cyberui.displayblockview.bean;

/**
 * The member server's answer: its payload in data.
 */
public class BaseResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
