package com.ralsadex.cyberui.middleware.base.data;

/** The encrypt server's answer: its status ("200" when it gives a key), message and data. */
public class EncryptBean {
    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
