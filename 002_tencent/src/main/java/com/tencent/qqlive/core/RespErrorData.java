package com.tencent.qqlive.core;

/**
 * Why a request failed: errCode is the HTTP status, or the engine's code for a failure without
 * one; bizCode is the server's own return code.
 */
public class RespErrorData {
    public int errCode;
    public int bizCode;
    public String errMsg;
    public String reqUrl;

    @Override
    public String toString() {
        return "RespErrorData{errCode=" + errCode + ", bizCode=" + bizCode + ", errMsg='" + errMsg
                + "', reqUrl='" + reqUrl + "'}";
    }
}
